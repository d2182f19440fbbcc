/*
 * Shows a team's roster and, when opened from the game flow, lets the user pick the players who
 * take part in a game. init reads the intent extras (FromScreen, SubSelection, Team, GameObj),
 * sets the title and asks PlayerPresenter for either the whole team or the game's roster; results
 * come back through the view callbacks, which store playerList and hand it to PlayerAdapter.
 * Adding and editing go from PlayersDialog callbacks to the presenter, and the success callbacks
 * re-sort the list by position and refresh the adapter. Confirm validates the selection and saves
 * it through PlayersOnIcePresenter; on success the players on ice are reloaded and passed, with
 * the game and goalie, to GamePlayActivity.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.PlayerPresenter;
import com.almerex.itracksoccer.Presentation.presenters.PlayersOnIcePresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayerPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.PlayerAdapter;
import com.almerex.itracksoccer.Presentation.ui.Fragments.PlayersDialog;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayersActivity extends AppCompatActivity implements
        PlayersDialog.PlayerDialogListener,
        PlayerPresenter.PlayerActivityView,PlayersOnIcePresenter.PlayerActivityView
{
    /**
     * Request code used when opening OverviewActivity for the help page.
     */
    public static final int REQUEST_CODE = 103;

    ImageView back;
    TextView title, help;
    ImageView addPlayer;

    LinearLayout mLayoutBL;
    Space space;
    TextView status;

    Intent myIntent;
    String teamID;
    Team teamObj = null;
    Game gameObj = null;
    /**
     * These three flags come from the "FromScreen" extra and at most one is true; they decide
     * where the back arrow goes and whether the screen runs in game mode.
     */
    boolean isBackScreenTeam = false;
    boolean isBackScreenEditTeam = false;
    boolean isBackScreenGame = false;
    /**
     * Starting goalie sent to GamePlayActivity; set by Confirm when exactly one starting goalie is
     * selected, or by the goalie picker, and otherwise left as it was.
     */
    Player goalie = null;
    LinearLayout mLayout;
    /**
     * Last roster retrieved from the presenter; the insert and update callbacks change and re-sort
     * this list in place.
     */
    List<Player> playerList;
    /**
     * Rebuilt on each Confirm from the selected players whose position is "G" and whose status is
     * 0.
     */
    List<Player> goalieList;
    /**
     * Rebuilt on each Confirm; holds the rows that are inserted or updated for the game.
     */
    List<PlayersOnIce> playersOnIceList = new ArrayList<>();
    List<Player> playersListOnIce = new ArrayList<>();
    /**
     * The default is overwritten in init by the "SubSelection" extra, which can be null; back
     * navigation forwards it only when it is non-null.
     */
    private String subSelection = "allTeam";

    static
    {
        // Runs once when the class loads, before any instance, so AppCompat can use vector
        // drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private PlayerAdapter playerAdapter;
    private RecyclerView mRecyclerView;

    PlayerPresenter playerPresenter;
    PlayersOnIcePresenter playersOnIcePresenter;
    PlayersOnIceRepository playersOnIceRepository;
    PlayerRepository repository;
    /**
     * Adapter position of the player being edited, stored by updatePlayer and read by
     * onPlayersUpdated to replace that entry.
     */
    int positionAdapterPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private void init()
    {
        addPlayer = (ImageView) this.findViewById(R.id.PA_save);
        mLayout = (LinearLayout) this.findViewById(R.id.LLTeam);
        mLayoutBL = (LinearLayout)this.findViewById(R.id.PlayersActivityBL);
        space = (Space)this.findViewById(R.id.PlayersActivityBL2);
        status = (TextView)this.findViewById(R.id.statusTitle);


        playerList = new ArrayList<Player>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(null);
        playerAdapter = new PlayerAdapter(this, this);
        mRecyclerView.setAdapter(playerAdapter);


        playerPresenter = new PlayerPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        repository = PlayerRepo.getInstance(Soccer.getContext());

        // Must run before the title is set below, because initLayoutOptions is what assigns the
        // title field; calling title.setText earlier would throw NullPointerException.
        initLayoutOptions();

        myIntent = getIntent();
        String prevScreen = myIntent.getStringExtra("FromScreen");

        if (prevScreen != null)
        {
            // Matching is case-insensitive: "EditTeam" and "Game" pick their own flags, any other
            // non-null value means the team list, and a missing extra leaves all flags false,
            // which the back arrow also treats as the team list.
            if (prevScreen.equalsIgnoreCase("EditTeam"))
                isBackScreenEditTeam = true;
            else if (prevScreen.equalsIgnoreCase("Game"))
                isBackScreenGame = true;
            else
                isBackScreenTeam = true;
        }

        // Replaces the "allTeam" default, so subSelection becomes null when the caller omits the
        // extra.
        subSelection=myIntent.getStringExtra("SubSelection");

        teamObj = (Team) myIntent.getSerializableExtra("Team");

        if (teamObj != null)
        {
            teamID = teamObj.getTeamID();
            // Color.parseColor throws on a string it cannot read; the catch keeps the layout's
            // default background instead of failing init.
            try
            {
                mLayout.setBackgroundColor(Color.parseColor(teamObj.getTeamColor()));
            } catch (Exception e) {}
                String titleMessage = this.getResources().getString(R.string.Roster) + " " + teamObj.getTeamName();
                title.setText(titleMessage);

            // Game mode shows the bottom layout in place of the spacer, shows the status title,
            // and replaces the title with a two-line text of team name, game name and date.
            if (isBackScreenGame)
            {
                this.playerAdapter.setTeamObj(teamObj);
                mLayoutBL.setVisibility(View.VISIBLE);
                space.setVisibility(View.GONE);
                gameObj = (Game)myIntent.getSerializableExtra("GameObj");
                status.setVisibility(View.VISIBLE);
                // Pattern gives weekday and month abbreviations, day, four-digit year and 12-hour
                // time with an AM/PM marker, in the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());

                String message = "Roster for " +
                        teamObj.getTeamName() + " for game '" + gameObj.getGameName()+"'";
                                 // A game with no date gets an empty second line rather than a
                                 // formatted date.
                                 message=message + "\n" + (gameObj.getDate() != null ? sdf.format(gameObj.getDate()) : "");

               title.setText(message);
            }
        }

        // gameObj is set only in game mode with a Team extra, so only then is the game's roster
        // loaded; otherwise all players of teamID are loaded.
        if(gameObj==null)
                playerPresenter.getPlayersForTeam(repository, teamID, Constants.PlayerQuery.GET_ALL_PLAYERS);
            else
                playerPresenter.getPlayersForGame(repository,teamID,gameObj.getGameID(),
                        Constants.PlayerQuery.GET_PLAYERS_ONICE_GAME);

        addPlayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentManager fm = getFragmentManager();
                // The dialog works with teamID; its results come back through insertNewPlayer and
                // updatePlayer of PlayerDialogListener.
                PlayersDialog playerDialog = PlayersDialog.newInstance(teamID);
                playerDialog.show(fm, "dialog");
            }
        });

    }

    protected void initLayoutOptions()
    {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (ImageView) findViewById(R.id.Back);
        title.setText(this.getResources().getString(R.string.Roster));



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the team editor, the game list or the team list depending on the
                // FromScreen flags, and finish removes this screen from the stack.
                if (isBackScreenEditTeam)
                {
                    Intent i = new Intent(Soccer.getContext(), TeamAddEditActivity.class);
                    i.putExtra("TeamID", teamID);
                    i.putExtra("Screen", "PlayerActivity");
                    if(subSelection!=null)
                        i.putExtra("SubSelection",subSelection);

                    startActivity(i);
                    finish();
                }
                else if (isBackScreenGame) {
                    // In game mode without a Team extra the back arrow does nothing.
                    if(teamObj!=null) {
                        Intent i = new Intent(Soccer.getContext(), GameActivity.class);
                        i.putExtra("TeamObj", teamObj);
                        startActivity(i);
                        finish();
                    }
                }
                else {
                    Intent i = new Intent(Soccer.getContext(), TeamActivity.class);
                    if(subSelection!=null)
                        i.putExtra("SubSelection",subSelection);
                    i.putExtra("Screen", "PlayerActivity");
                    startActivity(i);
                    finish();

                }
            }
        });


        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(Soccer.getContext(), OverviewActivity.class);
                // Game mode opens the help page for the game roster, other modes the general
                // roster page.
                if(isBackScreenGame)
                    i.putExtra("Display",Constants.ScreenHelp.HELP_ROSTERGAME);
                    else
                i.putExtra("Display",Constants.ScreenHelp.HELP_ROSTER);
                // onActivityResult ignores the result.
                startActivityForResult(i,REQUEST_CODE);
            }
        });
    }

    @Override
    public void insertNewPlayer(Player playerObject)
    {
        playerPresenter.insertPlayer(repository, playerObject, Constants.PlayerQuery.INSERT_PLAYER);
    }

    @Override
    public void updatePlayer(Player playerObject, int position)
    {
        // Stored before the asynchronous update so onPlayersUpdated can replace the right entry; a
        // second edit started before the first returns overwrites this index.
        positionAdapterPlayer=position;
        playerPresenter.updatePlayer(repository, playerObject, Constants.PlayerQuery.UPDATE_PLAYER); 
    }

    @Override
    public void onPlayerInsertedSuccess(Player playerObject)
    {

        // New players are appended and the whole list is sorted by position text, ignoring case,
        // so the new row lands among players of the same position.
        playerList.add(playerObject);
        Collections.sort(playerList, new Comparator<Player>()
        {
            @Override
            public int compare(Player s1, Player s2)
            {
                return s1.getPosition().compareToIgnoreCase(s2.getPosition());
            }
        });


        // notifyDataSetChanged must run on the main thread; runOnUiThread posts it there, or runs
        // it at once when already on it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                playerAdapter.notifyDataSetChanged();
            }
        });

         showToast(this.getResources().getString(R.string.Player_Added_OK));
    }

    @Override
    public void onPlayerInsertedFailure()
    {
        showToast("Player could not be inserted");
    }

    @Override
    public void onPlayerListRetrievedSuccess(List<Player> playerList)
    {
        // Keeps the retrieved list so later inserts and updates edit the same list the adapter was
        // given.
        this.playerList=playerList;
        playerAdapter.addPlayersList(playerList);
    }

    @Override
    public void onPlayerListRetrievedFailure()
    {
        showPrompt("Player could not be displayed");
    }

    @Override
    public void onPlayersUpdated(Player mUpdatePlayers)
    {
        // The entry is replaced and the list sorted again because the edit may change the player's
        // position and so its place in the order.
        playerList.set(positionAdapterPlayer, mUpdatePlayers);
        Collections.sort(playerList, new Comparator<Player>()
        {
            @Override
            public int compare(Player s1, Player s2)
            {
                return s1.getPosition().compareToIgnoreCase(s2.getPosition());
            }
        });

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                playerAdapter.notifyDataSetChanged();
            }
        });
        showToast(this.getResources().getString(R.string.Player_Update_OK));
    }

    @Override
    public void onPlayersUpdatedFailure()
    {
        showPrompt("Failed to update the player");
    }

    @Override
    public void getAllPlayersOnIceSuccess(List<Player> mPlayersOnIceData)
    {
        // Called after the game's players on ice are saved and reloaded; the list is packed into
        // extras with the game, the goalie and the goalie list, and finish removes this screen so
        // GamePlayActivity replaces it.
        playersListOnIce = mPlayersOnIceData;
        Intent i = new Intent(Soccer.getContext(), GamePlayActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("PlayersOnIce", (Serializable) playersListOnIce);
        extras.putSerializable("Game",gameObj);
        extras.putSerializable("Goalie",goalie);
        extras.putSerializable("GoalieList",(Serializable) goalieList);
        i.putExtras(extras);
        startActivity(i);
        finish();
    }

    @Override
    public void getAllPlayersOnIceFailure()
    {
        showPrompt("Players on Ice were could not be retrieved");
    }


    @Override
    public void onPlayersOnIceGameRetrievedSuccess(List<Player> playerList)
    {
        // The game roster is handled the same way as the full team roster.
        this.playerList=playerList;
        playerAdapter.addPlayersList(playerList);
    }

    @Override
    public void onPlayersOnIceGameRetrievedFailure()
    {
        showPrompt("Player could not be displayed");
    }


    /**
     * Returns to the game list for the same team without saving the selection.
     */
    public void cancel(View v)
    {
        Intent i = new Intent(Soccer.getContext(), GameActivity.class);
        i.putExtra("TeamObj", teamObj);
        startActivity(i);
        finish();
    }

    /**
     * Builds a PlayersOnIce row for each selected player, but saves and counts only those whose
     * position is not "I" and whose status is 0 or 1; status 0 counts as a starter. Checks run in
     * order: duplicate numbers, then fewer than 5 saved players or fewer than 5 starters, then 26
     * or more saved, then two or more starting goalies, which opens the picker. Example: 6 saved
     * players with 4 at status 0 and 2 at status 1 pass the size check but fail on startingCount
     * 4.
     */
    public void Confirm(View v)
    {
        playersOnIceList.clear();

        goalieList = new ArrayList<>();
        List<Player> mPlayerList=playerAdapter.getPlayersList();
        int startingCount = 0;
        // shirt number -> how many selected players wear it
        Map<Integer, Integer> playerCount = new HashMap<>();
        for(Player mPlayer:mPlayerList)
        {
            if(mPlayer.isPlayerOnIce())
            {
                    // Each row gets a fresh random id, so confirming again produces new ids for
                    // the same players.
                    PlayersOnIce playersOnIce=new PlayersOnIce();
                    playersOnIce.setIceID(CommonUtili.generateRandomID());
                    playersOnIce.setPlayerID(mPlayer.getPlayerID());
                    playersOnIce.setTeamID(mPlayer.getTeamID());
                    playersOnIce.setGameID(gameObj.getGameID());
                    playersOnIce.setPosition(mPlayer.getPosition());
                    playersOnIce.setNumber(mPlayer.getNumber());
                    playersOnIce.setStatus(mPlayer.getStatus());
                    playersOnIce.setDisplay(mPlayer.isDisplay());

                    if(!mPlayer.getPosition().equalsIgnoreCase("I") &&
                            (mPlayer.getStatus()==0 || mPlayer.getStatus()==1))
                    {
                        playersOnIceList.add(playersOnIce);
                        Integer numberStored=mPlayer.getNumber();
                        int numberOfPlayers=1;
                        // Example: two selected players both wearing 10 give the entry 10 -> 2,
                        // which triggers the same-number alert below.
                        if(playerCount.containsKey(mPlayer.getNumber()))
                            numberOfPlayers=playerCount.get(mPlayer.getNumber())+1;
                        playerCount.put(numberStored,numberOfPlayers);
                        if(mPlayer.getStatus()==0)
                            startingCount++;
                    }

                    // Kept apart from the check above: a selected player at position "G" with
                    // status 0 becomes a goalie candidate.
                    if(mPlayer.getPosition().equalsIgnoreCase("G") && mPlayer.getStatus()==0)
                        goalieList.add(mPlayer);
            }
        }

        boolean handlePlayersWithSameNumber=false;
        // Stops at the first shirt number worn by more than one selected player.
        for( Map.Entry<Integer, Integer> entry : playerCount.entrySet() ) {
            if(entry.getValue() > 1)
            {
                handlePlayersWithSameNumber=true;
                break;
            }
        }

        if(handlePlayersWithSameNumber)
        {
            String messages=this.getResources().getString(R.string.alert_player_sameNumber);
            showPrompt(messages);
        }
       else if(playersOnIceList.size()<5 || startingCount<5)
        {
            String messages=this.getResources().getString(R.string.alert_player_minimum);
            showPrompt(messages);
        }
        else if(playersOnIceList.size()>=26)
        {
            String messages=this.getResources().getString(R.string.alert_player_maximum);
            showPrompt(messages);
        }
        else if (goalieList.size() >= 2)
        {
            showGoaliePickerDialog(goalieList);
        }
       else
        {
            // With exactly one starting goalie it is chosen automatically; with none, goalie keeps
            // whatever value it already had.
            if (goalieList.size() == 1)
            {
                Player player = goalieList.get(0);
                goalie = player;
            }

            // Game state 1 updates the existing rows for this game, any other state inserts them;
            // both success callbacks reload the players on ice and go on to GamePlayActivity.
            if(gameObj.getGameState()==1)
                playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository,
                        Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE,gameObj.getGameID(),playersOnIceList);
            else
                playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository,playersOnIceList,Constants.
                    PlayersOnIceQuery.INSERT_PLAYERS_ONICE,gameObj.getGameID());

         }

    }

    /**
     * Lists each starting goalie as a name and shirt number; tapping one stores it and saves the
     * selection just as Confirm does, while closing the dialog without a choice saves nothing.
     */
    public void showGoaliePickerDialog(final List<Player> mGoalieList)
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.WarningDialog);
        builderSingle.setTitle(this.getResources().getString(R.string.Starting_Goalie));
        int layoutId = R.layout.listview_dialog;
        int textViewResourceId = R.id.TextViewDisplay;

        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(this, layoutId,
                        textViewResourceId);

        for(Player player : mGoalieList)
        {
            String teamNumber=this.getResources().getString(R.string.Name) + " " +player.getFirstName() + ", # " + Integer.toString(player.getNumber());
            arrayAdapter.add(teamNumber);
        }

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // which is the index of the tapped row, and the rows were added in mGoalieList
                // order, so it picks the matching player.
                goalie=mGoalieList.get(which);

                if(gameObj.getGameState()==1)
                    playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE,
                            gameObj.getGameID(),playersOnIceList);
                else
                    playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository,playersOnIceList,Constants.
                            PlayersOnIceQuery.INSERT_PLAYERS_ONICE, gameObj.getGameID());

                dialog.dismiss();
            }
        });

        builderSingle.show();
        builderSingle.setCancelable(true);
    }

    private void showPrompt(String strPrompt)
    {
        // Skipped while the activity is finishing, since a dialog cannot be attached to a window
        // that is going away.
        if (!isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WarningDialog);
            final AlertDialog alertDialog = builder.setMessage(strPrompt).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }


    @Override
    public  void showProgress()
    {

    }

    @Override
    public  void hideProgress()
    {

    }

    @Override
    public  void showError(String message)
    {

    }

    @Override
    public void onPlayerOnIceInsertedSuccess()
    {
        // After the rows are inserted, all players on ice for this team and game are fetched; the
        // result arrives in getAllPlayersOnIceSuccess.
        playerPresenter.getAllPlayersOnIce(repository, teamID, gameObj.getGameID(),
                Constants.PlayerQuery.GET_ALL_PLAYERS_ONICE);
    }

    @Override
    public void onPlayerOnIceInsertedFailure()
    {
        showPrompt("Players on Ice were not inserted Successfully");
    }

    @Override
    public void onPlayersOnIceUpdatedSuccess()
    {
        // Updating follows the same path as inserting: reload the players on ice, then open the
        // game screen.
        playerPresenter.getAllPlayersOnIce(repository, teamID, gameObj.getGameID(),
                Constants.PlayerQuery.GET_ALL_PLAYERS_ONICE);
    }

    @Override
    public void onPlayersOnIceUpdatedFailure()
    {
        showPrompt("Players on Ice were not updated Successfully");
    }

    /**
     * Styles the toast's own view. getView() returns null for text toasts of apps targeting API
     * 30+, which are shown unstyled.
     */
    private void showToast(String message)
    {
        Toast toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
        View view =toast.getView();
        if (view == null) { toast.show(); return; }
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextSize(15);
        final float scale = Soccer.getContext().getResources().getDisplayMetrics().density;
        // Converts 6 dp to pixels, rounding to nearest: at density 2.0, 6 * 2.0 + 0.5 = 12.5, cast
        // to 12 pixels.
        int padding = (int) (6 * scale + 0.5f);
        text.setPadding(padding,padding,padding,padding);
        text.setTextColor(ContextCompat.getColor(Soccer.getContext(),R.color.baseColour));
        view.setBackgroundResource(R.drawable.blueborder_greybody);
        text.setGravity(Gravity.CENTER);
        toast.show();
    }

    @Override
    public void onBackPressed()
    {
        // The system back key is disabled; the back arrow in the toolbar is the way out and picks
        // the destination screen.
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results from the help page are not used.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {


        super.onDestroy();
        // Only the three reflection exceptions are caught; they are printed and sent to
        // Crashlytics, after super.onDestroy has already run.
        try {
            // Clear the Samsung clipboard manager's reference to this activity's context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && "samsung".equals(Build.MANUFACTURER)) {
                Class<?> sclass = Class
                        .forName("com.samsung.android.content.clipboard.SemClipboardManager");
                Object systemService = getSystemService(sclass);
                Field field = systemService.getClass()
                        .getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(systemService, null);
            }
        } catch (ClassNotFoundException | NoSuchFieldException
                | IllegalAccessException e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
}
