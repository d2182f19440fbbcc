/*
 * Shows statistics either for one game or for one team's players, depending on whether the
 * launching intent carries a Game or a Team. In game mode it loads the game's events, counts shots
 * and goals per period for each side into two mini score grids and a score line, then loads the
 * players who took part and passes them with the events to the player-stats presenter. In team
 * mode it asks that presenter for the team's stats directly. Both paths end in
 * playersStatsRetrieved, which fills the list adapter. The game-mode callbacks depend on order,
 * because the events callback stores eventsList, which the players callback reads later.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GameEventPresenter;
import com.almerex.itracksoccer.Presentation.presenters.PlayerStatsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.PlayersOnIcePresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GameEventPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayersStatsPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.MiniScoreGrid;
import com.almerex.itracksoccer.Presentation.ui.Adapters.StatsAdapter;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayerStats;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for three presenters, so each callback below comes from one of the event,
 * player-stats or players-on-ice presenters.
 */
public class StatsActivity extends AppCompatActivity  implements GameEventPresenter.StatsView ,PlayerStatsPresenter.PlayersStatsView, PlayersOnIcePresenter.StatsActivityView {
    GameEventPresenter eventPresenter;
    GameEventRepository eventRepository;

    PlayersOnIceRepository playersOnIceRepository;
    PlayersOnIcePresenter playersOnIcePresenter;

    PlayerStatsPresenter playerStatsPresenter;

    RecyclerView mRecyclerView;
    StatsAdapter statsAdapter;

    RecyclerView leftScoreRecyclerView;
    RecyclerView rightScoreRecyclerView;

    ImageView back;

    TextView help;
    TextView goals;

    TextView title;

    ImageView leftTeamImage;
    ImageView rightTeamImage;

    TextView leftTeamName;

    TextView leftSym;
    TextView rightSym;

    TextView rightTeamName;
    TextView gameName;
    TextView scoreDisplay;
     ProgressBar pbMenu;

    Bundle bundle;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources such as backgrounds;
        // it runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Name of the launching screen, from the "FromScreen" extra; while it is null the back button
     * does nothing.
     */
    String screen=null;

    LinearLayout leftGrid;
    LinearLayout rightGrid;
    LinearLayout topLayout;
    private MiniScoreGrid leftScoreAdapter;
    private MiniScoreGrid rightScoreAdapter;

    /**
     * Request code for ReplayActivity; onActivityResult only passes results on to the superclass.
     */
    public static final int REQUEST_CODE = 33;
    public static final int REQUEST_CODE_HELP = 107;

    /**
     * Six slots per array: indexes 0 to 4 hold periods 1 to 5 and index 5 holds the running total,
     * as miniScoreGridFiller writes them; the two grid adapters are built on these same arrays.
     */
    private int[] leftGoals;
    private int[] rightGoals;
    private int[] leftShots;
    private int[] rightShots;

    Game  gameObj=null;
    Team  teamObj=null;

    /**
     * Read only in team mode and passed back to TeamAddEditActivity when returning to the EditTeam
     * screen.
     */
    private String subSelection;

    List<PlayerStats> playerStatsList=null;

    Button mViewReplayButton;
    /**
     * Time of the last accepted replay click, in elapsedRealtime milliseconds.
     */
    private long mLastClickTimeReplay = 0;

    List<Event> eventsList;
    List<Event>  goalList;

    /**
     * Goal counts for team1 and for the other side, incremented by setMiniScoreGrid and never
     * reset, so each event must be counted only once.
     */
    int myTeamGoal=0;
    int oppTeamGoals=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout
        setContentView(R.layout.activity_stats);

