/*
 * Shows the help page for one app screen: onCreate inflates the layout and init reads the
 * "Display" extra, a Constants.ScreenHelp value, which displayView maps to a bundled HTML page in
 * the asset folder and loads into the WebView. The back key is swallowed, so exit is the in-screen
 * way out, and it returns RESULT_OK to the caller.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.R;

public class OverviewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private void init()
    {
        webView = (WebView) this.findViewById(R.id.WebView);

        Intent intent= getIntent();
        // getSerializableExtra gives null when the caller set no "Display" extra; then nothing is
        // loaded and the WebView stays blank.
        Constants.ScreenHelp helpDisplay=(Constants.ScreenHelp) intent.getSerializableExtra("Display");

        if(helpDisplay!=null)
            displayView(helpDisplay);
    }

    /**
     * Takes a View so it can act as a click handler; the empty result Intent carries no data back.
     */
    public void exit(View v)
    {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();

    }

    private void displayView(Constants.ScreenHelp screenHelp)
    {

        // A ScreenHelp value without a case here loads nothing, leaving the page blank.
        switch (screenHelp)
        {
            case OVERVIEW:
                webView.loadUrl("file:///android_asset/SoccerHelp/0-Intro.html");
                break;
            case HELP_TEAM:
                webView.loadUrl("file:///android_asset/SoccerHelp/1-MyTeams.html");
                break;
            case HELP_TEAM_ADDEDIT:
                webView.loadUrl("file:///android_asset/SoccerHelp/2-Add-Edit-Team.html");
                break;
            case HELP_ROSTER:
                webView.loadUrl("file:///android_asset/SoccerHelp/3-RosterScreen.html");
                break;
            case HELP_GAME:
                webView.loadUrl("file:///android_asset/SoccerHelp/4-MyGamesScreen.html");
                break;
            case HELP_GAME_ADD:
                webView.loadUrl("file:///android_asset/SoccerHelp/5-AddGameScreen.html");
                break;
            case HELP_RECORD_STATS:
                webView.loadUrl("file:///android_asset/SoccerHelp/6-RecordStatsDuringaGame.html");
                break;
            case HELP_STATS:
                webView.loadUrl("file:///android_asset/SoccerHelp/7-StatsPage.html");
                break;
            case HELP_TEAMSTATS:
                webView.loadUrl("file:///android_asset/SoccerHelp/8-TeamStats.html");
                break;
            case HELP_ROSTERGAME:
                webView.loadUrl("file:///android_asset/SoccerHelp/9-RosterForGame.html");
                break;
        }


    }

    @Override
    public void onBackPressed()
    {
        // Returning without calling super disables the system back key for this screen.
        return;
    }



}
