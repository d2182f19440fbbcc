/*
 * Shows the user's soccer teams in a list, lets the user switch between all, own and opponent
 * teams, and filters by season and sorts by name or short name. It also starts report uploads and
 * resumes an unfinished game. Stored settings supply the user name, email, device ID and password.
 * The presenters do the repository and web-service work and report back through the callback
 * methods here. Each team-list callback stores its list in one of three fields, shows it and
 * rebuilds the season spinner, so sorting and filtering act on whichever stored list the checked
 * radio button selects. An unfinished game found by the my-team load leads to fetching its players
 * on ice and opening the game screen.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GetReportPresenter;
import com.almerex.itracksoccer.Presentation.presenters.PlayersOnIcePresenter;
import com.almerex.itracksoccer.Presentation.presenters.TeamActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GetReportPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamActivityPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SpinnerAdapter;
import com.almerex.itracksoccer.Presentation.ui.Adapters.TeamAdapter;
import com.almerex.itracksoccer.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.PasswordStorage;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the view for four presenters and as the listener for the password-mismatch dialog;
 * each presenter receives this activity when it is built in init and answers through the matching
 * callbacks below.
 */
public class TeamActivity extends AppCompatActivity implements TeamPresenter.TeamActivityView, GetReportPresenter.TeamActivityView, PlayersOnIcePresenter.TeamActivityView, ChangePasswordMismatch.PasswordMismatchDialogListener, TeamActivityPresenter.TeamActivityView
{

    private RecyclerView mRecyclerView;
    private TeamAdapter teamAdapter;
    /**
     * Comes from the launching intent's SubSelection extra. "allTeam", "myTeam" or "oppTeam"
     * choose the first list loaded, case ignored. A null extra loads my teams, and any other value
     * loads nothing at start.
     */
    private String subSelection;
    /**
     * Current spinner entry. While it equals Select Season or All, ignoring case, the sort and
     * filter methods show a whole stored list rather than one season's subset.
     */
    String selectedSeason = SELECT_SEASON;

    /**
     * Request code used when opening the help screen; onActivityResult only passes results to the
     * superclass, so the code is not checked anywhere here.
     */
    public static final int REQUEST_CODE = 101;
    /**
     * Keys into the UserSettings preferences file read in init. The password under
     * USERPASSWORD_KEY is stored through PasswordStorage.encrypt and read back through decrypt.
     */
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERPASSWORD_KEY = "Password";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";
    /**
     * Boolean preference, read with a default of true, that decides whether getReport shows the
     * confirmation dialog; the dialog's do-not-remind button writes false.
     */
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow";
    /**
     * These two fixed entries are placed ahead of the real seasons in the spinner. They are
     * compared with equalsIgnoreCase, so a season whose text matches either one, in any case, is
     * treated as unfiltered.
     */
    public static String SELECT_SEASON = "Select Season";
    public static String SELECT_ALL = "All";

    RadioGroup viewSelector, sortGroup;
    RadioButton mAllTeamRadio, mMyTeamRadio, opponentTeamRadio, sortNameRadio, sortInitialRadio;
    Button report, addTeam;
    ImageView back;
    TextView title, help;
    Spinner spinner;
    SharedPreferences storedDetails;
    String userName, userEmail, deviceID, password;
    Intent myIntent;

    List<String> seasonList;
    /**
     * Filled by the all, my and opponent load callbacks. The sort methods reorder these lists in
     * place, while each season filter copies matches into a new list, so the stored lists keep
     * every season.
     */
    List<Team> teamList = new ArrayList<>(), opponentTeamList = new ArrayList<>(), myTeamList = new ArrayList<>();
    List<Player> playersOnIce = new ArrayList<>();
    /**
     * Unfinished game handed over by the my-team load, or null; it is put into the game screen's
     * bundle once its players on ice arrive.
     */
    Game gameObj = null;