        init();
    }

    private void init() {

        leftTeamImage = findViewById(R.id.Stats_LeftTeamImage);
        rightTeamImage = findViewById(R.id.Stats_RightTeamImage);

        leftSym=findViewById(R.id.Stats_LeftTeamSymbol);
        rightSym=findViewById(R.id.Stats_RightTeamSymbol);

        leftTeamName=findViewById(R.id.Stats_LeftTeamName);
        rightTeamName=findViewById(R.id.Stats_RightTeamName);
        gameName=findViewById(R.id.Stats_GameName);

        scoreDisplay=findViewById(R.id.Stats_ScoreDisplay);
        goals=findViewById(R.id.Stats_Goals);
        // Stays disabled until onGameEventsRetrievedSuccess builds goalList, so a click cannot
        // reach showGoalList with a null list.
        goals.setEnabled(false);

        pbMenu=findViewById(R.id.pbMenu);
        topLayout=findViewById(R.id.LLTop);

        // Created before the extras are read because both modes use this presenter.
        playerStatsPresenter= new PlayersStatsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),this);

        leftGrid=findViewById(R.id.LeftScoreGrid);
        rightGrid=findViewById(R.id.RightScoreGrid);

        // Both grid containers include a layout with the same id, so each lookup is scoped to its
        // own container rather than to the activity.
        leftScoreRecyclerView = leftGrid.findViewById(R.id.miniScoreGrid);
        rightScoreRecyclerView = rightGrid.findViewById(R.id.miniScoreGrid);

        mViewReplayButton=findViewById(R.id.Stats_viewReplay);

        leftGoals=new int[6];
        rightGoals=new int[6];
        leftShots=new int[6];
        rightShots=new int[6];

        // The adapters receive the count arrays; setMiniScoreGrid increments those arrays and then
        // hands them back through updateScores.
        leftScoreAdapter=new MiniScoreGrid(leftShots,leftGoals);
        rightScoreAdapter=new MiniScoreGrid(rightShots,rightGoals);

        leftScoreRecyclerView.setAdapter(leftScoreAdapter);
        leftScoreRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        leftScoreRecyclerView.setHasFixedSize(true);

        rightScoreRecyclerView.setAdapter(rightScoreAdapter);
        rightScoreRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rightScoreRecyclerView.setHasFixedSize(true);


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        bundle = getIntent().getExtras();
        if(bundle!=null) {
            screen=bundle.getString("FromScreen");

            gameObj = (Game) bundle.getSerializable("GameObj");
            teamObj=(Team)  bundle.getSerializable("Team");

            // A Game extra takes priority, so when both a game and a team are passed, game mode
            // wins.
            if (gameObj != null) {
                topLayout.setVisibility(View.VISIBLE);

                statsAdapter = new StatsAdapter(this,this,gameObj);
                mRecyclerView.setAdapter(statsAdapter);

                leftTeamName.setText(gameObj.getTeam1().getTeamName());
                rightTeamName.setText(gameObj.getTeam2().getTeamName());
                gameName.setText(gameObj.getGameName());

                eventRepository= GameEventRepo.getInstance(Soccer.getContext());
                eventPresenter= new GameEventPresenterImpl(ThreadExecutor.getInstance(),MainThreadImpl.getInstance(),this);

                // Starts the asynchronous event load; results arrive in
                // onGameEventsRetrievedSuccess, which sets off the rest of the game-mode chain.
                eventPresenter.getAllGameEvents(eventRepository, Constants.GameEventQuery.GET_GAMEEVENT,gameObj.getGameID());




                        // Shows the team picture from its file path when the path is non-null and
                        // non-empty; otherwise it shows the short name on a colored oval.
                        if (gameObj.getTeam1().getTeamImage()!=null && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                            leftTeamImage.setVisibility(View.VISIBLE);
                            leftSym.setVisibility(View.GONE);
                            Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
                        }
                        else {
                            leftTeamImage.setVisibility(View.GONE);
                            leftSym.setVisibility(View.VISIBLE);
                            leftSym.setText(gameObj.getTeam1().getTeamShort());
                            GradientDrawable gd = new GradientDrawable();
                            // Color.parseColor throws IllegalArgumentException when the team color
                            // is not a color string it accepts.
                            gd.setColor(Color.parseColor(gameObj.getTeam1().getTeamColor()));
                            gd.setShape(GradientDrawable.OVAL);
                            // Intrinsic size of 80 by 80 pixels for the oval behind the short
                            // name.
                            gd.setSize(80, 80);
                            leftSym.setBackground(gd);
                        }

                        if (gameObj.getTeam2().getTeamImage()!=null && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                            rightTeamImage.setVisibility(View.VISIBLE);
                            rightSym.setVisibility(View.GONE);
                            Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
                        }
                        else {
                            rightTeamImage.setVisibility(View.GONE);
                            rightSym.setVisibility(View.VISIBLE);
                            rightSym.setText(gameObj.getTeam2().getTeamShort());
                            GradientDrawable gd1 = new GradientDrawable();
                            gd1.setColor(Color.parseColor(gameObj.getTeam2().getTeamColor()));
                            gd1.setShape(GradientDrawable.OVAL);
                            gd1.setSize(80, 80);
                            rightSym.setBackground(gd1);
                        }

            }
            else if (teamObj !=null){

                // Team mode hides the game header and builds the adapter without a game; stats
                // come straight from getPlayersStatsForTeam.
                subSelection=bundle.getString("SubSelection");
                topLayout.setVisibility(View.GONE);
                statsAdapter = new StatsAdapter(this,this);
                mRecyclerView.setAdapter(statsAdapter);
                playerStatsPresenter.getPlayersStatsForTeam(teamObj.getTeamID());
            }
        }

        // Sets up the toolbar and title, and the back and help handlers, which read screen,
        // gameObj and teamObj when clicked.
        initLayoutOptions();

        goals.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showGoalList(goalList);

            }
        });

        mViewReplayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps within 1000 ms of the last accepted one: a tap accepted at 5000 ms
                // blocks a tap at 5800 ms, but one at 6100 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTimeReplay < 1000) {
                    return;
                }
                mLastClickTimeReplay = SystemClock.elapsedRealtime();

                Intent intent = new Intent(Soccer.getContext(), ReplayActivity.class);
                Bundle replayBundle = new Bundle();
                replayBundle.putSerializable("GameObj",gameObj);
                intent.putExtras(replayBundle);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });

    }

    protected void initLayoutOptions() {

        Toolbar toolbar = findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        title= findViewById(R.id.Title);
        title.setText(getResources().getString(R.string.Statistics));
        help= findViewById(R.id.Help);

        back= findViewById(R.id.Back);
        back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Chooses where to return from the source screen name; an unknown name or a null
                // screen leaves the activity open.
                if(screen!=null) {
                    if (screen.equalsIgnoreCase("GamePlayActivity")) {
                        Intent it = new Intent();
                        StatsActivity.this.setResult(RESULT_OK, it);
                        StatsActivity.this.finish();
                    } else if (screen.equalsIgnoreCase("GameActivity")) {
                        // GameActivity and EditEventActivity both return to GameActivity with
                        // team1 of the game, so these branches need gameObj to be set.
                        Intent new_intent = new Intent(Soccer.getContext(), GameActivity.class);
                        new_intent.putExtra("TeamObj", gameObj.getTeam1());
                        new_intent.putExtra("FromScreen", "StatsActivity");
                        startActivity(new_intent);
                        StatsActivity.this.finish();
                    }
                    else if (screen.equalsIgnoreCase("EditEventActivity")) {
                        Intent new_intent = new Intent(Soccer.getContext(), GameActivity.class);
                        new_intent.putExtra("TeamObj", gameObj.getTeam1());
                        new_intent.putExtra("FromScreen", "StatsActivity");
                        startActivity(new_intent);
                        StatsActivity.this.finish();
                    }
                    else if(screen.equalsIgnoreCase("EditTeam")) {
                        // Returns to the team editor by team ID, which needs teamObj, and keeps
                        // the sub-selection the editor was opened with.
                        Intent new_intent = new Intent(Soccer.getContext(), TeamAddEditActivity.class);
                        new_intent.putExtra("TeamID", teamObj.getTeamID());
                        new_intent.putExtra("Screen", "PlayerActivity");
                        if(subSelection!=null) {
                            new_intent.putExtra("SubSelection", subSelection);
                        }
                        startActivity(new_intent);
                        StatsActivity.this.finish();
                    }
                }
            }
        });

        help.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(Soccer.getContext(), OverviewActivity.class);
                // The help page shown depends on the mode: game stats when a game was passed, team
                // stats otherwise.
                if(gameObj!=null)
                {
                    intent.putExtra("Display", Constants.ScreenHelp. HELP_STATS);
                }
                else{
                    intent.putExtra("Display", Constants.ScreenHelp. HELP_TEAMSTATS);
                }

                startActivityForResult(intent, REQUEST_CODE_HELP);
            }
        });
    }

    @Override
    public void onGameEventsRetrievedSuccess(List<Event> eventList) {
        // Stored for later use by onPlayersOnIceStatsRetrievedSuccess, which passes it to the
        // player-stats presenter.
        this.eventsList=eventList;
        playersOnIcePresenter= new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(),MainThreadImpl.getInstance(),this);
        playersOnIceRepository= PlayersOnIceRepo.getInstance(Soccer.getContext());
        // Starts loading the game's players; the players callback then builds the per-player
        // stats.
        playersOnIcePresenter.getPlayersOnIceStats(playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE,gameObj.getGameID());
        // Must run before the check below, because it computes myTeamGoal and oppTeamGoals.
        setMiniScoreGrid();

        // The goals list is enabled only when the game state value is 2, isNewId is true and at
        // least one goal was counted.
        if(gameObj.getGameState()== 2 && gameObj.isNewId()==true && (myTeamGoal!=0 || oppTeamGoals!=0)){
            goals.setBackgroundResource(R.drawable.custom_edit_text_white);
            goals.setTextColor(ContextCompat.getColor(this,R.color.baseColour));
            goals.setEnabled(true);
            createGoalList();
        }

    }

    /**
     * Keeps the events with shot type 2, in event order, so dialog positions line up with list
     * positions.
     */
    private void createGoalList() {
        goalList= new ArrayList<>();
        for(Event event: eventsList) {
            // shot type 2 is a goal
            if (event.getShotType() == 2)
            {
                goalList.add(event);
            }
        }
    }

    /**
     * Lists each goal by its short description; picking one opens EventEditActivity with that
     * event and the game, then finishes this activity.
     */
    private void showGoalList(final List<Event> goalList){
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        final ArrayAdapter<String> eventArrayAdapter = new ArrayAdapter<>(
                this,
                R.layout.listview_dialog,
                R.id.TextViewDisplay);
        for(Event event: goalList)
        {
            eventArrayAdapter.add(event.getShortDescr());
        }

        builder1.setAdapter(
                eventArrayAdapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // whichButton is the tapped row, which matches the goalList index because
                        // the adapter was filled in the same order.
                        Event event=goalList.get(whichButton);
                        Intent intent = new Intent( Soccer.getContext(), EventEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Event", event);
                        bundle.putSerializable("Game", gameObj);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        dialog.dismiss();
                        StatsActivity.this.finish();
                    }
                });
        builder1.show();
        builder1.setCancelable(true);
    }

    /**
     * Builds one empty PlayerStats per player for this game, named "Last,First" with the number as
     * text; this runs only in game mode, since it reads gameObj.
     */
    public void createPlayersStats(List<Player> playersList)
    {

        playerStatsList= new ArrayList<>();
        for(Player player: playersList){
            PlayerStats playerStats= new PlayerStats(gameObj.getGameID(),player.getPlayerID());
            playerStats.setPlayerName(player.getLastName()+","+player.getFirstName());
            playerStats.setPlayerNo(String.valueOf(player.getNumber()));
            playerStatsList.add(playerStats);
        }

    }

    /**
     * Adds every event into the per-period arrays and the goal counters. Example: a team1 goal in
     * period 2 adds 1 to leftShots[1], leftShots[5], leftGoals[1], leftGoals[5] and myTeamGoal.
     */
    private void setMiniScoreGrid(){

        for(Event event: eventsList)
        {
            // shot type 1 counts as a shot only, 2 as a shot and a goal
            if(event.getShotType()== 1)
            {
                // Team IDs are compared without regard to case, and any event not matching team1
                // counts for the right side.
                if(event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())){
                    miniScoreGridFiller(leftShots,null,event.getPeriod());
                }
                else{
                    miniScoreGridFiller(rightShots,null,event.getPeriod());
                }

            }
            else if(event.getShotType()== 2)
            {
                if(event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())) {
                  miniScoreGridFiller(leftShots,leftGoals,event.getPeriod());
                    myTeamGoal=myTeamGoal+1;
                }
                else{
                    miniScoreGridFiller(rightShots,rightGoals,event.getPeriod());
                    oppTeamGoals=oppTeamGoals+1;
                }
            }
        }

        leftScoreAdapter.updateScores(leftShots,leftGoals);
        rightScoreAdapter.updateScores(rightShots,rightGoals);

        // Shows team1 goals first, for example "3 - 1" for three team1 goals against one.
        scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myTeamGoal), Integer.toString(oppTeamGoals)));
    }
    /**
     * The period must be 1 to 5, because column is period-1 and the last index holds the total;
     * period 0 throws, and period 6 would land on the total column. A null goal array means only
     * shots are counted.
     */
    public void miniScoreGridFiller(int[] shot,int[] goal,int period){
         // the last column holds the totals
         int column=period-1;
         shot[column]=shot[column]+1;
         shot[shot.length-1]=shot[shot.length-1]+1;

         if(goal!=null){
             goal[column]=goal[column]+1;
             goal[goal.length-1]=goal[goal.length-1]+1;
         }
    }
    @Override
    public void showProgress() {
        pbMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        pbMenu.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onGameEventsRetrievedFailure() {

    }

    @Override
    public void playersStatsRetrieved(List<PlayerStats> list) {
        playerStatsList=list;
        statsAdapter.addStatsList(list);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPlayersOnIceStatsRetrievedSuccess(List<Player> playersList) {

         createPlayersStats(playersList);
         playerStatsPresenter.getPlayersStats(eventsList,playerStatsList);
    }

    @Override
    public void onPlayersOnIceStatsRetrievedFailure() {

    }

    @Override
    public void onBackPressed() {
        // system back is ignored; navigation goes through the toolbar back button
    }
}
