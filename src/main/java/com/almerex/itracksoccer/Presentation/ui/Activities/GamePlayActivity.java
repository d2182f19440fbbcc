/*
 * Records a soccer game's events on a drawn pitch and keeps the score, period and recent-event
 * list in step with what is stored. A touch or drag on the RinkView arrives in onShotDraw, which
 * resets an event form in a bottom sheet. The user then picks a team, an event button, its details
 * (returned to selectEvent) and players from the grid, and can mark a point in a GoalieView. Done
 * builds a new Event in getGameEvent, or rewrites the one chosen from the spinner in
 * updateGameEvent; both adjust scores and per-period arrays and persist through
 * GameEventPresenter. Throughout, a "...Touch" flag is false when its item is selected. startGame
 * or startGameLargeScreen advances the period, and at the last step the fetched coordinates lead
 * to gameFinished.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.OnIceChangesRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Database.Repository.OnIceChangesRepository;
import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GameEventPresenter;
import com.almerex.itracksoccer.Presentation.presenters.GamePlayActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.GamePresenter;
import com.almerex.itracksoccer.Presentation.presenters.GetReportPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GameEventPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GamePlayActivityPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GamePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GetReportPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.EventPlayersAdapter;
import com.almerex.itracksoccer.Presentation.ui.Adapters.MiniScoreGrid;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SpinnerAdapter;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.almerex.itracksoccer.Presentation.ui.Fragments.CommentFragment;
import com.almerex.itracksoccer.Presentation.ui.Fragments.EventsSelectDialog;
import com.almerex.itracksoccer.Presentation.ui.Fragments.GameMenuFragment;
import com.almerex.itracksoccer.Presentation.ui.Fragments.InfoGameDialog;
import com.almerex.itracksoccer.Presentation.ui.Fragments.SubstitutesDialog;
import com.almerex.itracksoccer.Presentation.ui.SpacesItemDecoration;
import com.almerex.itracksoccer.Presentation.ui.Views.GoalieView;
import com.almerex.itracksoccer.Presentation.ui.Views.Interface.GoalieViewListener;
import com.almerex.itracksoccer.Presentation.ui.Views.Interface.RinkViewListener;
import com.almerex.itracksoccer.Presentation.ui.Views.RinkView;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.EventSelect;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.OnIceChanges;
import com.almerex.itracksoccer.domain.model.PasswordStorage;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the rink, the goalie view, several dialogs and four presenters, so most
 * of its public methods are callbacks. Presenter results come back through the methods near the
 * end, and the dialogs reply through commentsCallBack, changedPlayers, selectEvent and
 * passwordMismatchCallBack.
 */