    SpinnerAdapter spinnerAdapter;
    LinearLayout progressBarLayout;
    ProgressBar progressBar;
    TextView progressDisplay;
    TeamRepository teamRepository;
    TeamPresenter teamPresenter;
    GetReportPresenter getReportPresenter;
    PlayersOnIcePresenter playersOnIcePresenter;
    TeamActivityPresenter teamActivityPresenter;
    PlayersOnIceRepository playersOnIceRepository;
    /**
     * checkForReportButton makes the upload-status query run at most once per activity instance,
     * because the first eligible load clears it. showPopUp holds the last value read from the
     * popup preference.
     */
    boolean checkForReportButton = true, showPopUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every widget by ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        init();
    }

    /**
     * Android calls this only for configuration changes the activity is declared to handle itself;
     * the method adds nothing beyond the default.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here: widgets are found first, then credentials are read, then the adapters
     * and presenters are built, and only then is the first load requested. The radio group
     * listener is attached after the initial setChecked call, so that call does not start a second
     * load.
     */
    private void init()
    {
        viewSelector = (RadioGroup) findViewById(R.id.RadioGroupTeam);
        mAllTeamRadio = (RadioButton) findViewById(R.id.Radio_AllTeam);
        sortGroup = (RadioGroup) findViewById(R.id.RadioGroup_Sort);
        mMyTeamRadio = (RadioButton) findViewById(R.id.Radio_MyTeam);
        sortNameRadio = (RadioButton) findViewById(R.id.RadioGroup_SortName);
        sortInitialRadio = (RadioButton) findViewById(R.id.RadioGroup_SortInitial);
        opponentTeamRadio = (RadioButton) findViewById(R.id.Radio_Opponents);
        spinner = (Spinner) findViewById(R.id.Team_Spinner);
        report = (Button) findViewById(R.id.Team_GetReport);
        addTeam = (Button) findViewById(R.id.Team_AddTeam);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressBar = (ProgressBar) findViewById(R.id.Progressbar);
        progressDisplay = (TextView) findViewById(R.id.ProgressBarTextView);

        //Bring the layout to front
        progressBarLayout.bringToFront();
        // SRC_IN replaces the indeterminate drawable's colour with the base colour while keeping
        // its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // The preferences file is private to the app. Any key that is missing reads as null here.
        storedDetails = this.getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        userName = storedDetails.getString(USERNAME_KEY, null);
        userEmail = storedDetails.getString(USEREMAIL_KEY, null);
        deviceID = storedDetails.getString(DEVICEID_KEY, null);
        password = PasswordStorage.decrypt(storedDetails.getString(USERPASSWORD_KEY, null));
        // A null user name becomes empty so the later equalsIgnoreCase calls on it do not throw.
        // An empty name hides the report button and also skips the upload-status check in the load
        // callbacks.
        if(userName == null)
            userName = "";
        if(userName.equalsIgnoreCase(""))
            report.setVisibility(View.GONE);
        else
            report.setVisibility(View.VISIBLE);

        //mRecyclerView
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views cached so that scrolling back over recent rows does
        // not rebind them.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts on the still-empty teamList in my-team mode; each load callback later
        // replaces its contents with addTeamList.
        teamAdapter = new TeamAdapter(this, this);
        mRecyclerView.setAdapter(teamAdapter);
        teamAdapter.addTeamList(teamList);
        teamAdapter.addSubSelection("myTeam");

        initLayoutOptions();

        // seasonList starts empty and is replaced by initialSpinnerSettings on each load, with the
        // same list handed to the spinner adapter. That is why spinner positions can index
        // directly into seasonList.
        seasonList = new ArrayList<>();
        spinnerAdapter = new SpinnerAdapter(this);
        spinner.setAdapter(spinnerAdapter);

        // Both repositories are obtained through getInstance with the application context, so the
        // activity does not hold them by its own context.
        teamRepository = TeamRepo.getInstance(Soccer.getContext());
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), TeamActivity.this);
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), TeamActivity.this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        teamActivityPresenter = new TeamActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), TeamActivity.this);

        myIntent = getIntent();
        subSelection = myIntent.getStringExtra("SubSelection");
        if(subSelection != null)
        {
            // Each recognised extra starts the matching load, checks the radio button that the
            // sort and filter methods consult, and sets the adapter mode to the same string.
            if(subSelection.equalsIgnoreCase("allTeam"))
            {
                teamPresenter.getAllTeam(teamRepository, Constants.TeamQuery.GET_ALL_TEAM, userName);
                mAllTeamRadio.setChecked(true);
                teamAdapter.addSubSelection("allTeam");
            }
            else if(subSelection.equalsIgnoreCase("myTeam"))
            {
                teamPresenter.getMyTeam(teamRepository, Constants.TeamQuery.GET_MYTEAM, userName);
                mMyTeamRadio.setChecked(true);
                teamAdapter.addSubSelection("myTeam");
            }
            else if(subSelection.equalsIgnoreCase("oppTeam"))
            {
                teamPresenter.getOppTeam(teamRepository, Constants.TeamQuery.GET_OPP_TEAM, userName);
                opponentTeamRadio.setChecked(true);
                teamAdapter.addSubSelection("oppTeam");
            }
        }
        else
        {
            // No radio button is checked on this path, so which stored list sortByInitial,
            // sortByName and teamsBasedOnSeasons use depends on the layout's initial checked
            // state.
            teamPresenter.getMyTeam(teamRepository, Constants.TeamQuery.GET_MYTEAM, userName);
        }

        viewSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice reloads its list from the repository, moves the spinner back to its
                // first entry and tells the adapter the mode; the reload's callback then rebuilds
                // the spinner contents.
                switch(checkedId)
                {
                    case R.id.Radio_AllTeam:
                        teamPresenter.getAllTeam(teamRepository, Constants.TeamQuery.GET_ALL_TEAM, userName);
                        spinner.setSelection(0);
                        teamAdapter.addSubSelection("allTeam");
                        break;
                    case R.id.Radio_MyTeam:
                        teamPresenter.getMyTeam(teamRepository, Constants.TeamQuery.GET_MYTEAM, userName);
                        teamAdapter.addSubSelection("myTeam");
                        spinner.setSelection(0);
                        break;
                    case R.id.Radio_Opponents:
                        teamPresenter.getOppTeam(teamRepository, Constants.TeamQuery.GET_OPP_TEAM, userName);
                        spinner.setSelection(0);
                        teamAdapter.addSubSelection("oppTeam");
                        break;
                    default:
                        break;
                }
                // Resets sorting to by-name after a switch. setChecked on a button that is already
                // checked fires no change event, so sortByName runs here only if the short-name
                // sort was active.
                if(sortGroup != null)
                    sortNameRadio.setChecked(true);
            }
        });

        // The sort group is optional in the layout. Each use of the sort buttons in this class is
        // guarded by the same null check.
        if(sortGroup != null) {
            sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.RadioGroup_SortInitial:
                            sortByInitial();
                            break;
                        case R.id.RadioGroup_SortName:
                            sortByName();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: seasons [Spring, Fall] give seasonList [Select Season, All, Spring,
                // Fall]. Position 3 then sets selectedSeason to Fall, and positions 0 and 1 show
                // the whole list.
                selectedSeason = seasonList.get(position);
                teamsBasedOnSeasons();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the toolbar as action bar with an empty title so the custom Title view shows the screen
     * name, and wires the back and help icons.
     */
    protected void initLayoutOptions() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle("");

        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (ImageView) findViewById(R.id.Back);

        title.setText(getResources().getString(R.string.Team_Title));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Soccer.getContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task so that the main
                // screen starts as its only activity; finish then closes this one.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                TeamActivity.this.startActivity(myIntent);
                TeamActivity.this.finish();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Soccer.getContext(), OverviewActivity.class);
                myIntent.putExtra("Display", Constants.ScreenHelp.HELP_TEAM);
                // Opens the help screen with the team-help display code. It is launched for a
                // result, but the returned result is not used.
                TeamActivity.this.startActivityForResult(myIntent, REQUEST_CODE);
            }
        });
    }

    /**
     * Click handler for the report button. Without a connection it shows the no-internet prompt
     * and goes no further. Otherwise the stored preference decides between the confirmation dialog
     * and an immediate upload.
     */
    public void getReport(View view)
    {
        if(checkForConnectivity())
        {
            showPopUp = storedDetails.getBoolean(UPLOAD_DIALOG_POPUP, true);
            if(showPopUp)
                promptDialog();
            else
                uploadReport();
        }
        else
            showPrompt(getResources().getString(R.string.No_Internet));
    }

    private boolean checkForConnectivity()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only when there is a manager and an active network that reports both
        // available and connected. getActiveNetworkInfo is called once for each test.
        return ((connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isAvailable()) && (connectivityManager.getActiveNetworkInfo().isConnected()));
    }

    /**
     * Opens the team editor on top of this screen without finishing it.
     */
    public void addTeam(View view)
    {
        Intent myIntent = new Intent(Soccer.getContext(), TeamAddEditActivity.class);
        startActivity(myIntent);
    }

    //TeamActivityInterface
    @Override
    public void showProgress() {

    }

    /**
     * Like showProgress, this is left empty. The progress overlay is shown and hidden directly by
     * the upload and game-resume code instead.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void onTeamsRetrieved(List<Team> teams, List<String> seasons)
    {
        // Stores the all-teams list, shows it unsorted and unfiltered, and replaces the spinner
        // entries with the seasons from this load.
        this.teamList = teams;
        teamAdapter.addTeamList(teams);
        initialSpinnerSettings(seasons);
        // Asks the presenter whether there is data to upload, only once and only for a named user.
        // The answer arrives in checkForUpLoadFromTeamScreen.
        if(checkForReportButton && !userName.equalsIgnoreCase(""))
        {
            teamPresenter.checkForUploadTeamScreen(teamRepository, Constants.TeamQuery.CHECK_FOR_UPLOAD, userName);
            checkForReportButton = false;
        }
    }

    @Override
    public void onServerMessageTeam(String message)
    {
        // Message-only dialog: the header and cancel button are hidden, touches outside are
        // ignored, and OK just dismisses it.
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        TextView msg = (TextView) promptDialog.findViewById(R.id.Dialog_Text);
        TextView head = (TextView) promptDialog.findViewById(R.id.Dialog_Header);
        Button ok = (Button) promptDialog.findViewById(R.id.Dialog_OK);
        Button cancel = (Button) promptDialog.findViewById(R.id.Dialog_Cancel);
        cancel.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
        promptDialog.setCanceledOnTouchOutside(false);

        msg.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    @Override
    public void onTeamsRetrievedFailure() {
        // Each load failure shows a fixed message and leaves the previously shown list unchanged.
        showPrompt("All Teams could not be retrieved");
    }

    @Override
    public void onMyTeamsRetrieved(List<Team> teams, List<String> seasons, Game gameObject)
    {
        // Shows my teams and rebuilds the spinner. An unfinished game then takes priority over the
        // upload check, which stays pending because checkForReportButton remains true until a
        // later eligible load.
        this.myTeamList = teams;
        teamAdapter.addTeamList(teams);
        initialSpinnerSettings(seasons);
        gameObj = gameObject;
        if(gameObj != null)
        {
            promptDialogUnfinishedGame(getResources().getString(R.string.Alert_Unfinished), gameObj);
        }
        else if(checkForReportButton && !userName.equalsIgnoreCase(""))
        {
            teamPresenter.checkForUploadTeamScreen(teamRepository, Constants.TeamQuery.CHECK_FOR_UPLOAD, userName);
            checkForReportButton = false;
        }
    }

    @Override
    public void onMyTeamsRetrievedFailure() {
        showPrompt("My Teams could not be retrieved");
    }

    @Override
    public void onOppTeamsRetrieved(List<Team> teams, List<String> seasons)
    {
        // Shows the opponent list and rebuilds the spinner; unlike the other two loads, this one
        // never starts the upload check.
        opponentTeamList = teams;
        teamAdapter.addTeamList(teams);
        initialSpinnerSettings(seasons);
    }

    @Override
    public void onOppTeamsRetrievedFailure() {
        showPrompt("Opponent Teams could not be retrieved");
    }

    @Override
    public void checkForUpLoadFromTeamScreen(boolean checkForReport)
    {
        // Turns the report button red only when uploads are pending and the button is visible,
        // that is, when a user name is stored. A completed upload or a generation error turns it
        // grey again.
        if(checkForReport)
        {
            if(report.getVisibility() == View.VISIBLE)
                report.setBackgroundResource(R.drawable.custom_button_red);
        }
    }

    /**
     * Sorts the stored list for the checked radio button by short name, ignoring case and in
     * place. It then shows either the whole list or, for a real season, the matching subset taken
     * from the newly sorted list. With neither My Team nor Opponents checked, it works on
     * teamList.
     */
    public void sortByInitial()
    {
        if(mMyTeamRadio.isChecked())
        {
            Collections.sort(myTeamList, new Comparator<Team>() {
                @Override
                public int compare(Team s1, Team s2) {
                    return s1.getTeamShort().compareToIgnoreCase(s2.getTeamShort());
                }
            });
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(myTeamList);
            else
                myTeamsSeasonSorted();
        }
        else if(opponentTeamRadio.isChecked())
        {
            Collections.sort(opponentTeamList, new Comparator<Team>() {
                @Override
                public int compare(Team s1, Team s2) {
                    return s1.getTeamShort().compareToIgnoreCase(s2.getTeamShort());
                }
            });
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(opponentTeamList);
            else
                oppTeamsSeasonSorted();
        }
        else
        {
            Collections.sort(teamList, new Comparator<Team>() {
                @Override
                public int compare(Team s1, Team s2) {
                    return s1.getTeamShort().compareToIgnoreCase(s2.getTeamShort());
                }
            });
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(teamList);
            else
                allTeamsSeasonSorted();
        }
    }

    /**
     * Same as sortByInitial but compares full team names. teamsBasedOnSeasons and the view switch
     * use this as the default order.
     */
    public void sortByName()
    {
        if(mMyTeamRadio.isChecked())
        {
            Collections.sort(myTeamList, new Comparator<Team>() {
                @Override
                public int compare(Team s1, Team s2) {
                    return s1.getTeamName().compareToIgnoreCase(s2.getTeamName());
                }
            });
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(myTeamList);
            else
                myTeamsSeasonSorted();
        }
        else if(opponentTeamRadio.isChecked())
        {
            Collections.sort(opponentTeamList, new Comparator<Team>() {
                @Override
                public int compare(Team s1, Team s2) {
                    return s1.getTeamName().compareToIgnoreCase(s2.getTeamName());
                }
            });
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(opponentTeamList);
            else
                oppTeamsSeasonSorted();
        }
        else
        {
            Collections.sort(teamList, new Comparator<Team>() {
                @Override
                public int compare(Team s1, Team s2) {
                    return s1.getTeamName().compareToIgnoreCase(s2.getTeamName());
                }
            });
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(teamList);
            else
                allTeamsSeasonSorted();
        }
    }

    /**
     * Builds a new list and does not append to the old one. Example: seasons [Spring, Fall] become
     * [Select Season, All, Spring, Fall]. An empty seasons list leaves just the two fixed entries.
     */
    public void initialSpinnerSettings(List<String> seasons)
    {
        List<String> seasonSelect = new ArrayList<>(), allSeason = new ArrayList<>();
        seasonSelect.add(SELECT_SEASON);
        seasonSelect.add(SELECT_ALL);
        allSeason.addAll(seasonSelect);
        allSeason.addAll(seasons);
        seasonList = allSeason;
        spinnerAdapter.addList(seasonList);
    }

    /**
     * For Select Season or All this shows the stored list for the checked radio button. For a real
     * season, sortByName sorts that list and already shows the filtered subset, and the following
     * call repeats the same filter on the sorted list.
     */
    public void teamsBasedOnSeasons()
    {
        if(mMyTeamRadio.isChecked())
        {
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(myTeamList);
            else
            {
                sortByName();
                myTeamsSeasonSorted();
            }
        }
        else if(opponentTeamRadio.isChecked())
        {
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(opponentTeamList);
            else
            {
                sortByName();
                oppTeamsSeasonSorted();
            }
        }
        else
        {
            if(selectedSeason.equalsIgnoreCase(SELECT_SEASON) || selectedSeason.equalsIgnoreCase(SELECT_ALL))
                teamAdapter.addTeamList(teamList);
            else
            {
                sortByName();
                allTeamsSeasonSorted();
            }
        }
        // Leaves the sort buttons on by-name to match the order just applied. If short-name had
        // been checked, this fires sortByName once more through the sort group listener.
        if(sortGroup != null)
            sortNameRadio.setChecked(true);
    }

    public void myTeamsSeasonSorted()
    {
        // Keeps teams whose season equals selectedSeason, ignoring case, in their current order.
        // If none match, the adapter is given an empty list.
        List<Team> SeasonSelectedList = new ArrayList<>();
        for(Team myTeam : myTeamList)
        {
            if(myTeam.getTeamSeason().equalsIgnoreCase(selectedSeason))
                SeasonSelectedList.add(myTeam);
        }
        teamAdapter.addTeamList(SeasonSelectedList);
    }

    public void oppTeamsSeasonSorted()
    {
        // Filters the opponent list the same way as myTeamsSeasonSorted.
        List<Team> SeasonSelectedList = new ArrayList<>();
        for(Team oppTeam : opponentTeamList)
        {
            if(oppTeam.getTeamSeason().equalsIgnoreCase(selectedSeason))
                SeasonSelectedList.add(oppTeam);
        }
        teamAdapter.addTeamList(SeasonSelectedList);
    }

    public void allTeamsSeasonSorted()
    {
        // Filters the all-teams list the same way as myTeamsSeasonSorted.
        List<Team> SeasonSelectedList = new ArrayList<>();
        for(Team allTeam : teamList)
        {
            if(allTeam.getTeamSeason().equalsIgnoreCase(selectedSeason))
                SeasonSelectedList.add(allTeam);
        }
        teamAdapter.addTeamList(SeasonSelectedList);
    }

    /**
     * The body is empty and does not call super, so the system back action does nothing on this
     * screen. Leaving goes through the toolbar back icon, which restarts the main screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void showError(final String errorMessage)
    {
    }

    private void showPrompt(String msg)
    {
        // Skips showing the dialog while the activity is finishing, because showing a dialog for a
        // finishing activity can fail. The prompt has only a message, and a touch outside
        // dismisses it.
        if(!isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WarningDialog);
            AlertDialog alert11 = builder
                    .setMessage(msg)
                    .create();
            alert11.show();
            alert11.setCanceledOnTouchOutside(true);
        }
    }

    //GetReportInterface
    @Override
    public void onProgressUpdateTeam(String message)
    {
        // The presenter's message is appended directly after the Sending string, so any spacing
        // between them must come from one of the two.
        String textToDisplay = getResources().getString(R.string.Sending) + message;
        progressDisplay.setText(textToDisplay);
    }

    @Override
    public void onReportUpdateCompleteTeam()
    {
        progressDisplay.setText(getResources().getString(R.string.upload_finish));
        // The no-argument Handler posts to the current thread's looper. The finished message stays
        // visible for 600 ms before the overlay hides, the button turns grey and the controls come
        // back.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
                report.setBackgroundResource(R.drawable.custom_button_grey);
                enableButtons();
            }
        }, 600);
    }

    @Override
    public void onReportUpdateErrorTeam(Constants.Error type, String errCode)
    {
        // The overlay is hidden and the controls re-enabled before the message is chosen. A data
        // error appends its code, a generation error also greys the report button, and any other
        // type shows a blank prompt.
        progressBarLayout.setVisibility(View.GONE);
        enableButtons();
        String msg = " ";

        switch(type)
        {
            case REPORT_DATA_ERROR:
                msg = getResources().getString(R.string.Error_report) + "\n(Error:" + errCode + ")";
                break;
            case REPORT_GENERATION_ERROR:
                msg = getResources().getString(R.string.Error_report2);
                report.setBackgroundResource(R.drawable.custom_button_grey);
                break;
            default:
                msg = " ";
                break;
        }

        showPrompt(msg);
    }

    @Override
    public void onUserFailureAlertTeam(Constants.Error type, String errCode)
    {
        // Releases the upload lock first. A password mismatch then opens the change-password
        // dialog tagged UPLOAD, so passwordMismatchCallBack retries the upload with the new
        // password. Types other than the two listed show nothing.
        progressBarLayout.setVisibility(View.GONE);
        enableButtons();

        switch(type)
        {
            case PASSWORD_MISMATCH:
                FragmentManager fragmentManager = getFragmentManager();
                ChangePasswordMismatch changePasswordFragment = ChangePasswordMismatch.newInstance("UPLOAD");
                changePasswordFragment.show(fragmentManager, "change password dialog");
                break;
            case CONTACT_SUPPORT:
                showPrompt(getResources().getString(R.string.User_Failure_Alert)  + "\n(Error:" + errCode + ")");
                break;
            default:
                break;
        }
    }

    private void enableButtons()
    {
        // Counterpart of disableButtons: together they lock the list, the selectors, the
        // navigation icons and both buttons while an upload is running.
        teamAdapter.setAdapterClickable(true);
        spinner.setEnabled(true);
        mAllTeamRadio.setEnabled(true);
        mMyTeamRadio.setEnabled(true);
        opponentTeamRadio.setEnabled(true);
        back.setEnabled(true);
        if(sortGroup != null) {
            sortNameRadio.setEnabled(true);
            sortInitialRadio.setEnabled(true);
        }
        report.setEnabled(true);
        addTeam.setEnabled(true);
        help.setEnabled(true);
    }

    private void disableButtons()
    {
        teamAdapter.setAdapterClickable(false);
        spinner.setEnabled(false);
        mAllTeamRadio.setEnabled(false);
        mMyTeamRadio.setEnabled(false);
        opponentTeamRadio.setEnabled(false);
        back.setEnabled(false);
        if(sortGroup != null) {
            sortNameRadio.setEnabled(false);
            sortInitialRadio.setEnabled(false);
        }
        report.setEnabled(false);
        addTeam.setEnabled(false);
        help.setEnabled(false);
    }

    //Network Related Operations
    private void uploadReport()
    {
        // Builds a verify-user request from the stored device ID, email and current password and
        // passes it, with the user name, to the report presenter. The controls stay disabled until
        // a completion or error callback re-enables them.
        SOAPWebServicesUser mSOAPWebServicesUser = new SOAPWebServicesUser();
        mSOAPWebServicesUser.setCheckType(1);
        mSOAPWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        mSOAPWebServicesUser.setDeviceGUID(deviceID);
        mSOAPWebServicesUser.setUserEmail(userEmail);
        mSOAPWebServicesUser.setPassword(password);
        getReportPresenter.uploadForReportTeamScreen(userName, deviceID, mSOAPWebServicesUser);
        progressBarLayout.setVisibility(View.VISIBLE);
        progressDisplay.setText(getResources().getString(R.string.upload_sending));
        disableButtons();
    }

    private void promptDialog()
    {
        // Confirmation dialog with three actions. Cancel only closes it. Continue uploads once.
        // The remind button stores false for the popup preference and then uploads, so later
        // reports skip this dialog.
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt3);
        TextView scriptToDisplay = (TextView) promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = (TextView) promptDialog.findViewById(R.id.Dialog_Header);
        Button cancel = (Button) promptDialog.findViewById(R.id.Dialog_Cancel);
        Button neverRemind = (Button) promptDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        Button continueAction = (Button) promptDialog.findViewById(R.id.Dialog_Continue);
        promptDialog.setCanceledOnTouchOutside(false);

        header.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        scriptToDisplay.setText(getResources().getString(R.string.Message_Prompt3));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        neverRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = storedDetails.edit();
                editor.putBoolean(UPLOAD_DIALOG_POPUP, false);
                // commit writes the preference synchronously, so it is already stored before the
                // upload starts.
                editor.commit();
                uploadReport();
                promptDialog.dismiss();
            }
        });
        continueAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadReport();
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    private void promptDialogUnfinishedGame(String text, final Game gameObject)
    {
        // The views held as startTime and date receive the game name and the first team's name.
        // Only OK is wired, and touches outside are ignored.
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt_4);
        TextView scriptToDisplay = (TextView) promptDialog.findViewById(R.id.Dialog_Text);
        Button OK = (Button) promptDialog.findViewById(R.id.Dialog_OK);
        TextView startTime = (TextView) promptDialog.findViewById(R.id.Dialog_GameName);
        TextView date = (TextView) promptDialog.findViewById(R.id.Dialog_TeamName);
        promptDialog.setCanceledOnTouchOutside(false);

        scriptToDisplay.setText(text);
        startTime.setText(gameObject.getGameName());
        date.setText(gameObject.getTeam1().getTeamName());

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarLayout.setVisibility(View.VISIBLE);
                // Shows the overlay and requests the players on ice for this game ID. The success
                // callback opens the game screen and the failure callback hides the overlay.
                playersOnIcePresenter.getPlayersOnIceTeam(playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, gameObject.getGameID());
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the help screen, opened with REQUEST_CODE, reach this method but are only
        // passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //PlayerOnIceInterface
    @Override
    public void onPlayersOnIceRetrievedSuccessTeam(List<Player> playersOnIceList)
    {
        // Goalies are the players whose position is G, ignoring case. The first goalie, if any,
        // becomes the current one, and otherwise Goalie is put as null. The lists are cast to
        // Serializable for the bundle, and this screen finishes after opening the game screen.
        playersOnIce = playersOnIceList;
        List<Player> myGoalieList = getGoalieList(playersOnIceList);
        Player newGoalie = null;
        if(myGoalieList.size() >= 1)
            newGoalie = myGoalieList.get(0);
        progressBarLayout.setVisibility(View.GONE);
        Intent myIntent = new Intent(Soccer.getContext(), GamePlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlayersOnIce", (Serializable) playersOnIce);
        bundle.putSerializable("Game", gameObj);
        bundle.putSerializable("Goalie", newGoalie);
        bundle.putSerializable("GoalieList", (Serializable) myGoalieList);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
        finish();
    }

    @Override
    public void onPlayersOnIceRetrievedFailureTeam()
    {
        // Only hides the overlay, so the user stays on this list. The unfinished-game dialog
        // returns only on a later my-team load.
        progressBarLayout.setVisibility(View.GONE);
    }

    private List<Player> getGoalieList(List<Player> playerList)
    {
        // Returns a new list, so the players-on-ice list passed in is not changed. An empty input
        // gives an empty result.
        List<Player> newGoalieList = new ArrayList<>();
        for(Player p : playerList)
        {
            if(p.getPosition().equalsIgnoreCase("G"))
                newGoalieList.add(p);
        }
        return newGoalieList;
    }

    //PasswordMismatchDialog Implementation
    @Override
    public void passwordMismatchCallBack(String enteredPassword,String action)
    {
        // Saves the entered password encrypted and keeps the plain copy in the field that
        // uploadReport reads. The action tag then decides the follow-up: UPLOAD retries the
        // upload, and FORGOT_PASSWORD sends a forgot-password request for the stored email and
        // device. Any other tag just stores the password.
        SharedPreferences.Editor editor = storedDetails.edit();
        editor.putString(USERPASSWORD_KEY, PasswordStorage.encrypt(enteredPassword));
        editor.commit();
        this.password = enteredPassword;
        if(action.equalsIgnoreCase("UPLOAD"))
            uploadReport();
        else if(action.equalsIgnoreCase("FORGOT_PASSWORD"))
        {
            SOAPWebServicesUser mSOAPWebServicesUser = new SOAPWebServicesUser();
            mSOAPWebServicesUser.setUserEmail(userEmail);
            mSOAPWebServicesUser.setDeviceGUID(deviceID);
            teamActivityPresenter.forgotPassword(mSOAPWebServicesUser, new SOAPWebServiceCalls());
        }
    }

    @Override
    public void onForgotPasswordTeamSuccess(Constants.ForgotMessages msg)
    {
        // The message type passed in is not used; success shows one fixed string.
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onForgotPasswordTeamFailure(Constants.ForgotMessages msg, String errCode)
    {
        // Failure shows a fixed string with the server's error code appended on a new line.
        showPrompt(getResources().getString(R.string.Forgot_Error)  + "\n(Error:" + errCode + ")");
    }
}
