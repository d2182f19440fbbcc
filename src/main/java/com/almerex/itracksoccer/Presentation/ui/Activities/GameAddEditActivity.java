/*
 * Lets the user create a new game or edit an existing one for a team, then returns to the game
 * list. onCreate calls init, which binds the views, builds the team and game presenters and fills
 * the form from the launching intent. The callbacks then run in order: when opponent teams load,
 * success or failure, the activity asks for locations and report types, and those fill the two
 * spinners. The add button saves the game through an insert or an update call. A successful save
 * of either kind triggers a team update, and that update's success shows a toast and starts
 * GameActivity. The shared fields teamObj, oppTeam, gameObj and isUpdate carry the form's state
 * between these callbacks.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GamePresenter;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GamePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SpinnerAdapter;
import com.almerex.itracksoccer.Presentation.ui.Adapters.TeamPickerAdapter;
import com.almerex.itracksoccer.Presentation.ui.Fragments.DateTimePickerDialog;
import com.almerex.itracksoccer.Presentation.ui.Fragments.OpponentPickerDialog;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for both presenters, as the listener of the date-time dialog and as the
 * opponent picker's listener, so every asynchronous result lands in one of the callbacks below.
 */
public class GameAddEditActivity extends AppCompatActivity implements DateTimePickerDialog.DateTimeDialogListener, TeamPresenter.GameAddEditView, TeamPickerAdapter.OpponentPickerListener, GamePresenter.GameAddEditView {

    EditText mDateTime;
    EditText mTeamName;
    EditText mOpponentTeam;
    EditText mLocation,mGameType,mGameName;
    RadioGroup mGame;
    RadioButton rTestGame;
    Team teamObj, oppTeam;
    /**
     * Replaced by the list from onOppTeamsRetrievedGameAddEdit, and handed to the opponent dialog
     * each time it opens.
     */
    ArrayList<Team> oppTeamList=new ArrayList<>();
    Calendar myCalendar;
    /**
     * The only pattern used to show and to parse the date text; Locale.ENGLISH keeps day and month
     * names parseable whatever the device locale is. Its output looks like a short day name, a
     * short month name, the day, the year, then a 12-hour time with AM or PM.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
    SharedPreferences storedDetails;
    /**
     * The preferences file name and key that setUserName reads the user name from.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";
    public static final int REQUEST_CODE = 105;
    Button currentTime, addGame;
    /**
     * Set only when an existing game arrives from GameActivity; it makes the add button update
     * rather than insert, and it picks which toast appears after saving.
     */
    boolean isUpdate = false;
    TextView mTokenDisplay;
    /**
     * Kept so that opponentPicked can dismiss the same dialog that selectOpponent showed.
     */
    OpponentPickerDialog opponentFragment;
    String userName;
    TeamPresenter mTeamPresenter;
    GamePresenter mGamePresenter;
    TeamRepository teamRepository;
    GameRepository gameRepository;
    Spinner sLocation, sGameType;
    /**
     * Each list holds the spinner's items with "Select" at index 0, so the list index matches the
     * adapter position used in the selection listeners.
     */
    List<String> locationList = new ArrayList<>();
    List<String> gameTypeList = new ArrayList<>();
    SpinnerAdapter spinnerAdapterLocation, spinnerAdapterGameType;
    LinearLayout radioGroupLayout;
    /**
     * Non-null only in edit mode; it also stops the form from being prefilled with the current
     * time.
     */
    Game gameObj;

    //Layout Specific code
    TextView title;
    TextView help;
    ImageView back;
    AlertDialog alertDialog;