public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener,
        GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView,
        GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView, SubstitutesDialog.SubstitutesDialogListener, EventsSelectDialog.EventsSelectDialogListener,
        GoalieViewListener.GoalieViewUpdates {

    /**
     * Details picked in EventsSelectDialog, set by selectEvent from its list. For a shot, item 0
     * is the shot type, item 1 where on the field and item 2 the category. For a foul or pass,
     * item 0 is the only choice. foulSelected and passSelected are nulled after each insert, so a
     * later foul or pass without a new choice makes getGameEvent return 1 and nothing is saved.
     */
    EventSelect whereSelected, shotSelected, foulSelected, categorySelected, passSelected;
    /**
     * Inverted selection flags: true means not selected. Selecting one of the five event buttons
     * sets the other four back to true, so at most one of shot, pass, foul, tackle and offside is
     * false at a time. The goal, on-net and corner flags are set by selectEvent from the shot
     * number.
     */
    boolean shotTouch = true, foulTouch = true, passTouch = true, tackleTouch = true, offsideTouch = true, goalShotTouch = true, onNetShotTouch = true, cornerShotTouch = true;
    /**
     * Same convention. Miss and blocked come from shot numbers 3 and 4. incompletePassTouch is
     * false only when the chosen pass has number 7.
     */
    boolean missShotTouch = true, blockedShotTouch = true, incompletePassTouch = true;

    /**
     * The sheet holding the event form. Its state decides whether the rink accepts touches and
     * whether the outer buttons are enabled, through the callback registered in init.
     */
    private BottomSheetBehavior bSheet;
    View bottomLayout;
    LinearLayout backgroundContainer;
    FloatingActionButton goaliePicker;
    /**
     * margin is the goalie picker's side offset computed in getDeviceMeasurements. rinkWidth and
     * rinkHeight are the last pitch size in pixels that the rink reported; they turn stored
     * fractions back into pixels. period is 0 before the start, 1 and 2 for the halves, 3 and 4
     * for overtime and 5 for penalties; entering the period switch with 5 ends the game.
     */
    int margin, rinkWidth, rinkHeight, myScore = 0, oppScore = 0, period = 0;
    private RecyclerView mRecyclerView;

    TextView myTeamSymbol, oppTeamSymbol, teamName, leftZone, rightZone, periodDisplay, rightTeamName, leftTeamName, leftTeamSym, rightTeamSym;
    TextView progressDisplay;
    ImageView myTeamImage, oppTeamImage, leftTeamImage, rightTeamImage, swapRink, deleteButton;
    ImageButton done, cancel;
    Button shot, pass, foul, tackle, offside, startGameButton, menu, bComments, bStats, shotGoalie, help, infoButton;
    Button substitutesButton;
    TextView scoreDisplay;
    RinkView rinkView;
    FrameLayout team1Click, team2Click;

    TextView qualityTextView, eventSelectedTextView;
    Switch qualitySwitch, againstSwitch, showHidePassSwitch;
    Bundle bundle;
    Game gameObj = null;
    Team myTeam, oppTeam;
    GradientDrawable gd;
    TextView titleLargeScreen, helpLargeScreen;
    ImageView backLargeScreen;
    private EventPlayersAdapter playerAdapter;

    /**
     * Every player passed in under "PlayersOnIce", substitutes included. A status of 0 means
     * playing, 1 substituted and 3 sent off by a red card. The same objects are updated in place
     * by changedPlayers and setRedCardToPlayer.
     */
    ArrayList<Player> playersOnIce = new ArrayList<>();
    /**
     * Players with status 0, rebuilt by updatePlayersPlaying in the order of playersOnIce.
     * loadPlayersEvent gives the grid the same filtered list, so a grid position is also an index
     * into this list. The goal lookups rely on that when they call playersPlaying.get(position).
     */
    ArrayList<Player> playersPlaying = new ArrayList<>();

    /**
     * team1Touch and team2Touch use the inverted convention: the team whose flag is false made the
     * event. shotDirection is the direction flag the rink reports with each stroke, and onShotDraw
     * uses it to pick the team.
     */
    boolean showHidePass = false, team1Touch = true, team2Touch = true, shotDirection = false;
    /**
     * gameDirection true means team 1 plays from the left; it is stored on events as "L" or "R".
     * largeScreen is set by checkLargeScreen during init. allowedBackPressed is false during play
     * and during an upload. isUpdate is true while an event from the spinner is being edited, so
     * that Done rewrites it instead of inserting a new one.
     */
    boolean gameDirection = true, largeScreen = false, allowedBackPressed = true, gameEnded = false, isUpdate = false;
    /**
     * Mirrors againstSwitch. For an opposing-team event it shows the player grid, so a player of
     * team 1 can be marked for an own goal.
     */
    Boolean againstGoal = false;
    /**
     * Stroke ends in rink pixels as last reported by onShotDraw. goalieX and goalieY are pixels
     * within the goalie view, except while goalieFractions is true, when they still hold 0 to 1
     * fractions.
     */
    float shotX, shotY, shotX2, shotY2, goalieX = 0, goalieY = 0;
    /**
     * qualityShot is 2 when the quality switch is on and 1 when it is off. goalieWidth and
     * goalieHeight are the goalie view's last reported size; they stay 0 until a goalie view has
     * reported once.
     */
    int qualityShot = 2, goalieWidth, goalieHeight;
    /**
     * The point given to the open goal dialog's GoalieView, which draws it, and that view;
     * goalieFractions says that goalieX and goalieY still hold an edited event's stored fractions.
     */
    float[] goalieAvg;
    GoalieView goalieView;
    boolean goalieFractions = false;
    /**
     * Six-slot counters: slots 0 to 4 are periods 1 to 5 (index period - 1) and slot 5 is the
     * total. The small-screen arrays belong to a team. The large-screen left and right arrays
     * belong to a side of the pitch, so swapRinkView exchanges them when the teams change ends.
     */
    private int[] myTeamGoalsMini, myTeamShotsMini, oppTeamGoalsMini, oppTeamShotsMini, leftGoals, rightGoals, leftShots, rightShots;
    /**
     * Grid adapters for the two sides. updateScores hands them the current arrays after every
     * change, including after the arrays are swapped.
     */
    private MiniScoreGrid leftScoreAdapter, rightScoreAdapter;

    Dialog mDialog;
    GamePresenter mGamePresenter;
    GameEventPresenter eventPresenter;
    Event gameEvent;
    GameEventRepository eventRepository;
    GameRepository gameRepository;
    ProgressBar progressBar;
    GetReportPresenter getReportPresenter;
    GamePlayActivityPresenter gamePlayActivityPresenter;
    String userName, userEmail, password, deviceID;
    SharedPreferences storedDetails;
    public static final int REQUEST_CODE = 1, REQUEST_CODE_HELP = 106;
    /**
     * Goalies from the intent. The floating picker opens only when two or more are listed.
     */
    List<Player> goalieList = null;
    Player goalieSelected;
    LinearLayout progressBarLayout, leftGrid, rightGrid;
    GameMenuFragment fragment;
    InfoGameDialog infogameFragment;
    SubstitutesDialog substitutesFragment;
    EventsSelectDialog eventsFragment;
    /**
     * Text from CommentFragment, returned through commentsCallBack and written onto the game in
     * gameFinished.
     */
    String comments = null;
    /**
     * Spinner labels and the events they stand for. Label 0 is the "Undo Events" header and label
     * i describes gameEventsList entry i - 1. The event list holds at most ten events, newest
     * first.
     */
    List<String> descList = new ArrayList<>();
    List<Event> gameEventsList = new ArrayList<>();
    SpinnerAdapter spinnerAdapterDescr;
    Spinner mSpinner;
    /**
     * Spinner index of the event being edited, or -1 when none is. The event itself is
     * gameEventsList entry spinnerPosition - 1.
     */
    int spinnerPosition = -1;
    /**
     * Set only by askContinueGame and the upload prompt, and dismissed in onDestroy. The other
     * prompt dialogs use local variables with the same name.
     */
    Dialog promptDialog = null;
    boolean showPopUp = true;
    /**
     * Set by selectEvent when the chosen foul has number 4, with the game time from the dialog.
     * getGameEvent reads both and sends the scoring player off.
     */
    boolean wasRedCard = false;
    String timeRedCard = "";
    OnIceChangesRepository playerChangesRepository;
    PlayersOnIceRepository playersOnIceRepository;

    /**
     * Colour class for the stroke being saved, set by setPaintColour. NONE, used for tackles and
     * offsides, means nothing is drawn.
     */
    Constants.EventType paintColor;
    /**
     * Keys inside the "UserSettings" shared preferences file read in init and written in
     * passwordMismatchCallBack and the upload prompt.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String DEVICEID_KEY = "DeviceID";
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow"; // key stored in share preferences


    static {
        // Lets AppCompat inflate vector drawables from resources. Being in a static block, it runs
        // once when the class loads, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        init();
        if (gameObj != null) {
            if (gameObj.getGameState() == 1) {
                if (largeScreen) {
                    startGameLargeScreen();
                } else {
                    startGame();
                }
            } else if (!largeScreen) {
                startGameForSmallerScreens();
            }
        } else if (!largeScreen) {
            startGameForSmallerScreens();
        }

    }

    /**
     * Order matters here: checkLargeScreen sets largeScreen before the code below branches on it
     * to create the mini arrays, the menu listener and the spinner adapter. The intent extras must
     * also be read before the team images and the player grid are set up.
     */
    private void init() {
        myTeamSymbol = findViewById(R.id.Event_myTeamMark);
        oppTeamSymbol = findViewById(R.id.Event_oppMark);
        myTeamImage = findViewById(R.id.Event_myTeamImage);
        oppTeamImage = findViewById(R.id.Event_oppImage);

        team1Click = findViewById(R.id.Team1Click);
        team2Click = findViewById(R.id.Team2Click);

        leftTeamSym = findViewById(R.id.GameEvent_LeftTeamSymbol);
        rightTeamSym = findViewById(R.id.GameEvent_RightTeamSymbol);
        leftTeamName = findViewById(R.id.GameEvent_LeftTeamName);
        rightTeamName = findViewById(R.id.GameEvent_RightTeamName);

        teamName = findViewById(R.id.Event_TextViewTeamName);
        bottomLayout = findViewById(R.id.bottom_sheet);
        rinkView = findViewById(R.id.rinkView);

        done = findViewById(R.id.Event_Done);
        cancel = findViewById(R.id.Event_Cancel);
        shot = findViewById(R.id.Event_Shot);
        pass = findViewById(R.id.Event_Pass);
        foul = findViewById(R.id.Event_Foul);
        tackle = findViewById(R.id.Event_Tackle);
        offside = findViewById(R.id.Event_Offside);
        shotGoalie = findViewById(R.id.Event_Goalie);
        // The goalie button opens a fresh GoalieView dialog showing the point already chosen for
        // this event.
        shotGoalie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShotGoalie();
            }
        });

        qualitySwitch = findViewById(R.id.Switch);
        againstSwitch = findViewById(R.id.SwitchGoalAgainst);
        qualityTextView = findViewById(R.id.Event_TextViewQuality);
        eventSelectedTextView = findViewById(R.id.Event_TextSelect);
        backgroundContainer = findViewById(R.id.rlContainer);
        leftGrid = findViewById(R.id.LeftScoreGrid);
        rightGrid = findViewById(R.id.RightScoreGrid);
        swapRink = findViewById(R.id.GameEvent_swap);
        bSheet = BottomSheetBehavior.from(bottomLayout);

        periodDisplay = findViewById(R.id.GameEvent_Period);
        startGameButton = findViewById(R.id.StartGame);
        leftZone = findViewById(R.id.GameEvent_Zone1);
        rightZone = findViewById(R.id.GameEvent_Zone3);

        leftZone.setText(getResources().getString(R.string.Defensive_Zone));
        rightZone.setText(getResources().getString(R.string.Offensive_Zone));

        menu = findViewById(R.id.GameEvent_Menu_Back);
        scoreDisplay = findViewById(R.id.GameEvent_ScoreDisplay);
        substitutesButton = findViewById(R.id.GameEvent_Substitutes);
        infoButton = findViewById(R.id.GameEvent_Info);

        goaliePicker = findViewById(R.id.FloatingButton);
        deleteButton = findViewById(R.id.Event_Delete);

        // The goalie picker, comments, stats, substitutes and info buttons stay disabled until the
        // period switch starts the game.
        goaliePicker.setEnabled(false);

        leftTeamImage = findViewById(R.id.GameEvent_LeftTeamImage);
        rightTeamImage = findViewById(R.id.GameEvent_RightTeamImage);

        helpLargeScreen = findViewById(R.id.Help);
        backLargeScreen = findViewById(R.id.Back);
        titleLargeScreen = findViewById(R.id.Title);

        bComments = findViewById(R.id.GameEvent_Comments);
        bComments.setEnabled(false);
        bStats = findViewById(R.id.GameEvent_Stats);
        bStats.setEnabled(false);
        substitutesButton.setEnabled(false);
        infoButton.setEnabled(false);

        help = findViewById(R.id.GameEvent_Help);

        storedDetails = getSharedPreferences(USERSETTINGS, 0);
        showHidePassSwitch = findViewById(R.id.ShowHide_Pass);

        // The presenters take a background executor, a main-thread poster and this activity as
        // their view. Their results arrive through the callback methods further down.
        eventRepository = GameEventRepo.getInstance(Soccer.getContext());
        eventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        mSpinner = findViewById(R.id.GameEvent_EventSpinner);
        gameRepository = GameRepo.getInstance(Soccer.getContext());
        mGamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressDisplay = findViewById(R.id.ProgressBarTextView);
        progressBarLayout.bringToFront();
        // Tints the indeterminate progress spinner with the app colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gamePlayActivityPresenter = new GamePlayActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        storedDetails = getSharedPreferences(USERSETTINGS, 0);
        userName = storedDetails.getString(USERNAME_KEY, null);
        userEmail = storedDetails.getString(USEREMAIL_KEY, null);
        deviceID = storedDetails.getString(DEVICEID_KEY, null);
        // The stored password is decrypted once here and sent with each report upload;
        // passwordMismatchCallBack replaces it.
        password = PasswordStorage.decrypt(storedDetails.getString(USERPASSWORD_KEY, null));

        // An empty user name, rather than null, lets gameFinished compare it directly; the upload
        // prompt is offered only when it is not empty.
        if (userName == null) {
            userName = "";
        }

        // findViewById returns null for views a layout does not contain, so the views used only on
        // large screens are null-checked before use.
        if (titleLargeScreen != null) {
            titleLargeScreen.setText(getResources().getString(R.string.Title_Game));
        }

        // Dragging the sheet snaps it back to expanded, so only Done and Cancel collapse it.
        // Collapsing re-enables the rink and buttons. On large screens it also resets the spinner
        // to its header and spinnerPosition to -1, so the same entry can be chosen again; the
        // header selection itself does nothing in the spinner listener.
        bSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    rinkView.disableTouchListener();
                    disableButtons();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (largeScreen) {
                        mSpinner.setSelection(0);
                        spinnerPosition = -1;
                    }
                    rinkView.enableTouchListener();
                    enableButtons();
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    rinkView.disableTouchListener();
                    disableButtons();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Both sizes use five columns; only the spacing and the rink label size differ. A large
        // screen also builds the two score grids here.
        if (checkLargeScreen()) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
            setUpScoreGrid();
            rinkView.setTextSize(10.0F);
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(4));
            rinkView.setTextSize(8.0F);
        }
        playerAdapter = new EventPlayersAdapter();
        mRecyclerView.setAdapter(playerAdapter);

        // Extras read: "Game", "Goalie", "GoalieList", and below "PlayersOnIce". The later read of
        // "PlayersOnIce" uses bundle without a null check, so this activity needs its extras.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            gameObj = (Game) bundle.getSerializable("Game");
            goalieSelected = (Player) bundle.getSerializable("Goalie");
            goalieList = (List<Player>) bundle.getSerializable("GoalieList");

        }

        if(gameObj != null) {
            myTeam = gameObj.getTeam1();
            oppTeam = gameObj.getTeam2();

            // A non-empty image path is loaded from the file into a circular view with Picasso;
            // otherwise a coloured oval with the team's short name stands in. The header and the
            // pitch labels both start with team 1 on the left.
            if (gameObj.getTeam1().getTeamImage() != null && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                myTeamImage.setVisibility(View.VISIBLE);
                myTeamSymbol.setVisibility(View.GONE);

                Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(myTeamImage);
            } else {
                myTeamImage.setVisibility(View.GONE);
                myTeamSymbol.setVisibility(View.VISIBLE);
                gd = setColourTeamSymbol(gameObj.getTeam1().getTeamColor());
                myTeamSymbol.setBackground(gd);
                myTeamSymbol.setText(gameObj.getTeam1().getTeamShort());
            }

            if (gameObj.getTeam2().getTeamImage() != null && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                oppTeamImage.setVisibility(View.VISIBLE);
                oppTeamSymbol.setVisibility(View.GONE);

                Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(oppTeamImage);
            } else {
                oppTeamImage.setVisibility(View.GONE);
                oppTeamSymbol.setVisibility(View.VISIBLE);
                gd = setColourTeamSymbol(gameObj.getTeam2().getTeamColor());
                oppTeamSymbol.setBackground(gd);
                oppTeamSymbol.setText(gameObj.getTeam2().getTeamShort());
            }

            if (gameObj.getTeam1().getTeamImage() != null && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                leftTeamImage.setVisibility(View.VISIBLE);
                leftTeamSym.setVisibility(View.GONE);

                Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
            } else {
                gd = setColourTeamSymbol(gameObj.getTeam1().getTeamColor());
                leftTeamSym.setBackground(gd);
                leftTeamSym.setText(gameObj.getTeam1().getTeamShort());
            }

            if (gameObj.getTeam2().getTeamImage() != null && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                rightTeamImage.setVisibility(View.VISIBLE);
                rightTeamSym.setVisibility(View.GONE);

                Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
            } else {
                gd = setColourTeamSymbol(gameObj.getTeam2().getTeamColor());
                rightTeamSym.setBackground(gd);
                rightTeamSym.setText(gameObj.getTeam2().getTeamShort());
            }
            leftTeamName.setText(gameObj.getTeam1().getTeamName());
            rightTeamName.setText(gameObj.getTeam2().getTeamName());


            // Shows the chosen goalie's shirt number on the rink.
            if(goalieSelected != null) {
                rinkView.setGoalie(Integer.toString(goalieSelected.getNumber()));
            }
            gd = null;
        }

        // Quality on gives 2, off gives 1, and the thumb and track are tinted to match. The switch
        // is set after the listener is attached, so a change of state passes through it and
        // updates qualityShot and the tint together.
        qualitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    qualityShot = 2;
                } else {
                    qualityShot = 1;
                }

                switchColor(isChecked);
            }
        });
        qualitySwitch.setChecked(true);

        // For an opposing-team event the grid is shown only while goal-against is on, so an own
        // goal by a team 1 player can be marked. For team 1 events the grid stays visible either
        // way.
        againstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    againstGoal = true;
                    if (!team2Touch) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                } else {
                    againstGoal = false;
                    if (!team2Touch) {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        againstSwitch.setChecked(false);

        showHidePassSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showHidePass = true;
                } else {
                    showHidePass = false;
                }
            }
        });

        // updatePlayersPlaying has to run before loadPlayersEvent: both keep status 0 players in
        // the same order, which keeps grid positions and playersPlaying indices matched.
        playersOnIce = (ArrayList<Player>) bundle.getSerializable("PlayersOnIce");
        updatePlayersPlaying();
        loadPlayersEvent();

        team1Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                team1Selected();
            }
        });

        team2Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                team2Selected();
            }
        });

        shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shotSelected();

            }
        });

        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passSelected();
            }
        });

        foul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foulSelected();
            }
        });

        tackle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackleSelected();
            }
        });

        offside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offsideSelected();
            }
        });

        // Checks the player choice before saving. A goal for team 1 needs a "Green" scorer; a goal
        // for the opposing team needs any selection. Any other team 1 event needs a single
        // selected player, while other opposing-team events are saved without one.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shotTouch && !goalShotTouch)    // meaning a goal was selected
                {
                    // team1Touch false means team 1 made the event.
                    if (!team1Touch) {
                        if (checkPlayerShotSelected()) {
                            updateAllGameEvents();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        if (checkPlayerShotSelectedOpp()) {
                            updateAllGameEvents();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    }

                } else
                {
                    if (!team1Touch) {
                        // check if there was a player selected
                        if (checkPlayerSelected()) {
                            updateAllGameEvents();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        updateAllGameEvents();
                    }
                }
            }
        });

        // Clearing isUpdate makes the next Done insert a new event instead of overwriting the one
        // that was being edited.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpdate = false;
                bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Present only in some layouts. The rink gets the flipped direction first, and
        // swapRinkView then flips gameDirection itself, so both end up with the same value.
        if (swapRink != null) {
            swapRink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rinkView.setGameDirection(!gameDirection);
                    rinkView.clearRink();

                    swapRinkView();
                }
            });
        }

        // Small screens count per team in these arrays and hand them to the game menu; large
        // screens create their per-side arrays in setUpScoreGrid.
        if (!largeScreen) {
            myTeamGoalsMini = new int[6];
            myTeamShotsMini = new int[6];
            oppTeamGoalsMini = new int[6];
            oppTeamShotsMini = new int[6];
        }

        if (!largeScreen) {
        // During play (allowedBackPressed false) this opens the game menu with the per-team counts
        // and spinner labels. After the game ends it returns to GameActivity. Before the start it
        // goes back to PlayersActivity with the game.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowedBackPressed) {
                    FragmentManager fm = getFragmentManager();
                    fragment = GameMenuFragment.newInstance(gameObj, myTeamShotsMini, myTeamGoalsMini, oppTeamShotsMini, oppTeamGoalsMini, (ArrayList<String>) descList);
                    fragment.show(fm, "dialog");

                } else if (gameEnded) {
                    Intent in = new Intent(Soccer.getContext(), GameActivity.class);
                    in.putExtra("TeamObj", gameObj.getTeam1());
                    startActivity(in);
                    finish();

                } else {
                    Intent in = new Intent(Soccer.getContext(), PlayersActivity.class);
                    in.putExtra("Team", gameObj.getTeam1());
                    in.putExtra("GameObj", gameObj);
                    in.putExtra("FromScreen", "Game");
                    startActivity(in);
                    finish();
                }
            }
        });
        }


        playerChangesRepository = OnIceChangesRepo.getInstance(Soccer.getContext());
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        // The dialog gets the whole squad, and its answer arrives in changedPlayers.
        substitutesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                substitutesFragment = SubstitutesDialog.newInstance(playersOnIce);
                substitutesFragment.show(fm, "dialog");
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                infogameFragment = new InfoGameDialog();
                infogameFragment.show(fm, "dialog");
            }
        });


        goaliePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two goalies there is nothing to choose, so the tap is ignored.
                if (goalieList != null) {
                    if (goalieList.size() >= 2) {
                        showGoaliePickerDialog(goalieList);
                    }
                }
            }
        });

        bComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                CommentFragment fragment = CommentFragment.newInstance(comments);
                fragment.show(fm, "comment");
            }
        });

        if (largeScreen) {
            spinnerAdapterDescr = new SpinnerAdapter(this);
            mSpinner.setAdapter(spinnerAdapterDescr);
        }

        if (mSpinner != null) {
            // Position 0 is the "Undo Events" header, so it does nothing. Item n opens
            // gameEventsList entry n - 1 for editing, after the grid colours and the adapter
            // selections are cleared so no marks from earlier events remain. For example, choosing
            // item 3 edits the third newest event.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int num = position;
                    if (num != 0) {
                        spinnerPosition = -1;

                        // get the GameEvent from the global list and pass it to be opened for edit
                        gameEvent = gameEventsList.get(num - 1);
                        spinnerPosition = num;

                        clearBackground();
                        playerAdapter.reset();
                        editGameEvent(gameEvent);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Deletion goes through a confirmation; promptDialog with attentionMessage true removes
        // the event being edited.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog(getResources().getString(R.string.Attention_Message), getResources().getString(R.string.Attention), true);

            }
        });

        bStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Soccer.getContext(), StatsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GameObj", gameObj);
                bundle.putString("FromScreen", "GamePlayActivity");
                i.putExtras(bundle);
                // Opened for a result with REQUEST_CODE; onActivityResult only passes it to the
                // superclass.
                startActivityForResult(i, REQUEST_CODE);
            }
        });


        if (!largeScreen) {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Soccer.getContext(), OverviewActivity.class);
                    i.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
                    startActivityForResult(i, REQUEST_CODE_HELP);
                }
            });
        }


        if (helpLargeScreen != null) {
            helpLargeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Soccer.getContext(), OverviewActivity.class);
                    i.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
                    startActivityForResult(i, REQUEST_CODE_HELP);
                }
            });
        }

        if (backLargeScreen != null) {
            // The large-screen back arrow acts only when allowed: to GameActivity after the end,
            // or to PlayersActivity before the start.
            backLargeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allowedBackPressed) {
                        if (gameEnded) {
                            Intent in = new Intent(Soccer.getContext(), GameActivity.class);
                            in.putExtra("TeamObj", gameObj.getTeam1());
                            startActivity(in);
                            finish();

                        } else {
                            Intent in = new Intent(Soccer.getContext(), PlayersActivity.class);
                            in.putExtra("Team", gameObj.getTeam1());
                            in.putExtra("GameObj", gameObj);
                            in.putExtra("FromScreen", "Game");
                            startActivity(in);
                            finish();
                        }
                    }
                }
            });

        }
    }

    private void loadPlayersEvent() {
        // controls the players loaded onto recycler view
        ArrayList<Player> activePlayers = new ArrayList<>();

        if (!(playersOnIce.size() == 0)) {
            for (Player player : playersOnIce) {
                Log.e("PLAYERS INIT", "- " + player.getStatus());
                if (player.getStatus() == 0) {
                    activePlayers.add(player);
                }
            }
        }


        playerAdapter.addPlayersList(activePlayers);
    }


    private void updateAllGameEvents() {
        // Done path. A return of 1 means a foul or pass had no detail chosen, so nothing is drawn.
        // An edited event is redrawn only if it belongs to the current period, because the rink is
        // cleared at every period change; its stored fractions are multiplied by the current rink
        // size. A new event draws the stroke the rink already holds, and the sheet closes even
        // when nothing was saved.
        if (isUpdate) {   // need to update record within list

            int flag = updateGameEvent();

            if (gameEvent.getPeriod() == period && paintColor != Constants.EventType.NONE && flag != 1) {
                // check if it is in the same period, otherwise it cant be drawn

                rinkView.setPaint(paintColor);
                rinkView.updateDraw(gameEvent.getShotX() * rinkWidth, gameEvent.getShotY() * rinkHeight, gameEvent.getShotX2() * rinkWidth, gameEvent.getShotY2() * rinkHeight);
            }

            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {


            int flag = getGameEvent();

            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

            // Cleared so that the next foul or pass needs a new choice before it can be saved.
            foulSelected = null;
            passSelected = null;

            if (paintColor != Constants.EventType.NONE && flag != 1) {
                rinkView.setPaint(paintColor);
                rinkView.appendDraw();
            }

        }
    }

    private void startOnIceChanges() {
        // Writes one starting record per squad member at "00:00": "P" for players with status 0
        // and "S" for the rest, all with an empty previous status.
        if (!(playersOnIce.size() == 0)) {
            for (Player player : playersOnIce) {

                OnIceChanges changes = new OnIceChanges();
                changes.setPlayerID(player.getPlayerID());
                changes.setGameID(gameObj.getGameID());
                changes.setTimeInGame("00:00");
                if (player.getStatus() == 0) {
                    changes.setStatusFrom("");
                    changes.setStatusTo("P");
                } else {
                    changes.setStatusFrom("");
                    changes.setStatusTo("S");
                }
                playerChangesRepository.insertOnIceChanges(changes);
            }
        }
    }

    private void switchColor(boolean isChecked) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (isChecked) {
                qualitySwitch.getThumbDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
            } else {
                qualitySwitch.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            }

            if (!isChecked) {
                qualitySwitch.getTrackDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            } else {
                qualitySwitch.getTrackDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
            }
        }
    }


    private void openShotGoalie() {

        GoalieView v = new GoalieView(this);
        v.setCallback(this);

        Constants.EventType type = null;

        if (!shotTouch) { // a shot was taken

            if (!missShotTouch || !blockedShotTouch || !cornerShotTouch) {
                if (team1Touch)
                    type = Constants.EventType.MISS_MYTEAM;
                else
                    type = Constants.EventType.MISS_OPPTEAM;
            } else if (!onNetShotTouch) {
                if (team1Touch)
                    type = Constants.EventType.ONNET_MYTEAM;
                else
                    type = Constants.EventType.ONNET_OPPTEAM;
            } else if (!goalShotTouch) {
                if (team1Touch)
                    type = Constants.EventType.GOAL_MYTEAM;
                else
                    type = Constants.EventType.GOAL_OPPTEAM;
            }

        } else if (!passTouch) { // a pass was taken

            if (!incompletePassTouch) {
                if (team1Touch)
                    type = Constants.EventType.PASS_INCOMPLETE_MYTEAM;
                else
                    type = Constants.EventType.PASS_INCOMPLETE_OPPTEAM;
            } else {
                if (team1Touch)
                    type = Constants.EventType.PASS_MYTEAM;
                else
                    type = Constants.EventType.PASS_OPPTEAM;
            }

        } else if (!foulTouch) { // a foul was taken

            if (team1Touch)
                type = Constants.EventType.FOUL_MYTEAM;
            else
                type = Constants.EventType.FOUL_OPPTEAM;

        }

        // The goalie view gets the last mark in pixels, which is 0,0 for a new event, or an edited
        // event's stored fractions before a goalie view has reported its size.
        goalieAvg = new float[]{goalieX, goalieY};
        goalieView = v;
        // The array, not a copy, is kept in goalieAvg, so onShotGoalieDrawfloat can rewrite it in
        // place and invalidate goalieView once the view reports its size.
        if (type != null) v.drawnPoint(type, goalieAvg, team1Touch);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showGoaliePickerDialog(final List<Player> goalieList) {
        // Each label reads "Name: first, # number", and the tapped index picks the same entry from
        // goalieList; the rink then shows the new goalie's number.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WarningDialog);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.listview_dialog, R.id.TextViewDisplay);

        for (Player p : goalieList) {
            arrayAdapter.add("Name: " + p.getFirstName() + ", " + "# " + Integer.toString(p.getNumber()));
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                goalieSelected = goalieList.get(which);
                rinkView.setGoalie(Integer.toString(goalieSelected.getNumber()));
                rinkView.changedGoalie();
                dialog.dismiss();
            }
        });

        builder.show();
        builder.setCancelable(true);
    }


    /**
     * True when the grid holds a single green selection.
     */
    public boolean checkPlayerSelected() {
        if (playerAdapter.getGreenSelectedPlayer() != null) {
            return true;
        } else
            return false;
    }

    /**
     * The adapter's goal map is keyed by colour name, each key holding a list of grid positions. A
     * team 1 goal counts as having a scorer when a "Green" key is present.
     */
    public boolean checkPlayerShotSelected() {
        boolean flag = false;
        for (Map.Entry<String, ArrayList<Integer>> item : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (item.getKey().equalsIgnoreCase("Green")) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * For an opposing goal, any entry in the map, such as a "Grey" own-goal mark, is enough.
     */
    public boolean checkPlayerShotSelectedOpp() {
        if (playerAdapter.getOppGoalSelectedPlayers().size() != 0) {
            return true;
        } else
            return false;
    }

    private void showPrompt(String message) {

        if (!GamePlayActivity.this.isFinishing()) {
            final AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(GamePlayActivity.this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void setUpScoreGrid() {
        // Both containers hold a grid with the same id, so each is looked up within its own
        // container.
        RecyclerView leftScoreRecyclerView = leftGrid.findViewById(R.id.miniScoreGrid);
        RecyclerView rightScoreRecyclerView = rightGrid.findViewById(R.id.miniScoreGrid);
        leftGoals = new int[6];     // one column per period plus the total
        rightGoals = new int[6];
        leftShots = new int[6];
        rightShots = new int[6];

        leftScoreAdapter = new MiniScoreGrid(leftShots, leftGoals);
        rightScoreAdapter = new MiniScoreGrid(rightShots, rightGoals);
        leftScoreRecyclerView.setAdapter(leftScoreAdapter);
        leftScoreRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        leftScoreRecyclerView.setHasFixedSize(true);

        rightScoreRecyclerView.setAdapter(rightScoreAdapter);
        rightScoreRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rightScoreRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void getDeviceMeasurements(int width, int height, int screenWidth, int screenHeight) {

        FrameLayout.LayoutParams l2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        margin = ((screenWidth - width) / 2) + 30;
        l2.setMarginStart(margin);
        goaliePicker.setLayoutParams(l2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The rink reports strokes and sizes to this activity from here on.
        rinkView.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Frees the rink's bitmap and closes any dialog still kept in promptDialog.
        super.onDestroy();
        rinkView.clearBitmap();
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }


    private void startGameForSmallerScreens() {
        // Start dialog for small screens; touching outside does not close it. A game of type 0
        // asks for confirmation before starting, while any other type starts at once. Its swap
        // button flips the rink and the sides before kick-off.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.startgame_dialog);

        ImageView swapDialogRink = mDialog.findViewById(R.id.Dialog_swap);
        Button startGameDialog = mDialog.findViewById(R.id.Dialog_StartGame);

        if (gameObj.getGameType() != 0) {
            startGameDialog.setText(getResources().getString(R.string.Start_Test));
        } else {
            startGameDialog.setText(getResources().getString(R.string.Start_Game));
        }

        mDialog.setCanceledOnTouchOutside(false);

        swapDialogRink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();

                swapRinkViewSmallScreen();
            }
        });

        startGameDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameObj.getGameType() == 0) {
                    promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(R.string.Game_Start_Title), false);
                } else {
                    startGame();
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void promptDialog(String msg, String title, final boolean attentionMessage) {

        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);

        TextView text = promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = promptDialog.findViewById(R.id.Dialog_Header);
        Button ok = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancel = promptDialog.findViewById(R.id.Dialog_Cancel);

        promptDialog.setCanceledOnTouchOutside(false);

        header.setText(title.toUpperCase());
        text.setText(msg);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attentionMessage) {
                    gameEventsList.remove(spinnerPosition - 1);
                    descList.remove(spinnerPosition);
                    if (largeScreen)
                        spinnerAdapterDescr.addList(descList);
                    isUpdate = false;
                    rinkView.deleteEventShots(gameEvent.getShotX() * rinkWidth, gameEvent.getShotY() * rinkHeight);
                    clearPreviousScores();
                    eventPresenter.deleteGameEvent(eventRepository, Constants.GameEventQuery.DELETE_EVENT, gameEvent);
                    bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else {
                    // Period-end rules. A test game (type -1) ends after period 1. After period 2
                    // a decided game ends, and a tie asks about overtime or penalties. After
                    // period 4 a decided game ends, and a tie offers penalties only. For example,
                    // 2-2 after period 2 leads to askContinueGame(false). Any other period simply
                    // advances.
                    if (period == 1 && gameObj.getGameType() == -1) {
                        period = 5;  // force end of game
                        if (largeScreen) {
                            startGameLargeScreen();
                        } else {
                            startGame();
                        }

                    } else if (period == 2 && myScore != oppScore) {
                        period = 5;  // force end of game
                        if (largeScreen) {
                            startGameLargeScreen();
                        } else {
                            startGame();
                        }
                    } else if (period == 2) {
                        askContinueGame(false);
                    } else if (period == 4 && myScore != oppScore) {
                        period = 5;  // end of game
                        if (largeScreen) {
                            startGameLargeScreen();
                        } else {
                            startGame();
                        }
                    } else if (period == 4) {
                        askContinueGame(true);
                    } else {
                        if (largeScreen) {
                            startGameLargeScreen();
                        } else {
                            startGame();
                        }
                    }
                }
                promptDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();

    }

    public void askContinueGame(Boolean askEnd) {
        // "No" sets period 5 so the switch ends the game. "Overtime" sets period 2 so the switch
        // shows Overtime 1 and moves to 3. "Penalty" sets period 4 so the switch shows penalties
        // and moves to 5. askEnd hides the overtime button and uses the penalties-only message.
        promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt3);

        TextView text = promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = promptDialog.findViewById(R.id.Dialog_Header);
        Button no = promptDialog.findViewById(R.id.Dialog_Cancel);
        Button later = promptDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        Button contin = promptDialog.findViewById(R.id.Dialog_Continue);

        promptDialog.setCanceledOnTouchOutside(false);
        header.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        text.setText(getResources().getString(R.string.Message_Prompt4));
        no.setText("No");
        later.setText("Overtime");
        contin.setText("Penalty");

        if (askEnd) {
            later.setVisibility(View.GONE);
            text.setText(getResources().getString(R.string.Message_Prompt4_1));
        }

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = 5;  // end of game
                if (largeScreen) {
                    startGameLargeScreen();
                } else {
                    startGame();
                }
                promptDialog.dismiss();
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = 2;  // continue to overtime
                if (largeScreen) {
                    startGameLargeScreen();
                } else {
                    startGame();
                }
                promptDialog.dismiss();
            }
        });

        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = 4;  // continue to penalties
                if (largeScreen) {
                    startGameLargeScreen();
                } else {
                    startGame();
                }
                promptDialog.dismiss();
            }
        });

        promptDialog.show();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean checkLargeScreen() {
        // True for the large and xlarge screen size buckets; also stores the answer in
        // largeScreen.
        boolean large = false;
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // layout-large or layout-xlarge
            large = true;
        }
        largeScreen = large;
        return large;
    }

    private GradientDrawable setColourTeamSymbol(String colour) {
        // An 80 by 80 oval filled with the team colour; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        gd = new GradientDrawable();
        gd.setColor(Color.parseColor(colour));

        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(80, 80);

        return gd;
    }


    public void shotSelected() {
        // The first press selects shot and resets the other four buttons. A second press skips
        // that but still reopens the detail dialog, so the shot type can be changed. The grid is
        // shown for an opposing-team shot only when goal-against is off.
        if (shotTouch) {
            shotTouch = !shotTouch;
            shot.setBackgroundResource(R.drawable.radio_event_selected);
            shot.setTextColor(Color.WHITE);

            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(Color.BLACK);
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(Color.BLACK);
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(Color.BLACK);
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(Color.BLACK);

            passTouch = true;
            foulTouch = true;
            tackleTouch = true;
            offsideTouch = true;

            if (!team2Touch && !againstGoal) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            clearBackground();
        }
        FragmentManager fm = getFragmentManager();
        eventsFragment = EventsSelectDialog.newInstance(EventsSelectDialog.SelectEventType.EVENT_SHOT);
        eventsFragment.show(fm, "dialog");
    }

    public void passSelected() {
        // Marks pass, resets the others, hides the grid for opposing-team events and opens the
        // pass dialog.
        if (passTouch) {
            passTouch = !passTouch;
            pass.setBackgroundResource(R.drawable.radio_event_selected);
            pass.setTextColor(Color.WHITE);

            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(Color.BLACK);
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(Color.BLACK);
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(Color.BLACK);
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(Color.BLACK);

            shotTouch = true;
            foulTouch = true;
            tackleTouch = true;
            offsideTouch = true;

            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }

            clearBackground();

        }
        FragmentManager fm = getFragmentManager();
        eventsFragment = EventsSelectDialog.newInstance(EventsSelectDialog.SelectEventType.EVENT_PASS);
        eventsFragment.show(fm, "dialog");
    }

    public void foulSelected() {
        // Marks foul, resets the others, hides the grid for opposing-team events and opens the
        // foul dialog, which can report a red card.
        if (foulTouch) {
            foulTouch = !foulTouch;
            foul.setBackgroundResource(R.drawable.radio_event_selected);
            foul.setTextColor(Color.WHITE);

            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(Color.BLACK);
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(Color.BLACK);
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(Color.BLACK);
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(Color.BLACK);

            passTouch = true;
            shotTouch = true;
            tackleTouch = true;
            offsideTouch = true;

            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }

            clearBackground();
        }
        FragmentManager fm = getFragmentManager();
        eventsFragment = EventsSelectDialog.newInstance(EventsSelectDialog.SelectEventType.EVENT_FOUL);
        eventsFragment.show(fm, "dialog");
    }

    public void tackleSelected() {
        // A tackle has no details, so no dialog opens. The adapter returns to single selection and
        // the player kept from a goal selection is coloured green again.
        if (tackleTouch) {
            tackleTouch = !tackleTouch;
            tackle.setBackgroundResource(R.drawable.radio_event_selected);
            tackle.setTextColor(Color.WHITE);

            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(Color.BLACK);
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(Color.BLACK);
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(Color.BLACK);
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(Color.BLACK);

            passTouch = true;
            shotTouch = true;
            foulTouch = true;
            offsideTouch = true;

            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();   // colour the player that was already selected for a goal

        }
    }

    public void offsideSelected() {
        // Same as a tackle: no details, single selection and the kept player recoloured.
        if (offsideTouch) {
            offsideTouch = !offsideTouch;
            offside.setBackgroundResource(R.drawable.radio_event_selected);
            offside.setTextColor(Color.WHITE);

            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(Color.BLACK);
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(Color.BLACK);
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(Color.BLACK);
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(Color.BLACK);

            passTouch = true;
            shotTouch = true;
            foulTouch = true;
            tackleTouch = true;

            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();   // colour the player that was already selected for a goal

        }
    }

    public void team1Selected() {
        // Acts only when the choice changes. It colours the team bar, shows the grid and clears
        // row colours. If a goal is already selected, it puts the adapter in team 1 goal mode and
        // redraws the scorer and assists.
        if (team1Touch) {
            team1Touch = !team1Touch;
            team1Click.setBackgroundResource(R.drawable.radio_event_selected);
            team2Click.setBackgroundResource(R.drawable.radio_event_regular);

            team2Touch = true;

            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam1().getTeamColor()));
            teamName.setText(gameObj.getTeam1().getTeamName());
            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();  // clears all other players
            if (!shotTouch && !goalShotTouch) {   // a goal was selected
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }
        }
    }

    public void team2Selected() {
        // Shows the grid only when goal-against is on. If a goal is selected, the adapter switches
        // to opposing-goal mode and the own-goal marks are redrawn.
        if (team2Touch) {
            team2Touch = !team2Touch;
            team2Click.setBackgroundResource(R.drawable.radio_event_selected);
            team1Click.setBackgroundResource(R.drawable.radio_event_regular);
            team1Touch = true;

            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam2().getTeamColor()));
            teamName.setText(gameObj.getTeam2().getTeamName());
            if (againstGoal) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }

            clearBackground();
            if (!shotTouch && !goalShotTouch) { // a goal was selected
                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                setOppGoalPlayers();
            }
        }
    }


    public int getGameEvent() {
        // Builds a new event from the form. Positions are stored as fractions of the pitch, so a
        // stroke ending at x = 450 on a 900 pixel pitch is stored as 0.5. It returns 1 for a foul
        // or pass without a detail before anything is counted or stored, otherwise 0. The label is
        // set before shortDescrOperations because the spinner list is built from it, and the
        // insert is requested last.
        gameEvent = new Event();
        gameEvent.setGameID(gameObj.getGameID());
        gameEvent.setEventID(CommonUtili.generateRandomID());
        gameEvent.setShotX(shotX / rinkWidth);
        gameEvent.setShotY(shotY / rinkHeight);
        gameEvent.setShotX2(shotX2 / rinkWidth);
        gameEvent.setShotY2(shotY2 / rinkHeight);
        gameEvent.setPeriod(period);
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        gameEvent.setDateTime(timestamp);
        // Chosen here so updateAllGameEvents knows what colour, if any, to draw with after this
        // returns.
        setPaintColour();


        if (!shotTouch)  // meaning a shot was selected
        {
            gameEvent.setShotType(shotSelected.getNumber());       // shot type
            gameEvent.setShotWhere(whereSelected.getNumber());   // where on field
            gameEvent.setShotCategory(categorySelected.getNumber());       // shot category
        } else {
            if (!foulTouch)     // a foul was selected
            {
                if (foulSelected == null) {
                    return 1;
                } else {
                    gameEvent.setFouls(foulSelected.getNumber());
                }
            } else if (!passTouch)  // a pass was selected
            {
                if (passSelected == null) {
                    return 1;
                } else {
                    gameEvent.setPasses(passSelected.getNumber());
                }
            } else if (!tackleTouch)  // a tackle was selected
            {
                gameEvent.setTackles(1);
            } else if (!offsideTouch)  // an offside was selected
            {
                gameEvent.setOffsides(1);
            }
        }
        gameEvent.setEventQuality(qualityShot);
        if (gameDirection) {
            gameEvent.setOrientLR("L");
        } else {
            gameEvent.setOrientLR("R");
        }

        // The goalie point is stored as a fraction of the goalie view's size in the same way as
        // the pitch point.
        gameEvent.setGoalieX(goalieX / goalieWidth);
        gameEvent.setGoalieY(goalieY / goalieHeight);

        if (goalieSelected != null)
            gameEvent.setGoalieID(goalieSelected.getPlayerID());

        if (!team1Touch)  // event made by my team
        {
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            if (shotTouch || goalShotTouch)    // not a goal
            {
                if (playerAdapter.getGreenSelectedPlayer() != null) {
                    gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                    // When the foul was a red card, the selected player is sent off and leaves the
                    // playing list before the label is built.
                    if (wasRedCard) {
                        setRedCardToPlayer(playerAdapter.getGreenSelectedPlayer(), timeRedCard);
                    }
                } else {
                    gameEvent.setPlayerIDShot("0");
                }
            } else  // a goal
            {
                // Goal: the scorer and up to two assists come from the adapter's goal map, and the
                // home score goes up by one.
                gameEvent = setGoalMyTeamDetails(gameEvent);    // sets the scorer and assists
                myScore = myScore + 1;
            }
            if (largeScreen) {
                // update the mini Score Grid
                myTeamMiniScoreUpdate();
            } else {
                myTeamScoreUpdateSmallScreen();
            }

        } else {
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            if (!shotTouch && !goalShotTouch)   // a goal
            {
                // An opposing goal may carry an own-goal player of team 1. The shooter is always
                // "0", because no players are kept for the other team.
                gameEvent = setGoalOppTeamDetails(gameEvent);
                gameEvent.setPlayerIDShot("0");
                oppScore = oppScore + 1;
            } else
            {
                gameEvent.setPlayerIDShot("0");
            }
            if (largeScreen) {
                // update the mini Score Grid
                oppTeamMiniScoreUpdate();
            } else {
                oppTeamScoreUpdateSmallScreen();
            }
        }

        gameEvent = setShortDescr(gameEvent);
        shortDescrOperations(gameEvent);
        eventPresenter.insertGameEvent(eventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, gameEvent);
        return 0;
    }


    public int updateGameEvent() {
        // Returns 1, leaving the event untouched, when a foul or pass has no detail chosen.
        if (!foulTouch) {
            if (foulSelected == null) {
                return 1;
            }
        }
        if (!passTouch) {
            if (passSelected == null) {
                return 1;
            }
        }

        if (goalieSelected != null)
            gameEvent.setGoalieID(goalieSelected.getPlayerID());

        // Must run before the fields below are reset: it reads the event's previous team and shot
        // type to take its old shot or goal off the counts. The new values are then counted again
        // below, so a shot changed to a goal moves from shots only to shots and goals.
        clearPreviousScores();
        // the period is kept from the time of creation

        gameEvent.setShotType(0);       // shot type
        gameEvent.setShotWhere(0);   // where on field
        gameEvent.setShotCategory(0);       // shot category
        gameEvent.setFouls(0);
        gameEvent.setPasses(0);
        gameEvent.setTackles(0);
        gameEvent.setOffsides(0);

        if (!shotTouch)  // meaning a shot was selected
        {
            gameEvent.setShotType(shotSelected.getNumber());       // shot type
            gameEvent.setShotWhere(whereSelected.getNumber());   // where on field
            gameEvent.setShotCategory(categorySelected.getNumber());       // shot category
        } else {
            if (!foulTouch)     // a foul was selected
            {
                gameEvent.setFouls(foulSelected.getNumber());
            } else if (!passTouch)  // a pass was selected
            {
                gameEvent.setPasses(passSelected.getNumber());
            } else if (!tackleTouch)  // a tackle was selected
            {
                gameEvent.setTackles(1);
            } else if (!offsideTouch)  // an offside was selected
            {
                gameEvent.setOffsides(1);
            }
        }

        setPaintColour();   // to take care of color paint

        gameEvent.setEventQuality(qualityShot);

        // The goalie point is rewritten only after a goalie view has reported its size; otherwise
        // the stored fractions stay as they were.
        if (goalieWidth > 0 && goalieHeight > 0) {
            gameEvent.setGoalieX(goalieX / goalieWidth);
            gameEvent.setGoalieY(goalieY / goalieHeight);
        }


        // Scorer and assists are reset to "0" so that players dropped from the selection do not
        // remain on the event.
        gameEvent = clearPlayerIDSelected(gameEvent);

        if (!team1Touch)  // event made by my team
        {
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            if (shotTouch || goalShotTouch)    // not a goal
            {
                if (playerAdapter.getGreenSelectedPlayer() != null) {
                    gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                } else {
                    gameEvent.setPlayerIDShot("0");
                }
            } else  // a goal
            {
                gameEvent = setGoalMyTeamDetails(gameEvent);    // sets the scorer and assists
                myScore = myScore + 1;

            }
            if (largeScreen) {
                // update the mini Score Grid
                myTeamMiniScoreUpdate();
            } else {
                myTeamScoreUpdateSmallScreen();
            }

        } else {
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            if (!shotTouch && !goalShotTouch)   // a goal
            {
                gameEvent = setGoalOppTeamDetails(gameEvent);
                oppScore = oppScore + 1;
            } else
            {
                gameEvent.setPlayerIDShot("0");
            }
            if (largeScreen) {
                // update the mini Score Grid
                oppTeamMiniScoreUpdate();
            } else {
                oppTeamScoreUpdateSmallScreen();
            }
        }
        gameEvent = setShortDescr(gameEvent);
        // isUpdate is cleared after shortDescrOperations, which replaces the event's slot.
        shortDescrOperations(gameEvent);
        isUpdate = false;
        eventPresenter.updateGameEvent(eventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, gameEvent);
        return 0;
    }

    public void setPaintColour() {
        // Precedence runs miss, blocked or corner first, then on-net, goal, foul, incomplete pass
        // and pass, separately for each team. Tackles and offsides, or no selection at all, give
        // NONE, which is not drawn.
        if (!team1Touch) {
            if (!shotTouch && (!missShotTouch || !blockedShotTouch || !cornerShotTouch)) {  // miss or corner or blocked shot selected
                paintColor = Constants.EventType.MISS_MYTEAM;
            } else if (!shotTouch && !onNetShotTouch) {  // on net shot selected
                paintColor = Constants.EventType.ONNET_MYTEAM;
            } else if (!shotTouch && !goalShotTouch) { // goal shot selected
                paintColor = Constants.EventType.GOAL_MYTEAM;
            } else if (!foulTouch) { // foul selected
                paintColor = Constants.EventType.FOUL_MYTEAM;
            } else if (!passTouch && !incompletePassTouch) {  // incomplete pass selected
                paintColor = Constants.EventType.PASS_INCOMPLETE_MYTEAM;
            } else if (!passTouch) {  // pass selected
                paintColor = Constants.EventType.PASS_MYTEAM;
            } else {
                paintColor = Constants.EventType.NONE;
            }


        } else {
            if (!shotTouch && (!missShotTouch || !blockedShotTouch || !cornerShotTouch)) {  // miss or corner or blocked shot selected
                paintColor = Constants.EventType.MISS_OPPTEAM;
            } else if (!shotTouch && !onNetShotTouch) {  // on net shot selected
                paintColor = Constants.EventType.ONNET_OPPTEAM;
            } else if (!shotTouch && !goalShotTouch) { // goal shot selected
                paintColor = Constants.EventType.GOAL_OPPTEAM;
            } else if (!foulTouch) { // foul selected
                paintColor = Constants.EventType.FOUL_OPPTEAM;
            } else if (!passTouch && !incompletePassTouch) {  // incomplete pass selected
                paintColor = Constants.EventType.PASS_INCOMPLETE_OPPTEAM;
            } else if (!passTouch) {  // pass selected
                paintColor = Constants.EventType.PASS_OPPTEAM;
            } else {
                paintColor = Constants.EventType.NONE;
            }
        }
    }

    public Event clearPlayerIDSelected(Event gameEvent) {
        // "0" is the value used throughout for "no player".
        gameEvent.setPlayerIDShot("0");
        gameEvent.setPlayerID1Assist("0");
        gameEvent.setPlayerID2Assist("0");
        return gameEvent;
    }


    public void clearPreviousScores() {

        // This compares against gameObj's own team ID, while elsewhere team 1's ID is used. Shot
        // type 2 is a goal; the grids counted every other shot type above 0 as a shot.
        if (gameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID())) { // my team
            if (gameEvent.getShotType() > 0 && gameEvent.getShotType() != 2) {
                if (largeScreen) {
                    myTeamMiniScoreClear(true);
                } else {
                    myTeamScoreClearSmallScreen(true);
                }
            } else if (gameEvent.getShotType() == 2) {
                myScore = myScore - 1;

                if (largeScreen) {
                    myTeamMiniScoreClear(false);
                } else {
                    myTeamScoreClearSmallScreen(false);
                }

            }

        } else {    // other team
            if (gameEvent.getShotType() > 0 && gameEvent.getShotType() != 2) {
                if (largeScreen) {
                    oppTeamMiniScoreClear(true);
                } else {
                    oppTeamScoreClearSmallScreen(true);
                }

            } else if (gameEvent.getShotType() == 2) {
                oppScore = oppScore - 1;
                if (largeScreen) {
                    oppTeamMiniScoreClear(false);
                } else {
                    oppTeamScoreClearSmallScreen(false);
                }
            }
        }
    }

    public Event setShortDescr(Event gameEvent) {
        // Code letters, in order of precedence: G goal, ON on net, C corner, B blocked, M miss, P
        // pass, F foul, TC tackle, OF offside. For team 1 the label reads like "ABC G - (9) "
        // followed by the last name, found by the player's index in playersOnIce. When no player
        // is found, or for the other team, it ends in "Not Entered".
        String shotDescription = "";
        if (!shotTouch && !goalShotTouch) {
            shotDescription = "G";
        } else if (!shotTouch && !onNetShotTouch) {
            shotDescription = "ON";
        } else if (!shotTouch && !cornerShotTouch) {
            shotDescription = "C";
        } else if (!shotTouch && !blockedShotTouch) {
            shotDescription = "B";
        } else if (!shotTouch && !missShotTouch) {
            shotDescription = "M";
        } else if (!passTouch) {
            shotDescription = "P";
        } else if (!foulTouch) {
            shotDescription = "F";
        } else if (!tackleTouch) {
            shotDescription = "TC";
        } else if (!offsideTouch) {
            shotDescription = "OF";
        }

        if (!team1Touch) {   // event made by team 1
            int num;
            num = getPositionOfPlayerSelected(gameEvent.getPlayerIDShot()); // the player that made the shot

            if (num != -1) {
                String info = gameObj.getTeam1().getTeamShort() + " " + shotDescription + " - (" + playersOnIce.get(num).getNumber() + ") " + playersOnIce.get(num).getLastName();
                gameEvent.setShortDescr(info);
            } else {
                String info = gameObj.getTeam1().getTeamShort() + " " + shotDescription + " -  " + "Not Entered";
                gameEvent.setShortDescr(info);
            }

        } else {   // event made by team 2, no players are held for the other team
            String info = gameObj.getTeam2().getTeamShort() + " " + shotDescription + " -  " + "Not Entered";
            gameEvent.setShortDescr(info);
        }
        return gameEvent;
    }


    public Event setGoalMyTeamDetails(Event gameEvent) {
        // "Green" gives the scorer and "Yellow" the assists, each position an index into
        // playersPlaying. Only the first two yellow positions are used, as first and second
        // assist; any others are ignored.
        for (Map.Entry<String, ArrayList<Integer>> item : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (item.getKey().equalsIgnoreCase("Green")) {
                gameEvent.setPlayerIDShot(playersPlaying.get(item.getValue().get(0)).getPlayerID());
            } else if (item.getKey().equalsIgnoreCase("Yellow")) {

                for (int i = 0; i < item.getValue().size(); i++) {
                    if (i == 0) {
                        gameEvent.setPlayerID1Assist(playersPlaying.get(item.getValue().get(i)).getPlayerID());  // first assist
                    } else if (i == 1) {
                        gameEvent.setPlayerID2Assist(playersPlaying.get(item.getValue().get(i)).getPlayerID());  // second assist
                    }
                }
            }
        }
        return gameEvent;
    }

    public Event setGoalOppTeamDetails(Event gameEvent) {
        // A "Grey" entry names a team 1 player, again by playersPlaying index, as the one who
        // scored the own goal. Other keys are not stored.
        Map<String, ArrayList<Integer>> selectedOppTeam = playerAdapter.getOppGoalSelectedPlayers();
        if (selectedOppTeam.size() != 0) {
            for (Map.Entry<String, ArrayList<Integer>> item : selectedOppTeam.entrySet()) {
                if (item.getKey().equalsIgnoreCase("Grey")) {
                    gameEvent.setPlayerIDOwnGoal(playersPlaying.get(item.getValue().get(0)).getPlayerID());
                }
            }
        }
        return gameEvent;
    }

    public void clearBackground() {
        // this needs to clear all indexes
        int num = playersOnIce.size();
        for (int i = 0; i < num; i++) {
            View v = mRecyclerView.getLayoutManager().findViewByPosition(i);
            if (v != null) {
                v.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }


    @Override
    public void onShotDraw(Boolean direction, float shotX, float shotY, float shotX2, float shotY2, int rinkWidth, int rinkHeight) {
        shotDirection = direction;

        this.rinkWidth = rinkWidth;
        this.rinkHeight = rinkHeight;
        this.shotX = shotX;
        this.shotY = shotY;
        this.shotX2 = shotX2;
        this.shotY2 = shotY2;

        againstSwitch.setChecked(false);
        againstGoal = false;
        qualitySwitch.setChecked(true);
        qualityShot = 2;
        goalieX = 0;
        goalieY = 0;
        goalieFractions = false;
        foulTouch = true;
        passTouch = true;
        shotTouch = true;
        tackleTouch = true;
        offsideTouch = true;
        enableAllEventButtons();
        shot.setBackgroundResource(R.drawable.radio_event_regular);
        shot.setTextColor(Color.BLACK);
        pass.setBackgroundResource(R.drawable.radio_event_regular);
        pass.setTextColor(Color.BLACK);
        foul.setBackgroundResource(R.drawable.radio_event_regular);
        foul.setTextColor(Color.BLACK);
        tackle.setBackgroundResource(R.drawable.radio_event_regular);
        tackle.setTextColor(Color.BLACK);
        offside.setBackgroundResource(R.drawable.radio_event_regular);
        offside.setTextColor(Color.BLACK);

        eventSelectedTextView.setText("");

        // A test game whose event list has reached ten jumps to the penalties step instead of
        // opening the form. The list is capped at ten, so once that happens every later stroke
        // does the same.
        if (gameObj.getGameType() == -1 && gameEventsList.size() == 10) {
            // test game reached its event limit
            period = 4;
            if (largeScreen) {
                startGameLargeScreen();
            } else {
                startGame();
            }
        } else {
            done.setVisibility(View.VISIBLE);
            team2Click.setVisibility(View.VISIBLE);
            team1Click.setVisibility(View.VISIBLE);
            shot.setVisibility(View.VISIBLE);
            pass.setVisibility(View.VISIBLE);
            foul.setVisibility(View.VISIBLE);
            tackle.setVisibility(View.VISIBLE);
            offside.setVisibility(View.VISIBLE);
            shotGoalie.setVisibility(View.VISIBLE);
            qualityTextView.setVisibility(View.VISIBLE);
            eventSelectedTextView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);

            // The team comes from the play direction and the stroke's direction flag. With team 1
            // on the left, a true flag selects team 2 and a false one team 1; the mapping reverses
            // when the sides are swapped.
            if (gameDirection) {    // left
                if (shotDirection) {
                    team2Click.performClick();

                } else {

                    team1Click.performClick();
                }
            } else {
                if (shotDirection) {
                    team1Click.performClick();
                } else {
                    team2Click.performClick();
                }
            }

            // a line drawn across the rink is treated as a pass
            if (this.shotX != this.shotX2 && this.shotY != this.shotY2) {
                passSelected();
                disableNonPassEventButtons();
            }
            clearBackground();
            // Row colours and adapter selections are cleared before the sheet opens, so no marks
            // carry over from the last event.
            playerAdapter.reset();    // resets the players and the available ones
            bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }


    public void editGameEvent(final Event gameEvent) {  // opens the bottom sheet with the values of the selected event
        // Fills the form from a stored event by clicking the same buttons a user would, so their
        // handlers set the flags, switch the adapter mode and open the detail dialogs. The player
        // marks are posted to the grid so they run after the reset and relayout that the clicks
        // trigger. isUpdate tells Done to rewrite this event.
        isUpdate = true;

        done.setVisibility(View.VISIBLE);
        team2Click.setVisibility(View.VISIBLE);
        team1Click.setVisibility(View.VISIBLE);
        shot.setVisibility(View.VISIBLE);
        pass.setVisibility(View.VISIBLE);
        foul.setVisibility(View.VISIBLE);
        tackle.setVisibility(View.VISIBLE);
        offside.setVisibility(View.VISIBLE);
        enableAllEventButtons();
        shotTouch = true;
        passTouch = true;
        foulTouch = true;
        tackleTouch = true;
        offsideTouch = true;
        shotGoalie.setVisibility(View.VISIBLE);
        qualityTextView.setVisibility(View.VISIBLE);
        eventSelectedTextView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

        // Team 1 is recognised here by comparing with gameObj's own team ID, the same test
        // clearPreviousScores uses.
        if (gameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID())) {  // it was made by my team
            team1Click.performClick();
        } else {
            team2Click.performClick();
        }


        //setting the event selected in the bottom sheet
        boolean flag = false;
        // Shot type 2 is a goal, so its scorer, assists or own goal are restored rather than a
        // single player.
        if (gameEvent.getShotType() > 0) {  // shot
            shot.performClick();
            if (gameEvent.getShotType() == 2) {
                flag = true;
            }
        } else if (gameEvent.getPasses() > 0) {  // pass

            pass.performClick();
        } else if (gameEvent.getFouls() > 0) {  // foul
            foul.performClick();
        } else if (gameEvent.getTackles() == 1) {  // tackle
            tackle.performClick();
        } else if (gameEvent.getOffsides() == 1) {  // offside
            offside.performClick();
        }

        if (flag) // goal scored
        {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    setPlayersSelectedGoal(gameEvent); // set up scorer, assists and own goal
                }
            });
        } else {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    setPlayerSelectedSingle(gameEvent);
                }
            });


        }


        //quality of event
        if (gameEvent.getEventQuality() == 1) {
            qualitySwitch.setChecked(false);
            qualityShot = 1;
        } else {
            qualitySwitch.setChecked(true);
            qualityShot = 2;
        }

        //goalie shot, kept as its fractions until a goalie view has reported its size
        goalieFractions = goalieWidth == 0;
        // With no goalie view measured yet, the fractions are kept as they are and goalieFractions
        // is set, so the first goalie view to report converts them. Otherwise they are scaled now;
        // for example 0.25 of a 400 pixel wide view gives 100.
        goalieX = goalieFractions ? gameEvent.getGoalieX() : gameEvent.getGoalieX() * goalieWidth;
        goalieY = goalieFractions ? gameEvent.getGoalieY() : gameEvent.getGoalieY() * goalieHeight;

        //set goal Against
        if (!gameEvent.getPlayerIDOwnGoal().equalsIgnoreCase("0")) {
            againstSwitch.setChecked(true);
        } else {
            againstSwitch.setChecked(false);
        }

        bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

    }


    private void disableNonPassEventButtons() {
        // Used for drags, which are always passes: the other four buttons stop responding and turn
        // grey.
        shot.setClickable(false);
        shot.setTextColor(Color.GRAY);
        foul.setClickable(false);
        foul.setTextColor(Color.GRAY);
        tackle.setClickable(false);
        tackle.setTextColor(Color.GRAY);
        offside.setClickable(false);
        offside.setTextColor(Color.GRAY);
    }

    private void enableAllEventButtons() {
        // Restores all five buttons, because onShotDraw and editGameEvent may follow a drag that
        // locked them.
        shot.setClickable(true);
        shot.setTextColor(Color.BLACK);
        foul.setClickable(true);
        foul.setTextColor(Color.BLACK);
        tackle.setClickable(true);
        tackle.setTextColor(Color.BLACK);
        offside.setClickable(true);
        offside.setTextColor(Color.BLACK);
        pass.setClickable(true);
        pass.setTextColor(Color.BLACK);
    }

    public void setPlayerSelectedSingle(Event gameEvent) {
        // Restores a single selection from the event's player ID, looked up in playersPlaying; "0"
        // or an ID no longer playing marks nothing. The adapter is told the position even when the
        // row is not laid out yet.
        if (!gameEvent.getPlayerIDShot().equalsIgnoreCase("0"))
        {
            int num = getPositionOfPlayerSelectedPlaying(gameEvent.getPlayerIDShot()); // the player that made the shot
            if (num != -1) {
                // findViewByPosition returns null for a row that is not laid out; the adapter
                // colours that row when it binds it.
                View v = mRecyclerView.getLayoutManager().findViewByPosition(num);
                if (v != null) {
                    v.setBackgroundResource(R.drawable.radio_event_selected);
                }
                playerAdapter.setGreenSelectedPlayer(num);
            }
        }
    }

    public void setSingleGreenPlayer() {
        // Recolours the position the adapter still holds as its green selection, if any, after a
        // switch from goal mode back to single selection.
        int num = playerAdapter.getGreenSelectedPosition();
        if (num != -1) {
            View v = mRecyclerView.getLayoutManager().findViewByPosition(num);
            if (v != null) {
                v.setBackgroundResource(R.drawable.radio_event_selected);
            }
        }
    }

    public void setMyGoalPlayers() {
        // Redraws a team 1 goal selection: a "Green" entry that is not -1 is the scorer, and every
        // other entry is treated as an assist. Positions of -1 mark an empty slot and are skipped.
        int num2;
        for (Map.Entry<String, ArrayList<Integer>> item : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (item.getKey().equalsIgnoreCase("Green") && item.getValue().get(0) != -1) {
                num2 = item.getValue().get(0);
                View v = mRecyclerView.getLayoutManager().findViewByPosition(num2);
                if (v != null) {
                    v.setBackgroundResource(R.drawable.radio_event_selected);
                }
            } else {
                // assists
                for (int i = 0; i < item.getValue().size(); i++) {
                    if (item.getValue().get(i) != -1) {
                        num2 = item.getValue().get(i);
                        View v = mRecyclerView.getLayoutManager().findViewByPosition(num2);
                        if (v != null) {
                            v.setBackgroundResource(R.drawable.event_first_assist);
                        }
                    }
                }
            }
        }
    }

    public void setOppGoalPlayers() {
        // Redraws an opposing-goal selection: "Grey" positions, the own-goal player, use one
        // drawable and any other key another.
        for (Map.Entry<String, ArrayList<Integer>> item : playerAdapter.getOppGoalSelectedPlayers().entrySet()) {
            if (item.getKey().equalsIgnoreCase("Grey")) { // own goal
                for (int i = 0; i < item.getValue().size(); i++) {
                    View v = mRecyclerView.getLayoutManager().findViewByPosition(item.getValue().get(i));
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.event_second_assist);
                    }
                }
            } else {
                for (int i = 0; i < item.getValue().size(); i++) {
                    View v = mRecyclerView.getLayoutManager().findViewByPosition(item.getValue().get(i));
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.event_penaltykill);
                    }
                }
            }
        }
    }

    public int getPositionOfPlayerSelected(String playerID) {
        // Index in the full squad list, used for labels, or -1 if the ID is absent.
        int num = -1;
        for (int i = 0; i < playersOnIce.size(); i++) {
            if (playersOnIce.get(i).getPlayerID().equalsIgnoreCase(playerID)) {
                return i;
            }
        }
        return num;
    }

    public int getPositionOfPlayerSelectedPlaying(String playerID) {
        // Index in the playing list, which is also the grid position, or -1 if the player is no
        // longer playing.
        int num = -1;
        for (int i = 0; i < playersPlaying.size(); i++) {
            if (playersPlaying.get(i).getPlayerID().equalsIgnoreCase(playerID)) {
                return i;
            }
        }
        return num;
    }

    public void setPlayersSelectedGoal(Event gameEvent) {
        // Rebuilds the adapter's goal selection from stored IDs. The map is keyed by grid position
        // with the colour as value, so the two assists, on different positions, can both be
        // "Yellow". Players no longer playing are skipped, and the map is handed over even when it
        // is empty.
        Map<Integer,String> goalMap;
        if (gameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())) {
            goalMap = new HashMap<>();

            int num = getPositionOfPlayerSelectedPlaying(gameEvent.getPlayerIDShot()); // the player that made the shot

            if (num >= 0) {
                goalMap.put(num, "Green");
                View v = mRecyclerView.getLayoutManager().findViewByPosition(num);
                if (v != null) {
                    v.setBackgroundResource(R.drawable.radio_event_selected);
                }
            }

            if (!gameEvent.getPlayerID1Assist().equalsIgnoreCase("0"))
            {
                num = getPositionOfPlayerSelectedPlaying(gameEvent.getPlayerID1Assist()); // first assist

                if (num >= 0) {
                    goalMap.put(num, "Yellow");
                    View v = mRecyclerView.getLayoutManager().findViewByPosition(num);
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.event_first_assist);
                    }
                }
            }
            if (!gameEvent.getPlayerID2Assist().equalsIgnoreCase("0"))
            {
                num = getPositionOfPlayerSelectedPlaying(gameEvent.getPlayerID2Assist()); // second assist

                if (num >= 0) {
                    goalMap.put(num, "Yellow");
                    View v = mRecyclerView.getLayoutManager().findViewByPosition(num);
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.event_first_assist);
                    }
                }
            }

            playerAdapter.setMyGoalSelectedPlayers(goalMap);
        } else {
            goalMap = new HashMap<>();
            if (!gameEvent.getPlayerIDOwnGoal().equalsIgnoreCase("0"))
            {
                int num = getPositionOfPlayerSelectedPlaying(gameEvent.getPlayerIDOwnGoal()); // the player that scored the own goal
                if (num >= 0) {
                    goalMap.put(num, "Grey");
                    View v = mRecyclerView.getLayoutManager().findViewByPosition(num);
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.event_second_assist);
                    }
                }
            }
            playerAdapter.setOppGoalSelectedPlayers(goalMap);
        }
    }

    public void askSwapRink() {
        // Offered after each period change. OK swaps the sides with the method that matches the
        // screen size, and Cancel leaves them as they are.
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);

        TextView text = promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = promptDialog.findViewById(R.id.Dialog_Header);
        Button ok = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancel = promptDialog.findViewById(R.id.Dialog_Cancel);

        promptDialog.setCanceledOnTouchOutside(false);

        header.setText("CHANGE SIDES");
        text.setText("Would you like to change sides?");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (largeScreen) {
                    swapRinkView();
                } else {
                    swapRinkViewSmallScreen();
                }

                promptDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();
    }

    public void swapRinkView(){
        // Swaps everything tied to a side of the pitch: the zone labels, the direction, the team
        // references, images and names, the per-side grid arrays, the score order and the goalie
        // picker's side. The event list is cut to goals and relabelled. After a swap, myTeam means
        // the team shown on the left.
        String tempText2 = leftZone.getText().toString(); // swap the zone text
        leftZone.setText(rightZone.getText().toString());
        rightZone.setText(tempText2);

        gameDirection = !gameDirection;   // swap the game direction
        rinkView.setGameDirection(gameDirection);

        changeGameEventList();
        addShortDescToSpinner();

        Team temp = myTeam; // swap the teams around
        myTeam = oppTeam;
        oppTeam = temp;

        if (myTeam.getTeamImage() != null && !myTeam.getTeamImage().equalsIgnoreCase("")) {   // the team image is on the left side
            leftTeamImage.setVisibility(View.VISIBLE);
            leftTeamSym.setVisibility(View.GONE);

            Picasso.get().load(new File(myTeam.getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
        } else {
            leftTeamSym.setVisibility(View.VISIBLE);
            leftTeamImage.setVisibility(View.GONE);
            gd = setColourTeamSymbol(myTeam.getTeamColor());
            leftTeamSym.setBackground(gd);
            leftTeamSym.setText(myTeam.getTeamShort());
        }

        if (oppTeam.getTeamImage() != null && !oppTeam.getTeamImage().equalsIgnoreCase("")) {
            rightTeamImage.setVisibility(View.VISIBLE);
            rightTeamSym.setVisibility(View.GONE);

            Picasso.get().load(new File(oppTeam.getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
        } else {
            rightTeamImage.setVisibility(View.GONE);
            rightTeamSym.setVisibility(View.VISIBLE);
            gd = setColourTeamSymbol(oppTeam.getTeamColor());
            rightTeamSym.setBackground(gd);
            rightTeamSym.setText(oppTeam.getTeamShort());

        }

        leftTeamName.setText(myTeam.getTeamName());
        rightTeamName.setText(oppTeam.getTeamName());

        // The left and right arrays change places, so each grid keeps following its team.
        int[] temp2 = leftGoals;
        leftGoals = rightGoals;
        rightGoals = temp2;
        temp2 = leftShots;
        leftShots = rightShots;
        rightShots = temp2;

        leftScoreAdapter.updateScores(leftShots, leftGoals);
        rightScoreAdapter.updateScores(rightShots, rightGoals);

        // The score text always puts the left team first: home then away while team 1 is on the
        // left, reversed after a swap.
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }

        if (gameDirection) {
            FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            l3.setMarginStart(margin);
            goaliePicker.setLayoutParams(l3);
        } else {
            FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            l3.setMarginEnd(margin);
            goaliePicker.setLayoutParams(l3);
        }
    }

    public void swapRinkViewSmallScreen(){

        String tempText2 = leftZone.getText().toString(); // swap the zone text
        leftZone.setText(rightZone.getText().toString());
        rightZone.setText(tempText2);

        gameDirection = !gameDirection;   // swap the game direction

        changeGameEventList();
        addShortDescToSpinner();

        Team temp = myTeam; // swap the teams around
        myTeam = oppTeam;
        oppTeam = temp;

        if (myTeam.getTeamImage() != null && !myTeam.getTeamImage().equalsIgnoreCase("")) {   // the team image is on the left side
            leftTeamImage.setVisibility(View.VISIBLE);
            leftTeamSym.setVisibility(View.GONE);

            Picasso.get().load(new File(myTeam.getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
        } else {
            leftTeamSym.setVisibility(View.VISIBLE);
            leftTeamImage.setVisibility(View.GONE);
            gd = setColourTeamSymbol(myTeam.getTeamColor());
            leftTeamSym.setBackground(gd);
            leftTeamSym.setText(myTeam.getTeamShort());
        }

        if (oppTeam.getTeamImage() != null && !oppTeam.getTeamImage().equalsIgnoreCase("")) {
            rightTeamImage.setVisibility(View.VISIBLE);
            rightTeamSym.setVisibility(View.GONE);

            Picasso.get().load(new File(oppTeam.getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
        } else {
            rightTeamImage.setVisibility(View.GONE);
            rightTeamSym.setVisibility(View.VISIBLE);
            gd = setColourTeamSymbol(oppTeam.getTeamColor());
            rightTeamSym.setBackground(gd);
            rightTeamSym.setText(oppTeam.getTeamShort());

        }

        leftTeamName.setText(myTeam.getTeamName());
        rightTeamName.setText(oppTeam.getTeamName());

        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }

        if (gameDirection) {
            FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            l3.setMarginStart(margin);
            goaliePicker.setLayoutParams(l3);
        } else {
            FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            l3.setMarginEnd(margin);
            goaliePicker.setLayoutParams(l3);
        }
    }

    private void changeGameEventList() {
        // keep only the goals
        Iterator<Event> itr = gameEventsList.iterator();
        while (itr.hasNext()) {
            if (itr.next().getShotType() != 2) {
                itr.remove();
            }
        }
    }

    public void startGameButtonClick(View v) {
        // call method to show a dialogue box asking if they wish to start the game

        if (period == 0) {
            if (gameObj.getGameType() == 0) {
                promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(R.string.Game_Start_Title), false);
            } else {
                startGameLargeScreen();
            }
        } else {
            promptDialog(getResources().getString(R.string.Game_Change_Period), getResources().getString(R.string.Game_Change_Period_Title), false);
        }
    }


    private void startGameLargeScreen() {

        switch (period) {
            case 0:  // display period 1
                gameObj.setTeamStartLeft(gameDirection);
                if (gameObj.getGameState() == 1) {

                    // we need to set up all the gameEvents so that all the users will be loaded
                    eventPresenter.getAllEvents(eventRepository, Constants.GameEventQuery.GET_GAMEEVENT, gameObj);
                } else {
                    gameObj.setGameState(1);                             // state set to started

                    mGamePresenter.updateGameStart(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_START);

                    periodDisplay.setText(getResources().getString(R.string.Period_1));
                    period = period + 1;    // go to next period
                }

                swapRink.setVisibility(View.GONE);
                mSpinner.setVisibility(View.VISIBLE);

                if (gameObj.getGameType() != 0) {
                    startGameButton.setText(getResources().getString(R.string.End_Test));
                } else {
                    startGameButton.setText(getResources().getString(R.string.Next_Period));
                }

                startOnIceChanges();

                goaliePicker.setEnabled(true);
                substitutesButton.setEnabled(true);
                infoButton.setEnabled(true);
                bStats.setEnabled(true);
                bComments.setEnabled(true);
                rinkView.enableTouchListener();

                // From here the back button does nothing until the game ends or an upload
                // completes.
                allowedBackPressed = false; // cannot use back button

                break;


            case 1: // display period 2
                periodDisplay.setText(getResources().getString(R.string.Period_2));
                period = period + 1;

                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;


            case 2: // display period 3 (overtime 1)
                periodDisplay.setText(getResources().getString(R.string.Overtime_1));
                period = period + 1;

                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;

            case 3: // display period 4 (overtime 2)
                periodDisplay.setText(getResources().getString(R.string.Overtime_2));
                period = period + 1;

                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;

            case 4: // display penalties
                periodDisplay.setText(getResources().getString(R.string.Penalties));
                period = period + 1;
                startGameButton.setText(getResources().getString(R.string.End_Game));

                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;

            case 5: // game completed
                periodDisplay.setText(getResources().getString(R.string.GameOver));
                startGameButton.setText(getResources().getString(R.string.Game_Ended));
                mSpinner.setEnabled(false);
                mSpinner.setClickable(false);

                // need to retrieve all events for this game, repaint the draw
                eventPresenter.getAllGameCoordinates(eventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, gameObj);

                break;
        }
    }

    private void startGame() {

        switch (period) {
            case 0:  // display period 1
                gameObj.setTeamStartLeft(gameDirection);

                if (gameObj.getGameState() == 1) {

                    // we need to set up all the gameEvents so that all the users will be loaded
                    eventPresenter.getAllEvents(eventRepository, Constants.GameEventQuery.GET_GAMEEVENT, gameObj);
                } else {
                    gameObj.setGameState(1);                             // state set to started

                    mGamePresenter.updateGameFinished(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_START);

                    periodDisplay.setText(getResources().getString(R.string.Period_1));
                    period = period + 1;    // go to next period
                }

                rinkView.enableTouchListener();
                goaliePicker.setEnabled(true);
                substitutesButton.setEnabled(true);
                infoButton.setEnabled(true);
                bStats.setEnabled(true);
                bComments.setEnabled(true);
                menu.setEnabled(true);

                allowedBackPressed = false; // cannot use back button

                startOnIceChanges();

                break;


            case 1: // display period 2
                periodDisplay.setText(getResources().getString(R.string.Period_2));
                period = period + 1;
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;


            case 2: // display period 3 (overtime 1)
                periodDisplay.setText(getResources().getString(R.string.Overtime_1));
                period = period + 1;

                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;

            case 3: // display period 4 (overtime 2)
                periodDisplay.setText(getResources().getString(R.string.Overtime_2));
                period = period + 1;


                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;

            case 4: // display penalties
                periodDisplay.setText(getResources().getString(R.string.Penalties));
                period = period + 1;

                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                askSwapRink();
                break;

            case 5: // game completed
                periodDisplay.setText(getResources().getString(R.string.GameOver));

                menu.setText(getResources().getString(R.string.Back));
                menu.setBackgroundResource(R.drawable.custom_button_blue);

                // need to retrieve all events for this game, repaint the draw
                eventPresenter.getAllGameCoordinates(eventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, gameObj);

                break;
        }
    }

    public void myTeamMiniScoreUpdate() {

        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!shotTouch && !goalShotTouch)  // a goal
        {
            if (gameDirection) {
                leftShots[period - 1] = leftShots[period - 1] + 1;      // increment the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] + 1;     // increment total column

                leftGoals[period - 1] = leftGoals[period - 1] + 1;
                leftGoals[leftGoals.length - 1] = leftGoals[leftGoals.length - 1] + 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);

                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
            } else {
                rightShots[period - 1] = rightShots[period - 1] + 1;      // increment the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] + 1;    // increment total column

                rightGoals[period - 1] = rightGoals[period - 1] + 1;
                rightGoals[rightGoals.length - 1] = rightGoals[rightGoals.length - 1] + 1;

                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
            }
        } else if (!shotTouch)   // a shot without a goal
        {
            if (gameDirection) {
                leftShots[period - 1] = leftShots[period - 1] + 1;      // increment the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] + 1;     // increment total column
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            } else {
                rightShots[period - 1] = rightShots[period - 1] + 1;      // increment the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] + 1;    // increment total column
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            }
        }
    }

    public void myTeamScoreUpdateSmallScreen() {

        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!shotTouch && !goalShotTouch)  // a goal
        {
            myTeamShotsMini[period - 1] = myTeamShotsMini[period - 1] + 1;      // increment the period column
            myTeamShotsMini[myTeamShotsMini.length - 1] = myTeamShotsMini[myTeamShotsMini.length - 1] + 1;     // increment total column

            myTeamGoalsMini[period - 1] = myTeamGoalsMini[period - 1] + 1;
            myTeamGoalsMini[myTeamGoalsMini.length - 1] = myTeamGoalsMini[myTeamGoalsMini.length - 1] + 1;
        } else if (!shotTouch)   // a shot without a goal
        {
            myTeamShotsMini[period - 1] = myTeamShotsMini[period - 1] + 1;      // increment the period column
            myTeamShotsMini[myTeamShotsMini.length - 1] = myTeamShotsMini[myTeamShotsMini.length - 1] + 1;     // increment total column
        }

        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }

    }

    public void myTeamMiniScoreClear(boolean num) {

        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!num)  // it was a goal
        {
            if (gameDirection) {
                leftShots[period - 1] = leftShots[period - 1] - 1;      // decrement the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] - 1;     // decrement total column

                leftGoals[period - 1] = leftGoals[period - 1] - 1;
                leftGoals[leftGoals.length - 1] = leftGoals[leftGoals.length - 1] - 1;

                leftScoreAdapter.updateScores(leftShots, leftGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
            } else {
                rightShots[period - 1] = rightShots[period - 1] - 1;      // decrement the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] - 1;    // decrement total column

                rightGoals[period - 1] = rightGoals[period - 1] - 1;
                rightGoals[rightGoals.length - 1] = rightGoals[rightGoals.length - 1] - 1;

                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
            }

        } else {
            // it wasnt a goal
            if (gameDirection) {
                leftShots[period - 1] = leftShots[period - 1] - 1;      // decrement the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] - 1;     // decrement total column
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            } else {
                rightShots[period - 1] = rightShots[period - 1] - 1;      // decrement the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] - 1;    // decrement total column
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            }


        }
    }

    public void myTeamScoreClearSmallScreen(boolean num) {

        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!num)  // it was a goal
        {
            myTeamShotsMini[period - 1] = myTeamShotsMini[period - 1] - 1;      // decrement the period column
            myTeamShotsMini[myTeamShotsMini.length - 1] = myTeamShotsMini[myTeamShotsMini.length - 1] - 1;     // decrement total column

            myTeamGoalsMini[period - 1] = myTeamGoalsMini[period - 1] - 1;
            myTeamGoalsMini[myTeamGoalsMini.length - 1] = myTeamGoalsMini[myTeamGoalsMini.length - 1] - 1;
        } else {
            // it wasnt a goal
            myTeamShotsMini[period - 1] = myTeamShotsMini[period - 1] - 1;      // decrement the period column
            myTeamShotsMini[myTeamShotsMini.length - 1] = myTeamShotsMini[myTeamShotsMini.length - 1] - 1;     // decrement total column

        }

        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }

    public void oppTeamScoreUpdateSmallScreen() {

        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!shotTouch && !goalShotTouch)  // a goal
        {
            oppTeamShotsMini[period - 1] = oppTeamShotsMini[period - 1] + 1;      // increment the period column
            oppTeamShotsMini[oppTeamShotsMini.length - 1] = oppTeamShotsMini[oppTeamShotsMini.length - 1] + 1;     // increment total column

            oppTeamGoalsMini[period - 1] = oppTeamGoalsMini[period - 1] + 1;
            oppTeamGoalsMini[oppTeamGoalsMini.length - 1] = oppTeamGoalsMini[oppTeamGoalsMini.length - 1] + 1;
        } else if (!shotTouch)   // a shot without a goal
        {
            oppTeamShotsMini[period - 1] = oppTeamShotsMini[period - 1] + 1;      // increment the period column
            oppTeamShotsMini[oppTeamShotsMini.length - 1] = oppTeamShotsMini[oppTeamShotsMini.length - 1] + 1;     // increment total column
        }

        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }

    }

    public void oppTeamScoreClearSmallScreen(boolean num) {

        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!num)  // it was a goal
        {
            oppTeamShotsMini[period - 1] = oppTeamShotsMini[period - 1] - 1;      // decrement the period column
            oppTeamShotsMini[oppTeamShotsMini.length - 1] = oppTeamShotsMini[oppTeamShotsMini.length - 1] - 1;     // decrement total column

            oppTeamGoalsMini[period - 1] = oppTeamGoalsMini[period - 1] - 1;
            oppTeamGoalsMini[oppTeamGoalsMini.length - 1] = oppTeamGoalsMini[oppTeamGoalsMini.length - 1] - 1;
        } else {
            // it wasnt a goal
            oppTeamShotsMini[period - 1] = oppTeamShotsMini[period - 1] - 1;      // decrement the period column
            oppTeamShotsMini[oppTeamShotsMini.length - 1] = oppTeamShotsMini[oppTeamShotsMini.length - 1] - 1;     // decrement total column

        }

        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }


    public void oppTeamMiniScoreUpdate() {
        // Adds an opposing shot or goal to the grid on that team's side: the right while team 1 is
        // on the left, the left after a swap.
        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!shotTouch && !goalShotTouch)  // a goal
        {
            if (gameDirection) {
                rightShots[period - 1] = rightShots[period - 1] + 1;      // increment the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] + 1;     // increment total column

                rightGoals[period - 1] = rightGoals[period - 1] + 1;
                rightGoals[rightGoals.length - 1] = rightGoals[rightGoals.length - 1] + 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
            } else {
                leftShots[period - 1] = leftShots[period - 1] + 1;      // increment the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] + 1;     // increment total column

                leftGoals[period - 1] = leftGoals[period - 1] + 1;
                leftGoals[leftGoals.length - 1] = leftGoals[leftGoals.length - 1] + 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);

                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
            }
        } else if (!shotTouch)   // a shot without a goal
        {
            if (gameDirection) {
                rightShots[period - 1] = rightShots[period - 1] + 1;      // increment the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] + 1;     // increment total column
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            } else {
                leftShots[period - 1] = leftShots[period - 1] + 1;      // increment the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] + 1;    // increment total column
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            }
        }
    }

    public void oppTeamMiniScoreClear(boolean num) {
        // Reverses an opposing count on that team's side; num false removes a goal and its shot.
        int period = gameEvent.getPeriod();
        if (period == 0) {  // goals/shots can only be made in actual periods
            period = 1;
        }

        if (!num)  // it was a goal
        {
            if (gameDirection) {
                rightShots[period - 1] = rightShots[period - 1] - 1;      // decrement the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] - 1;     // decrement total column

                rightGoals[period - 1] = rightGoals[period - 1] - 1;
                rightGoals[rightGoals.length - 1] = rightGoals[rightGoals.length - 1] - 1;

                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
            } else {
                leftShots[period - 1] = leftShots[period - 1] - 1;      // decrement the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] - 1;     // decrement total column

                leftGoals[period - 1] = leftGoals[period - 1] - 1;
                leftGoals[leftGoals.length - 1] = leftGoals[leftGoals.length - 1] - 1;

                leftScoreAdapter.updateScores(leftShots, leftGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
            }

        } else {
            // it wasnt a goal
            if (gameDirection) {
                rightShots[period - 1] = rightShots[period - 1] - 1;      // decrement the period column
                rightShots[rightShots.length - 1] = rightShots[rightShots.length - 1] - 1;    // decrement total column
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            } else {
                leftShots[period - 1] = leftShots[period - 1] - 1;      // decrement the period column
                leftShots[leftShots.length - 1] = leftShots[leftShots.length - 1] - 1;    // decrement total column

                leftScoreAdapter.updateScores(leftShots, leftGoals);
            }
        }
    }

    public void shortDescrOperations(Event gameEvent) {
        // When editing, the event replaces its slot and its label is marked with a star, giving
        // for example "P2 - *ABC G - (9) " followed by the last name. A new event goes first in
        // the list; a full list of ten first loses its oldest, last entry, so it stays at ten.
        // Every label is then rebuilt, which drops any star.
        String shortDesc;

        if (isUpdate) {
            // updates the edited event within the list
            gameEventsList.set(spinnerPosition - 1, gameEvent);

            shortDesc = String.format("%1$s%2$s - %3$s%4$s", "P", Integer.toString(gameEvent.getPeriod()), "*", gameEvent.getShortDescr());

            descList.set(spinnerPosition, shortDesc);
            if (largeScreen)
                spinnerAdapterDescr.addList(descList);

        } else {
            // keeps at most 10 events in the global list gameEventsList
            if (gameEventsList.size() >= 10) {
                gameEventsList.remove(gameEventsList.size() - 1);
                List<Event> temp = new ArrayList<>();
                temp.add(gameEvent); // insert as first in arrayList
                temp.addAll(gameEventsList);
                gameEventsList = temp;
                addShortDescToSpinner();
            } else {
                List<Event> temp = new ArrayList<>();
                temp.add(gameEvent); // insert as first in arrayList
                temp.addAll(gameEventsList);
                gameEventsList = temp;
                addShortDescToSpinner();
            }
        }
    }

    public void addShortDescToSpinner() {
        // Rebuilds every label from the event list, after the header, as "P" plus the period, for
        // example "P1 - ABC ON - Not Entered".
        String shortDescr;
        descList.clear();
        descList.add("Undo Events");

        for (Event event : gameEventsList) {
            shortDescr = String.format("%1$s%2$s - %3$s", "P", Integer.toString(event.getPeriod()), event.getShortDescr());

            descList.add(shortDescr);
        }
        if (largeScreen)
            spinnerAdapterDescr.addList(descList);
    }

    @Override
    public void startGameListener() {

        promptDialog(getResources().getString(R.string.Game_Change_Period), getResources().getString(R.string.Game_Change_Period_Title), false);
    }

    @Override
    public void eventSpinnerListener(int position) {
        if (position != 0) {
            gameEvent = gameEventsList.get(position - 1);
            spinnerPosition = position;

            clearBackground();
            playerAdapter.reset();
            editGameEvent(gameEvent);
        }
    }

    public void gameFinished() {

        gameObj.setGameState(2);     // set to completed

        if (myScore == oppScore) {
            gameObj.setResult("T");
        } else if (myScore > oppScore) {
            gameObj.setResult("W");
        } else {
            gameObj.setResult("L");
        }

        gameObj.setComment(comments);

        String finalScore = (Integer.toString(myScore)) + "-" + (Integer.toString(oppScore));
        gameObj.setFinalScore(finalScore);

        goaliePicker.setEnabled(false);
        bComments.setEnabled(false);
        substitutesButton.setEnabled(false);
        infoButton.setEnabled(false);
        bStats.setEnabled(true);

        if (gameObj.getGameType() == 0) {
            try {
                TokenStorage tokenStorage = new TokenStorage(GamePlayActivity.this);
                tokenStorage.useToken();

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        showPopUp = storedDetails.getBoolean(UPLOAD_DIALOG_POPUP, true); // default value will be true unless changed through application
        if (showPopUp) {
            if (gameObj.getGameType() == 0 && !userName.equalsIgnoreCase("")) {
                promptDialog();
            }
        }
        mGamePresenter.updateGameFinished(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_ONFINISHED);


    }

    private void promptDialog() {
        // Upload prompt with three buttons: "Later" just closes it, "Email Stats" uploads now, and
        // "don't remind" turns the prompt off with a synchronous commit before uploading.
        promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt3);

        TextView text = promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = promptDialog.findViewById(R.id.Dialog_Header);
        Button no = promptDialog.findViewById(R.id.Dialog_Cancel);
        Button later = promptDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        Button contin = promptDialog.findViewById(R.id.Dialog_Continue);

        promptDialog.setCanceledOnTouchOutside(false);
        header.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        text.setText(getResources().getString(R.string.Message_Prompt3_1));
        no.setText(getResources().getString(R.string.Later));
        later.setText(getResources().getString(R.string.Please_NotRemind));
        contin.setText(getResources().getString(R.string.Email_Stats));

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadReport();

                promptDialog.dismiss();
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // event for the user to thereafter not be notified again
                SharedPreferences.Editor e = storedDetails.edit();
                e.putBoolean(UPLOAD_DIALOG_POPUP, false);
                e.commit();

                promptDialog.dismiss();
                uploadReport();
            }
        });

        promptDialog.show();

    }

    private void uploadReport() {
        // Without a connection only a message is shown. Otherwise the user check request is built
        // with check type 1 and the upload starts. The buttons and back stay disabled until one of
        // the report callbacks restores them.
        if (checkForConnectivity()) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setCheckType(1);
            user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            user.setDeviceGUID(deviceID);
            user.setUserEmail(userEmail);
            user.setPassword(password);

            getReportPresenter.uploadReportGamePlay(userName, deviceID, user);

            progressBarLayout.setVisibility(View.VISIBLE);
            progressDisplay.setText(getResources().getString(R.string.upload_sending));
            disableButtons();
            allowedBackPressed = false;

        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    @Override
    public void onGameEventInsertedSuccess() {
    }

    @Override
    public void onGameEventInsertedFailure() {
        showPrompt("Insert Failure");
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

    @Override
    public void onEventUpdatedSuccess() {

    }

    @Override
    public void onEventUpdatedFailure() {
        showPrompt("Update Failure");
    }

    @Override
    public void onEventDeleteSuccess() {

    }

    @Override
    public void onEventDeleteFailure() {
        showPrompt("Delete Failure");
    }

    @Override
    public void onAllCoordinatesRetrievedSuccess(List<Coordinates> coordinatesList) {

        rinkView.setGameDirection(gameDirection);
        rinkView.clearRink();
        rinkView.gameFinished(coordinatesList);
        rinkView.disableTouchListener();
        allowedBackPressed = true; // can use back button now
        gameEnded = true;

        if (startGameButton != null)
            startGameButton.setEnabled(false);

        gameFinished();

    }

    @Override
    public void onAllCoordinatesRetrievedFailure() {

    }

    @Override
    public void onGameEventsRetrievedSuccess(List<Event> gameEvents, List<Coordinates> coordinatesList) {
        // load the events list to show the latest entries

        if (gameEvents.size() != 0) {  // user has restarted the game
            setScoreGridOnEventsRetrieved(gameEvents);
            if (coordinatesList != null && coordinatesList.size() > 0) {
                setUpEventsListUnFinishedGame(coordinatesList.get(0).getPeriod(), gameEvents);
            }
            rinkView.gameFinished(coordinatesList);
        } else {  // was first time starting
            periodDisplay.setText(getResources().getString(R.string.Period_1));
            period = period + 1;
        }
    }

    private void setUpEventsListUnFinishedGame(int period, List<Event> list) {

        for (Event e : list) {
            if (e.getPeriod() == period) {
                gameEventsList.add(e);
                if (gameEventsList.size() == 10) {
                    break;
                }
            }
        }

        addShortDescToSpinner();
    }

    @Override
    public void onGameEventsRetrievedFailure() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void commentsCallBack(String text) {
        comments = text;
    }

    @Override
    public void onGameStartUpdateSuccess() {
    }

    @Override
    public void onGameStartUpdateFailure() {
        showPrompt("Game Update Start Failure");
    }

    @Override
    public void onGameFinishedUpdateSuccess() {

    }

    @Override
    public void onGameFinishedUpdateFailure() {
        showPrompt("Game Update Finished Failure");
    }

    private void setScoreGridOnEventsRetrieved(List<Event> list) {

        for (Event event : list) {
            if (event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())) { // my team
                myTeamScoreGrid(event);

            } else {    // other team
                oppTeamScoreGrid(event);
            }
        }

        // the current period is taken from the last event
        period = list.get(list.size() - 1).getPeriod();
        String temp = null;
        if (period == 4) { // period is overtime
            temp = getResources().getString(R.string.Overtime);
        } else { // period is regular
            temp = getResources().getString(R.string.Period) + String.valueOf(period);
        }
        periodDisplay.setText(temp);

        if (largeScreen) {
            leftScoreAdapter.updateScores(leftShots, leftGoals);
            rightScoreAdapter.updateScores(rightShots, rightGoals);
        }
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }

    private void myTeamScoreGrid(Event event) {
        // Counts a stored team 1 event while resuming, using its period directly as index period -
        // 1. On large screens the goal also raises myScore here; the small-screen branch does the
        // same.
        if (largeScreen) {
            if (event.getShotType() == 2) {  // a goal
                myScore++;
                if (gameDirection) {
                    leftShots[event.getPeriod() - 1]++;     // add to column for specific period
                    leftShots[leftShots.length - 1]++;      // add to total column

                    leftGoals[event.getPeriod() - 1]++;
                    leftGoals[leftGoals.length - 1]++;
                } else {
                    rightShots[event.getPeriod() - 1]++;     // add to column for specific period
                    rightShots[rightShots.length - 1]++;      // add to total column

                    rightGoals[event.getPeriod() - 1]++;
                    rightGoals[rightGoals.length - 1]++;
                }
            } else if (event.getShotType() > 0)  // a shot without a goal
            {
                if (gameDirection) {
                    leftShots[event.getPeriod() - 1]++;     // add to column for specific period
                    leftShots[leftShots.length - 1]++;      // add to total column
                } else {
                    rightShots[event.getPeriod() - 1]++;     // add to column for specific period
                    rightShots[rightShots.length - 1]++;      // add to total column
                }
            }
        } else {
            if (event.getShotType() == 2) {  // a goal
                myTeamShotsMini[event.getPeriod() - 1] = myTeamShotsMini[event.getPeriod() - 1] + 1;      // increment the period column
                myTeamShotsMini[myTeamShotsMini.length - 1] = myTeamShotsMini[myTeamShotsMini.length - 1] + 1;     // increment total column

                myTeamGoalsMini[event.getPeriod() - 1] = myTeamGoalsMini[event.getPeriod() - 1] + 1;
                myTeamGoalsMini[myTeamGoalsMini.length - 1] = myTeamGoalsMini[myTeamGoalsMini.length - 1] + 1;
                myScore = myScore + 1;
            } else if (event.getShotType() > 0)  // a shot without a goal
            {
                myTeamShotsMini[event.getPeriod() - 1] = myTeamShotsMini[event.getPeriod() - 1] + 1;      // increment the period column
                myTeamShotsMini[myTeamShotsMini.length - 1] = myTeamShotsMini[myTeamShotsMini.length - 1] + 1;     // increment total column
            }
        }
    }

    private void oppTeamScoreGrid(Event event) {
        // Counts a stored opposing event while resuming, on the right side while team 1 is on the
        // left.
        if (largeScreen) {
            if (event.getShotType() == 2) {  // a goal
                oppScore++;

                if (gameDirection) {
                    rightShots[event.getPeriod() - 1]++;     // add to column for specific period
                    rightShots[rightShots.length - 1]++;      // add to total column

                    rightGoals[event.getPeriod() - 1]++;
                    rightGoals[rightGoals.length - 1]++;
                } else {
                    leftShots[event.getPeriod() - 1]++;     // add to column for specific period
                    leftShots[leftShots.length - 1]++;      // add to total column

                    leftGoals[event.getPeriod() - 1]++;
                    leftGoals[leftGoals.length - 1]++;
                }
            } else if (event.getShotType() > 0)  // a shot without a goal
            {
                if (gameDirection) {
                    rightShots[event.getPeriod() - 1]++;     // add to column for specific period
                    rightShots[rightShots.length - 1]++;      // add to total column
                    rightScoreAdapter.updateScores(rightShots, rightGoals);
                } else {
                    leftShots[event.getPeriod() - 1]++;     // add to column for specific period
                    leftShots[leftShots.length - 1]++;      // add to total column
                    leftScoreAdapter.updateScores(leftShots, leftGoals);
                }
            }
        } else {
            if (event.getShotType() == 2) {  // a goal
                oppScore = oppScore + 1;
                oppTeamShotsMini[event.getPeriod() - 1] = oppTeamShotsMini[event.getPeriod() - 1] + 1;      // increment the period column
                oppTeamShotsMini[oppTeamShotsMini.length - 1] = oppTeamShotsMini[oppTeamShotsMini.length - 1] + 1;     // increment total column

                oppTeamGoalsMini[event.getPeriod() - 1] = oppTeamGoalsMini[event.getPeriod() - 1] + 1;
                oppTeamGoalsMini[oppTeamGoalsMini.length - 1] = oppTeamGoalsMini[oppTeamGoalsMini.length - 1] + 1;
            } else if (event.getShotType() > 0)  // a shot without a goal
            {
                oppTeamShotsMini[event.getPeriod() - 1] = oppTeamShotsMini[event.getPeriod() - 1] + 1;      // increment the period column
                oppTeamShotsMini[oppTeamShotsMini.length - 1] = oppTeamShotsMini[oppTeamShotsMini.length - 1] + 1;     // increment total column
            }
        }
    }

    public void enableButtons() {
        // Re-enables the controls when the sheet collapses; views missing from the current layout
        // are skipped.
        if (menu != null)
            menu.setEnabled(true);
        bStats.setEnabled(true);
        substitutesButton.setEnabled(true);
        infoButton.setEnabled(true);
        bComments.setEnabled(true);

        goaliePicker.setEnabled(true);
        if (startGameButton != null)
            startGameButton.setEnabled(true);

        if (mSpinner != null)
            mSpinner.setEnabled(true);

        if (help != null)
            help.setEnabled(true);

        if (helpLargeScreen != null)
            helpLargeScreen.setEnabled(true);

    }

    public void disableButtons() {
        // Disables the controls while the sheet is open or an upload runs, skipping views missing
        // from the layout.
        if (menu != null)
            menu.setEnabled(false);
        bStats.setEnabled(false);
        substitutesButton.setEnabled(false);
        infoButton.setEnabled(false);
        bComments.setEnabled(false);

        goaliePicker.setEnabled(false);
        if (startGameButton != null)
            startGameButton.setEnabled(false);

        if (mSpinner != null)
            mSpinner.setEnabled(false);

        if (help != null)
            help.setEnabled(false);

        if (helpLargeScreen != null)
            helpLargeScreen.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        if (!largeScreen) {
            if (allowedBackPressed && !gameEnded) {
                Intent in = new Intent(Soccer.getContext(), PlayersActivity.class);
                in.putExtra("Team", gameObj.getTeam1());
                in.putExtra("GameObj", gameObj);
                in.putExtra("FromScreen", "Game");
                startActivity(in);
                finish();
            }
        } // back function is disabled for large screen
    }

    private boolean checkForConnectivity() {
        // True only when an active network exists and is both available and connected.
        boolean nexus = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                nexus = true;
            }
        }
        return nexus;
    }

    @Override
    public void onProgressUpdateGame(String message) {
        String temp = getResources().getString(R.string.Sending) + message;
        progressDisplay.setText(temp);
    }

    @Override
    public void onReportUpdateCompleteGame() {
        gameObj.setNewId(false);
        progressDisplay.setText(getResources().getString(R.string.upload_finish));

        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
                if (menu != null)
                    menu.setEnabled(true);
                bStats.setEnabled(true);
                allowedBackPressed = true;
            }
        };
        handler.postDelayed(r, 600);
    }

    @Override
    public void onReportUpdateErrorGame(Constants.Error error, String message) {
        progressBarLayout.setVisibility(View.GONE);
        if (menu != null)
            menu.setEnabled(true);
        bStats.setEnabled(true);
        allowedBackPressed = true;

        String num;
        switch (error) {
            case REPORT_DATA_ERROR:
                num = getResources().getString(R.string.Error_report) + "\n(Error:" + message + ")";
                break;

            case REPORT_GENERATION_ERROR:
                num = getResources().getString(R.string.Error_report2);
                break;

            default:
                num = " ";
        }

        showPrompt(num);

    }

    @Override
    public void onUserFailureAlertGame(Constants.Error error, String message) {

        progressBarLayout.setVisibility(View.GONE);
        if (menu != null)
            menu.setEnabled(true);
        bStats.setEnabled(true);
        allowedBackPressed = true;

        switch (error) {
            case PASSWORD_MISMATCH:
                FragmentManager fm = getFragmentManager();
                ChangePasswordMismatch fragmentPass = ChangePasswordMismatch.newInstance("UPLOAD");
                fragmentPass.show(fm, "change password dialog");
                break;
            case CONTACT_SUPPORT:
                String num = getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + message + ")";
                showPrompt(num);
                break;
        }

    }

    @Override
    public void onServerMessageGame(String message) {
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        TextView text = promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = promptDialog.findViewById(R.id.Dialog_Header);
        Button ok = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancel = promptDialog.findViewById(R.id.Dialog_Cancel);
        cancel.setVisibility(View.GONE);
        header.setVisibility(View.GONE);

        promptDialog.setCanceledOnTouchOutside(false);
        text.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();

    }

    @Override
    public void passwordMismatchCallBack(String text, String message) {
        SharedPreferences.Editor e = storedDetails.edit();
        e.putString(USERPASSWORD_KEY, PasswordStorage.encrypt(text));
        e.commit();
        password = text;

        if (message.equalsIgnoreCase("UPLOAD")) {
            uploadReport();
        } else if (message.equalsIgnoreCase("FORGOT_PASSWORD")) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setUserEmail(userEmail);
            user.setDeviceGUID(deviceID);
            gamePlayActivityPresenter.forgotPassword(user, new SOAPWebServiceCalls());
        }
    }

    @Override
    public void onForgotPasswordGameSuccess(Constants.ForgotMessages message) {
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onForgotPasswordGameFailure(Constants.ForgotMessages message, String errorNum) {
        String s = getResources().getString(R.string.Forgot_Error) + "\n(Error:" + errorNum + ")";
        showPrompt(s);
    }

    @Override
    public void changedPlayers(Player removed, Player added, String time) {

        OnIceChanges m = new OnIceChanges();
        m.setPlayerID(removed.getPlayerID());
        m.setGameID(gameObj.getGameID());
        m.setTimeInGame(time);
        m.setStatusFrom("P");
        m.setStatusTo("S");

        OnIceChanges m2 = new OnIceChanges();
        m2.setPlayerID(added.getPlayerID());
        m2.setGameID(gameObj.getGameID());
        m2.setTimeInGame(time);
        m2.setStatusFrom("S");
        m2.setStatusTo("P");

        playerChangesRepository.insertOnIceChanges(m);
        playerChangesRepository.insertOnIceChanges(m2);

        if (removed.getPosition().equalsIgnoreCase("G") && added.getPosition().equalsIgnoreCase("G")) {
            goalieSelected = added;
            rinkView.setGoalie(Integer.toString(added.getNumber()));
            rinkView.changedGoalie();
        }

        for (Player player : playersOnIce) {

            if (player.getPlayerID() == removed.getPlayerID()) {
                player.setStatus(1);
                player.setWasSubstitute(true);
                player.setSubstituteTime(time);
            }

            if (player.getPlayerID() == added.getPlayerID()) {
                player.setStatus(0);
            }
        }

        playersOnIceRepository.updatePlayerOnIce(removed.getPlayerID(), gameObj.getGameID(), 1);
        playersOnIceRepository.updatePlayerOnIce(added.getPlayerID(), gameObj.getGameID(), 0);

        updatePlayersPlaying();
        loadPlayersEvent();
    }

    @Override
    public void selectEvent(List<EventSelect> list, String timeInGame) {
        eventSelectedTextView.setText("");
        wasRedCard = false;
        timeRedCard = "";
        if (!shotTouch) {
            // a shot was made so we need to select the correct type

            onNetShotTouch = true;
            goalShotTouch = true;
            missShotTouch = true;
            blockedShotTouch = true;
            cornerShotTouch = true;

            shotSelected = list.get(0);
            if (shotSelected.getNumber() == 1) {
                onNetShotTouch = false;
            } else if (shotSelected.getNumber() == 2) {
                goalShotTouch = false;
            } else if (shotSelected.getNumber() == 3) {
                missShotTouch = false;
            } else if (shotSelected.getNumber() == 4) {
                blockedShotTouch = false;
            } else if (shotSelected.getNumber() == 5) {
                cornerShotTouch = false;
            }

            whereSelected = list.get(1);
            categorySelected = list.get(2);

            eventSelectedTextView.setText(shotSelected.getName() + "\n" + whereSelected.getName() + "\n" + categorySelected.getName());

            if (!goalShotTouch) {  // it was a goal
                playerAdapter.swapSingleSelectionToGoals();
                if (!team1Touch) {
                    playerAdapter.setOnGoal(true);
                    playerAdapter.setOppTeamGoal(false);
                    setMyGoalPlayers();
                } else {
                    playerAdapter.setOppTeamGoal(true);
                    playerAdapter.setOnGoal(false);
                    setOppGoalPlayers();
                }
            } else { // it wasnt a goal, swap back to single selection
                playerAdapter.setOnGoal(false);
                playerAdapter.setOppTeamGoal(false);
                playerAdapter.swapGoalsToSingle();
                setSingleGreenPlayer();   // colour the player that was already selected for a goal
            }
        } else if (!foulTouch) {
            // a foul was made
            foulSelected = list.get(0);
            eventSelectedTextView.setText(foulSelected.getName());

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();   // colour the player that was already selected for a goal

            // Foul number 4 is a red card; the time is kept so getGameEvent can send the player
            // off.
            if (foulSelected.getNumber() == 4) {  // red card
                wasRedCard = true;
                timeRedCard = timeInGame;
            }

        } else if (!passTouch) {
            // a pass was made
            passSelected = list.get(0);

            eventSelectedTextView.setText(passSelected.getName());

            // Pass number 7 is an incomplete pass, which is drawn in its own colour.
            if (passSelected.getNumber() == 7) {  // an incomplete pass
                incompletePassTouch = false;
            } else {
                incompletePassTouch = true;
            }
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();   // colour the player that was already selected for a goal
        }
    }

    @Override
    public void onShotGoalieDrawfloat(float goalieX, float goalieY, int rinkWidth, int rinkHeight) {
        // The first size reported: the point the view drew is still the stored fractions.
        if (goalieFractions && rinkWidth > 0) {
            goalieFractions = false;
            goalieAvg[0] = goalieX *= rinkWidth;
            goalieAvg[1] = goalieY *= rinkHeight;
            goalieView.invalidate();
        }

        this.goalieX = goalieX;
        this.goalieY = goalieY;

        this.goalieWidth = rinkWidth;
        this.goalieHeight = rinkHeight;

        Log.i("GOALIE", goalieX + ", " + goalieY);
        Log.i("GOALIE POSITION", (goalieX / rinkWidth) + ", " + (goalieY / goalieHeight));
    }

    public void setRedCardToPlayer(Player player, String timeInGame) {  // sent off player is removed from the playing list
        // Writes a "P" to "U" record at the given time, gives the player status 3 in memory and
        // storage, and rebuilds the playing list and the grid without them.
        OnIceChanges m = new OnIceChanges();
        m.setPlayerID(player.getPlayerID());
        m.setGameID(gameObj.getGameID());
        m.setTimeInGame(timeInGame);
        m.setStatusFrom("P");
        m.setStatusTo("U");
        playerChangesRepository.insertOnIceChanges(m);

        for (Player player2 : playersOnIce) {
            if (player2.getPlayerID() == player.getPlayerID()) {
                player2.setStatus(3);
                player2.setWasSubstitute(true);
                player2.setSubstituteTime(timeInGame);
            }
        }

        playersOnIceRepository.updatePlayerOnIce(player.getPlayerID(), gameObj.getGameID(), 3);
        updatePlayersPlaying();
        loadPlayersEvent();
    }

    private void updatePlayersPlaying() {
        // Rebuilds the list in squad order so that its indices keep matching the grid positions.
        playersPlaying.clear();
        for (Player player : playersOnIce) {
            if (player.getStatus() == 0) {
                playersPlaying.add(player);
            }
        }
    }

}
