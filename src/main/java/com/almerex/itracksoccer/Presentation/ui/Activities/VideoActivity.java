/*
 * Plays one bundled tutorial video chosen by the Constants.VideoType passed in the "Video" extra.
 * Without that extra, the screen opens and nothing plays.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.R;

public class VideoActivity extends AppCompatActivity {

    private VideoView videoV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout
        setContentView(R.layout.activity_video);

        init();
    }

    private void init() {
        videoV = findViewById(R.id.videoViewInternal);
        Intent intent = getIntent();
        // The extra is read as a Serializable and cast to the enum; a missing extra gives null,
        // which skips playback.
        Constants.VideoType videoType = (Constants.VideoType)intent.getSerializableExtra("Video");

        if(videoType!=null) {
            displayView(videoType);
        }
    }

    private void displayView(Constants.VideoType videoType) {
        String url=" ";

        switch (videoType)
        {
            case ADD_TEAM:
                url=  "android.resource://" + getPackageName() + "/" + R.raw.createaddteamvideo;
                break;

            case RECORD_EVENTS:
                url= "android.resource://" + getPackageName() + "/" + R.raw.recordingeventsvideo;
                break;

            case VIEW_STATS:
                url= "android.resource://" + getPackageName() + "/" + R.raw.statistics_give;
                break;

            default:
                break;
        }

        if(!url.equalsIgnoreCase(""))
        {

            videoV.setVideoURI(Uri.parse(url));
            videoV.setMediaController(new MediaController(this));
            videoV.requestFocus();
            videoV.start();
        }

    }



}