    static {
        // Lets vector drawables be loaded from resources on older platforms through AppCompat; it
        // runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_add_edit);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order of steps matters: views and presenters must exist before the intent is read, and
     * teamObj must be known before opponent teams are requested.
     */
    private void init() {

        mDateTime = findViewById(R.id.GameAE_Date);
        mTeamName = findViewById(R.id.GameAE_TeamName);
        mOpponentTeam = findViewById(R.id.GameAE_Opponent);
        mLocation = findViewById(R.id.GameAE_Location);
        mGameType = findViewById(R.id.GameAE_GameType);
        mGame = findViewById(R.id.RadioGroup);
        mGameName = findViewById(R.id.GameAE_gameName);
        rTestGame = findViewById(R.id.RadioGroup_TestGame);
        mTokenDisplay = findViewById(R.id.TextView_GTokens);
        sLocation = findViewById(R.id.GameAE_LocationSpinner);
        sGameType = findViewById(R.id.GameAE_GameTypeSpinner);
        spinnerAdapterLocation = new SpinnerAdapter(this);
        sLocation.setAdapter(spinnerAdapterLocation);
        spinnerAdapterGameType = new SpinnerAdapter(this);
        sGameType.setAdapter(spinnerAdapterGameType);

        radioGroupLayout = findViewById(R.id.RadioGrouplayout);
        addGame = findViewById(R.id.GameAE_AddGame);
        currentTime = findViewById(R.id.GameAE_DateButton);
        setUserName();
        myCalendar = Calendar.getInstance();

        // Both presenters report back to this activity, which is passed as their view.
        mTeamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        teamRepository = TeamRepo.getInstance(Soccer.getContext());
        gameRepository = GameRepo.getInstance(Soccer.getContext());
        mGamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        initLayoutOptions();
        title.setText(getResources().getString(R.string.Title_Add_Game));

        // Any failure while reading the token count is only logged and sent to Crashlytics, so the
        // label keeps its layout text. On success it reads "You have", the token value and
        // "tokens", separated by spaces.
        try {
            TokenStorage tStorage = new TokenStorage(this);
            String token = tStorage.getToken();
            mTokenDisplay.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), token, getResources().getString(R.string.tokens)));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }




        // The "Screen" extra selects one of three modes: "GameActivity" means edit an existing
        // game, "testGame" means a new test game, and a missing extra means a new game for the
        // team passed as "TeamObj".
        String isFrom = getIntent().getStringExtra("Screen");
        if (isFrom != null) {
            if (isFrom.equalsIgnoreCase("GameActivity")) {
                // In edit mode the team is always Team1 of the game, and the opponent is set from
                // Team2, so saving works even when the user picks no new opponent.
                gameObj = (Game) getIntent().getSerializableExtra("Game");
                if (gameObj != null) {
                    teamObj = gameObj.getTeam1();
                    mTeamName.setText(teamObj.getTeamName());
                    mOpponentTeam.setText(gameObj.getTeam2().getTeamName());
                    mGameName.setText(gameObj.getGameName());
                    mLocation.setText(gameObj.getLocation());
                    mGameType.setText(gameObj.getReportType());
                    // A game with no stored date leaves the date field empty. Because gameObj is
                    // set, the current-time prefill further down is skipped.
                    if (gameObj.getDate() != null) {
                        String date = dateFormat.format(gameObj.getDate());
                        if (date != null) {
                            mDateTime.setText(date);
                        } else
                            mDateTime.setText("");
                    }
                    oppTeam = gameObj.getTeam2();
                    // Game type -1 marks a test game; the radio group is then hidden, so a test
                    // game cannot be switched to a real one while editing.
                    if (gameObj.getGameType() == -1) {
                        rTestGame.setChecked(true);
                        radioGroupLayout.setVisibility(View.GONE);
                    }
                    // For game state 2 every radio child is disabled; for any other state they are
                    // all enabled.
                    if (gameObj.getGameState() == 2) {
                        for (int i = 0; i < mGame.getChildCount(); i++) {
                            mGame.getChildAt(i).setEnabled(false);
                        }
                    } else
                        for (int i = 0; i < mGame.getChildCount(); i++) {
                            mGame.getChildAt(i).setEnabled(true);
                        }
                    isUpdate = true;
                }
            } else if (isFrom.equalsIgnoreCase("testGame")) {
                // The test-game mode checks the test radio and hides the group before the user
                // sees the form.
                teamObj = (Team) getIntent().getSerializableExtra("TeamObj");
                if (teamObj != null) {
                    mTeamName.setText(teamObj.getTeamName());
                }
                rTestGame.setChecked(true);
                radioGroupLayout.setVisibility(View.GONE);
            }
        } else {
            teamObj = (Team) getIntent().getSerializableExtra("TeamObj");
            if (teamObj != null) {
                mTeamName.setText(teamObj.getTeamName());
            }
        }

        // Starts the load chain: opponent teams first, then locations and report types from the
        // callbacks. With no team nothing is loaded, and the spinners keep their empty lists.
        if (teamObj != null)
            mTeamPresenter.getOppTeamsGameAddEdit(teamRepository, Constants.TeamQuery.GET_ALL_TEAM_ADDEDIT, userName, teamObj.getTeamID());

        // Opens the date-time dialog, which sends its text back through pickedDateTime.
        mDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getFragmentManager();
                DateTimePickerDialog newFragment = new DateTimePickerDialog();
                newFragment.show(fragmentManager, "datetime");
            }
        });
        // The token count is shown only while "real game" is chosen.
        mGame.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.RadioGroup_RealGame: {

                        mTokenDisplay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.id.RadioGroup_TestGame: {

                        mTokenDisplay.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });

        sLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads from the field list that initialSpinnerSettings replaced. Position 0,
                // "Select", is ignored, so the typed or loaded location stays as it is when the
                // spinner first reports that position.
                String selectedLoc = locationList.get(position);
                if (!selectedLoc.equalsIgnoreCase("Select")) {
                    mLocation.setText(selectedLoc);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sGameType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Works the same way as the location spinner: the "Select" entry never overwrites
                // the report type text.
                String gameType = gameTypeList.get(position);
                if (!gameType.equalsIgnoreCase("Select")) {
                    mGameType.setText(gameType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        currentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fills the field with the current time in dateFormat. If the parse fails, the
                // catch logs it and the unparsed current time is formatted instead.
                Calendar current = Calendar.getInstance();
                Date currentDate = current.getTime();
                try {
                    currentDate = dateFormat.parse(String.valueOf(currentDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                mDateTime.setText(dateFormat.format(currentDate));
            }
        });
        // New games start with the current time already filled in; edit mode keeps the stored
        // date.
        if(gameObj==null){
            currentTime.performClick();
        }
        addGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps less than 1000 ms after the last one are dropped; for example, a second tap
                // at 600 ms does nothing, so one press cannot save the game twice.
                if (SystemClock.elapsedRealtime() - mLastClickTimeAddGame < 1000) {
                    return;
                }
                mLastClickTimeAddGame = SystemClock.elapsedRealtime();
                boolean fieldsComplete = checkBlankFields();
                if (fieldsComplete) {
                    // This branch relies on teamObj and oppTeam both being set. Validation checks
                    // only the text fields, not these objects.
                    if (!isUpdate) {
                        // Add game
                        Game game = new Game();
                        // A new game gets a random ID, a 0-0 score, result "I", state 0, and a
                        // flag set so the team starts on the left.
                        game.setGameID(CommonUtili.generateRandomID());
                        game.setTeamID(teamObj.getTeamID());
                        game.setTeam2ID(oppTeam.getTeamID());
                        game.setGameName(mGameName.getText().toString().trim());
                        game.setDate(stringToDate(mDateTime.getText().toString()));
                        game.setLocation(mLocation.getText().toString().trim());
                        game.setReportType(mGameType.getText().toString().trim());
                        // Starts from a fixed score string and result so that later screens always
                        // find values there.
                        game.setFinalScore("0-0");
                        game.setResult("I");
                        game.setGameState(0);
                        if (rTestGame.isChecked()) {
                            game.setGameType(-1);
                        } else
                            game.setGameType(0);
                        game.setTeamStartLeft(true);
                        game.setNewId(true);
                        mGamePresenter.insertGame(gameRepository, game, Constants.GameQuery.INSERT_GAME);
                    } else {

                        // An update changes only the opponent, name, date, location, report type
                        // and test flag. The team, score, result and state stay as they were.
                        gameObj.setTeam2ID(oppTeam.getTeamID());
                        gameObj.setGameName(mGameName.getText().toString().trim());
                        gameObj.setDate(stringToDate(mDateTime.getText().toString()));
                        gameObj.setLocation(mLocation.getText().toString().trim());
                        gameObj.setReportType(mGameType.getText().toString().trim());
                        gameObj.setNewId(true);
                        if (rTestGame.isChecked()) {
                            gameObj.setGameType(-1);
                        } else
                            gameObj.setGameType(0);
                        mGamePresenter.updateGame(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME);
                    }
                }
            }
        });
    }

    /**
     * Replaces the action bar title with the custom title, help and back views from the layout.
     */
    protected void initLayoutOptions() {

        Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
        title =  findViewById(R.id.Title);
        help =  findViewById(R.id.Help);
        back =  findViewById(R.id.Back);

        // Goes back to the game list with the current team, as the save path does, because the
        // system back button does nothing here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i;
                i = new Intent(Soccer.getContext(), GameActivity.class);

                i.putExtra("TeamObj", teamObj);
                i.putExtra("FromScreen", "AddEditGame");
                startActivity(i);
            }
        });

        // Opens the help screen for adding a game. The request code comes back to
        // onActivityResult, which only passes it to super.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i;
                i = new Intent(Soccer.getContext(), OverviewActivity.class);

                i.putExtra("Display", Constants.ScreenHelp.HELP_GAME_ADD);
                startActivityForResult(i, REQUEST_CODE);
            }
        });
    }

    /**
     * Shows the opponent picker with the loaded opponent list and the team's season, and keeps the
     * dialog so it can be dismissed later.
     */
    public void selectOpponent(View view) {

        FragmentManager fm = getFragmentManager();
        opponentFragment = OpponentPickerDialog.newInstance(oppTeamList, teamObj.getTeamSeason());
        opponentFragment.show(fm, "dialog");
    }

    /**
     * A missing user name becomes an empty string, so the opponent query always gets a non-null
     * name.
     */
    private void setUserName() {

        storedDetails = getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        userName = storedDetails.getString(USERNAME_KEY, null);
        if (userName == null) {
            userName = "";
        }
    }

    /**
     * Returns false, and shows one prompt, if any of the six fields is empty.
     */
    public boolean checkBlankFields() {

        boolean valid = true;

        // The text is compared untrimmed with "", so text made only of spaces counts as filled in.
        if (mTeamName.getText().toString().equals("") || mOpponentTeam.getText().toString().equals("")
                || mLocation.getText().toString().equals("") || mDateTime.getText().toString().equals("") || mGameType.getText().toString().equals("")
                || mGameName.getText().toString().equals(""))
        {

            valid = false;
            showPrompt(getResources().getString(R.string.Fill_complete));

        }
        return valid;

    }

    /**
     * Returns null when the text does not match dateFormat. The caught exception is logged and
     * reported instead of being thrown.
     */
    public Date stringToDate(String date) {

        Date strDate = null;
        try {
            strDate = dateFormat.parse(String.valueOf(date));
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return strDate;
    }

    /**
     * The dialog's string goes in unchanged, so stringToDate can read it only if it uses the same
     * pattern as dateFormat.
     */
    @Override
    public void pickedDateTime(String datetime) {

        mDateTime.setText(datetime);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * The cast assumes the presenter passes an ArrayList. Locations and report types are requested
     * only after this result arrives.
     */
    @Override
    public void onOppTeamsRetrievedGameAddEdit(List<Team> teamList) {

        oppTeamList = (ArrayList<Team>) teamList;
        mGamePresenter.getLocationReportType(gameRepository, Constants.GameQuery.GET_ALL_LOCATION_REPORTTYPE);
    }

    /**
     * A failed opponent load still goes on to load locations and report types, so the spinners
     * fill either way.
     */
    @Override
    public void onOppTeamsRetrievedFailureGameAddEdit() {

        showPrompt("There was an error while retrieving the opponent team");
        mGamePresenter.getLocationReportType(gameRepository, Constants.GameQuery.GET_ALL_LOCATION_REPORTTYPE);
    }

    /**
     * Reached after the team update that follows a successful insert or update. isUpdate chooses
     * the message, and then the game list opens with the same team.
     */
    @Override
    public void onUpdateTeamToNewSuccess() {

        if (isUpdate) {
            showToast(getResources().getString(R.string.update_game_ok));
        } else {
            showToast(getResources().getString(R.string.add_game_ok));
        }

        Intent i;
        i = new Intent(Soccer.getContext(), GameActivity.class);
        i.putExtra("TeamObj", teamObj);
        i.putExtra("FromScreen", "AddEditGame");
        startActivity(i);
    }

    @Override
    public void onUpdateTeamToNewFailure() {

    }

    /**
     * Nothing is shown once the activity is finishing. The dialog is kept in a field so onDestroy
     * can dismiss it.
     */
    private void showPrompt(String message) {

        if (!isFinishing()) {
            alertDialog = new AlertDialog.Builder(this, R.style.WarningDialog).setMessage(message).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Requires that selectOpponent ran first, since it dismisses the dialog stored there.
     */
    @Override
    public void opponentPicked(Team team) {

        oppTeam = team;
        mOpponentTeam.setText(team.getTeamName());
        opponentFragment.getDialog().dismiss();
    }

    /**
     * The elapsed-realtime value of the last accepted add-button tap; it starts at 0, so the first
     * tap is always accepted.
     */
    private long mLastClickTimeAddGame = 0;

    /**
     * The empty override means the system back action never closes this screen; leaving goes
     * through the toolbar back view or a successful save.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * After a new game is stored, the team is updated, and that update's callback does the
     * navigation.
     */
    @Override
    public void onGameInsertedSuccess() {


        mTeamPresenter.updateTeamNewGameAddEdit(teamRepository,Constants.TeamQuery.UPDATE_TEAM_NEW,teamObj.getTeamID());

    }

    @Override
    public void onGameInsertedFailure() {

        showPrompt("The game couldn't be added");
    }

    @Override
    public void onLocationReportRetrievedSuccess(List<String> locations, List<String> gameType) {

        initialSpinnerSettings(locations, gameType);
    }

    @Override
    public void onLocationReportRetrievedFailure() {

        showPrompt("There was an error while retrieving the Locations and GameType");
    }

    /**
     * Uses the same team update as an insert, so both kinds of save end in
     * onUpdateTeamToNewSuccess.
     */
    @Override
    public void onGameUpdateSuccess() {

        mTeamPresenter.updateTeamNewGameAddEdit(teamRepository,Constants.TeamQuery.UPDATE_TEAM_NEW,teamObj.getTeamID());
    }

    @Override
    public void onGameUpdateFailure() {

        showPrompt("The game couldn't be updated");
    }

    /**
     * The prompt is dismissed first so the dialog does not outlive its window.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Clear the Samsung clipboard manager's reference to this context
        try {
            // Context.getSystemService(Class) exists only from API 23, and the reflection runs
            // only when the manufacturer string matches exactly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.MANUFACTURER.equals("samsung")) {
                    Class<?> semClipboardManager = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                    Object smInstance = getSystemService(semClipboardManager);
                    // Setting the private context field to null by reflection lets the clipboard
                    // manager drop its reference. Missing classes or fields are caught and
                    // reported, not thrown.
                    Field field = smInstance.getClass().getDeclaredField("mContext");
                    field.setAccessible(true);
                    field.set(smInstance, null);
                }
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds new lists with "Select" first, then the loaded items. For example, two locations give
     * three spinner rows, and row 1 is the first location.
     */
    public void initialSpinnerSettings(List<String> locations, List<String> gameType) {

        List<String> locationList = new ArrayList<>();
        List<String> gameTypeList = new ArrayList<>();
        locationList.add("Select");
        locationList.addAll(locations);
        // Assigned to the fields because the selection listeners index these lists by adapter
        // position.
        this.locationList = locationList;
        spinnerAdapterLocation.addList(locationList);
        gameTypeList.add("Select");
        gameTypeList.addAll(gameType);
        this.gameTypeList = gameTypeList;
        spinnerAdapterGameType.addList(gameTypeList);
    }

    /**
     * Styles the toast's message view before showing it: text size, padding, colour, background
     * and gravity.
     */
    private void showToast(String text) {

        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // The toast's default view holds a TextView with the id android.R.id.message; text
        // toasts of apps targeting API 30+ have no view and are shown unstyled.
        View toastView = toast.getView();
        // With no default view, the plain toast is shown and styling is skipped.
        if (toastView == null) { toast.show(); return; }
        TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
        toastMessage.setTextSize(15);
        float density = Soccer.getContext().getResources().getDisplayMetrics().density;
        // Converts 6 dp to pixels and rounds it: a density of 2.0 gives 6 × 2 + 0.5 = 12.5, which
        // becomes 12 px.
        int padding = (int) (6.0f * density + 0.5f);
        toastMessage.setPadding(padding, padding, padding, padding);
        toastMessage.setTextColor(ContextCompat.getColor(Soccer.getContext(), R.color.baseColour));
        toastView.setBackgroundResource(R.drawable.blueborder_greybody);
        toastMessage.setGravity(Gravity.CENTER);
        toast.show();
    }

    /**
     * Only forwards the result to super; the help screen's result changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
