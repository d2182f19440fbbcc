/*
 * Edits one stored match event: the Game and Event come from the launching intent's extras, and
 * the controls are filled from the event only after the players-on-ice presenter has returned that
 * game's players. The user changes team, event type and player through the buttons, the player
 * grid and the selection dialog. Choices come back through selectEvent, and the goalie point comes
 * back through onShotGoalieDrawfloat. Done checks that a player is chosen, writes every choice
 * into the same Event object and sends it to the event presenter; delete goes through a confirm
 * dialog. Either success recounts the goals, stores the game's result and score, then opens the
 * stats screen. Boolean flags that every handler reads and writes record which team, event type
 * and shot outcome are chosen.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.almerex.itracksoccer.Presentation.presenters.GamePresenter;
import com.almerex.itracksoccer.Presentation.presenters.PlayersOnIcePresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GameEventPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GamePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.EventPlayersAdapter;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.Presentation.ui.Fragments.EventsSelectDialog;
import com.almerex.itracksoccer.Presentation.ui.SpacesItemDecoration;
import com.almerex.itracksoccer.Presentation.ui.Views.GoalieView;
import com.almerex.itracksoccer.Presentation.ui.Views.Interface.GoalieViewListener;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.EventSelect;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.OnIceChanges;
import com.almerex.itracksoccer.domain.model.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the view callbacks of three presenters, the event selection dialog's listener and the
 * goalie view's listener, so background query results and dialog choices all return to this one
 * instance.
 */
public class EventEditActivity extends AppCompatActivity implements GameEventPresenter.EditEventActivity,
        PlayersOnIcePresenter.EditEventActivityView, GamePresenter.EventEditActivityView, EventsSelectDialog.EventsSelectDialogListener, GoalieViewListener.GoalieViewUpdates {
    /**
     * Grid of the game's players. Row positions are indexes into playersOnIce, and the rows are
     * recoloured by hand to match the adapter's selection.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the player selection: either one green position, or position lists keyed by colour
     * name when the event is a goal.
     */
    private EventPlayersAdapter playerAdapter;
    /**
     * The five event-type buttons act as one radio group through their touch flags; shotGoalie
     * opens the goalie-point dialog.
     */
    Button tackle, shot, foul, pass, offside, shotGoalie;

    ImageButton done;
    ImageButton cancel;
    // Repository for Events
    GameEventRepository eventRepository;
    /**
     * Repositories are process-wide instances from the application context and are passed into
     * presenter calls together with a query constant.
     */
    PlayersOnIceRepository playersOnIceRepository;
    OnIceChangesRepository playerChangesRepository;
    GameRepository gameRepository;
    GameEventPresenter eventPresenter;
    GamePresenter mGamePresenter;
    ImageView deleteButton;
    // Touch flags are true while the option is not selected
    boolean team1Touch = true;
    /**
     * Both are true before a team is picked, and exactly one is false afterwards. Code that tests
     * only team1Touch treats "true" as the second team, so a save with no team picked records team
     * 2.
     */
    boolean team2Touch = true;
    boolean shotTouch = true, foulTouch = true, passTouch = true, tackleTouch = true, offsideTouch = true;
    /**
     * Shot outcome flags; selectEvent and editGameEvent map shot numbers onto them as 1 on net, 2
     * goal, 3 miss, 4 blocked, 5 corner.
     */
    boolean goalShotTouch = true, onNetShotTouch = true, cornerShotTouch = true, missShotTouch = true, blockedShotTouch = true;
    /**
     * False when the chosen pass has number 7. openShotGoalie uses it to choose the
     * incomplete-pass type.
     */
    boolean incompletePassTouch = true;
    /**
     * Written by checkLargeScreen.
     */
    boolean largeScreen = false;
    /**
     * Replaced by onPlayersRetrievedSuccess; every grid position and every player lookup here
     * indexes into this list.
     */
    List<Player> playersOnIce = new ArrayList<>();
    PlayersOnIcePresenter playersOnIcePresenter;
    Bundle bundle;
    Game gameObj;
    /**
     * The event being edited; updateGameEvent mutates this same object before sending it for
     * update, and promptDialog deletes it.
     */
    Event gameEvent;
    FrameLayout team1Click, team2Click;
    Switch qualitySwitch;
    TextView teamName, eventsSelected, qualityTextView, eventSelectedTextView, myTeamSymbol, oppTeamSymbol;
    ImageView myTeamImage, oppTeamImage;
    /**
     * Last drawable built by setColourTeamSymbol, which also assigns it.
     */
    GradientDrawable gd;

    Switch againstSwitch;
    /**
     * Mirrors againstSwitch. With team 2 picked, it decides whether the grid is shown, and
     * editGameEvent sets it from whether the event has an own-goal player.
     */
    Boolean againstGoal = false;
    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so
        // AppCompat can use vector drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    //GOALIE measurement
    int qualityShot = 2;
    /**
     * Pixel size last reported by a GoalieView. updateGameEvent divides the point by these only
     * when both are positive, so the event keeps its stored fractions when no dialog has reported
     * a size.
     */
    int goalieWidth, goalieHeight;
    /**
     * Goalie point in pixels of the GoalieView that last reported it. It is saved as a fraction of
     * goalieWidth and goalieHeight, and those stay 0 until onShotGoalieDrawfloat has run; until
     * then a loaded event's point is kept as its stored fractions.
     */
    float goalieX = 0, goalieY = 0;
    /**
     * The point given to the open dialog's GoalieView, which draws it, and that view;
     * goalieFractions says that goalieX and goalieY still hold a loaded event's stored fractions.
     */
    float[] goaliePoint;
    GoalieView goalieView;
    boolean goalieFractions = false;

    //EVENT SELECT VARIABLES
    EventSelect foulSelected, passSelected, shotSelected, whereSelected, categorySelected;

    /**
     * Set by selectEvent when the chosen foul has number 4, along with the game time passed by the
     * dialog; every call to selectEvent clears both first.
     */
    boolean wasRedCard = false;
    String timeRedCard = "";

    /**
     * Replaced by a new dialog each time the shot, foul or pass button is pressed.
     */
    EventsSelectDialog eventsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit);
        // init must run after setContentView, because every findViewById call in it reads the
        // inflated layout.
        init();
    }

    /**
     * Binds views, builds presenters, starts the players query and wires every listener. Nothing
     * from the event is shown here; that waits for the players list.
     */
    private void init() {
        shot = findViewById(R.id.Event_Shot);
        foul = findViewById(R.id.Event_Foul);
        pass = findViewById(R.id.Event_Pass);
        tackle = findViewById(R.id.Event_Tackle);
        offside = findViewById(R.id.Event_Offside);
        team1Click = findViewById(R.id.Team1Click);
        team2Click = findViewById(R.id.Team2Click);
        myTeamSymbol = findViewById(R.id.Event_myTeamMark);
        oppTeamSymbol = findViewById(R.id.Event_oppMark);
        myTeamImage = findViewById(R.id.Event_myTeamImage);
        oppTeamImage = findViewById(R.id.Event_oppImage);
        done = findViewById(R.id.Event_Done);
        cancel = findViewById(R.id.Event_Cancel);
        eventsSelected = findViewById(R.id.Event_TextSelect);
        qualitySwitch = findViewById(R.id.Switch);
        againstSwitch = findViewById(R.id.SwitchGoalAgainst);
        qualityTextView = findViewById(R.id.Event_TextViewQuality);
        eventSelectedTextView = findViewById(R.id.Event_TextSelect);


        shotGoalie = findViewById(R.id.Event_Goalie);
        // Each press builds a fresh goalie view and dialog from the current flags and point.
        shotGoalie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShotGoalie();
            }
        });
        teamName = findViewById(R.id.Event_TextViewTeamName);

        // Presenters run queries on the shared thread executor and post results back through the
        // main-thread wrapper to this activity's callback methods.
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        eventRepository = GameEventRepo.getInstance(Soccer.getContext());
        eventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        playerChangesRepository = OnIceChangesRepo.getInstance(Soccer.getContext());
        gameRepository = GameRepo.getInstance(Soccer.getContext());
        mGamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Without extras, or without a Game, no players query starts, so onPlayersRetrievedSuccess
        // never runs and editGameEvent never fills the controls.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            gameObj = (Game) bundle.getSerializable("Game");
            gameEvent = (Event) bundle.getSerializable("Event");
            if (gameObj != null)
                playersOnIcePresenter.getPlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, gameObj.getGameID());
        }

        // A team with a non-empty image path gets its image file loaded by Picasso and cropped to
        // a circle; otherwise a coloured oval with the team's short name is shown instead. Only
        // one of the two views is visible.
        if (gameObj != null) {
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
        }

        //Recycler View
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The row count does not change the grid's own size, and nested scrolling is off so the
        // grid scrolls with its parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Large and extra-large screens get 4 columns and others get 5, with the same 5 spacing;
        // the call also records largeScreen.
        if (checkLargeScreen()) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        }
        // Starts empty; onPlayersRetrievedSuccess supplies the list.
        playerAdapter = new EventPlayersAdapter();
        mRecyclerView.setAdapter(playerAdapter);

        qualitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means quality 2 and unchecked means quality 1; this value is saved as
                // the event quality.
                if (isChecked) {
                    qualityShot = 2;
                } else {
                    qualityShot = 1;
                }
                switchColor(isChecked);
            }
        });

        againstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The grid is shown or hidden only while team 2 is picked (team2Touch false); with
                // team 1 picked the grid stays visible whatever the switch says.
                if (isChecked) {
                    againstGoal = true;
                    if (!team2Touch)
                        mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    againstGoal = false;
                    if (!team2Touch)
                        mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Each team and event-type button calls its own select method, and those keep each group
        // exclusive by resetting the other flags and backgrounds.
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
        foul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foulSelected();
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passSelected();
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

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A goal needs a shooter before saving. For team 1 the my-goal map must hold a
                // Green key; for team 2 the opp-goal map only has to be non-empty. For any other
                // event, team 1 needs a green player, while team 2 or no team saves with no player
                // at all.
                if (shotTouch == false && goalShotTouch == false) {
                    if (team1Touch == false) {
                        if (checkPlayerShotSelected()) {
                            updateGameEvent();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        if (checkPlayerShotSelectedOpp()) {
                            updateGameEvent();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    }
                } else {
                    if (team1Touch == false) {
                        if (checkPlayerSelected()) {
                            updateGameEvent();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        updateGameEvent();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stats screen with the game and a FromScreen marker. finish is not
                // called here, so this activity stays on the back stack.
                Intent intent = new Intent(Soccer.getContext(), StatsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GameObj", gameObj);
                bundle.putString("FromScreen", "EditEventActivity");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        deleteButton = findViewById(R.id.Event_Delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog's OK button deletes gameEvent; the strings here are only the
                // text shown.
                promptDialog(getResources().getString(R.string.Attention_Message), getResources().getString(R.string.Attention));
            }
        });
    }

    /**
     * The thumb and track drawables are tinted blue when checked and red when not, with MULTIPLY
     * blending; getThumbDrawable and getTrackDrawable need API 16, hence the version check.
     */
    private void switchColor(boolean isChecked) {
        if (Build.VERSION.SDK_INT >= 16) {
            qualitySwitch.getThumbDrawable().setColorFilter(isChecked ? Color.BLUE : Color.RED, PorterDuff.Mode.MULTIPLY);
            qualitySwitch.getTrackDrawable().setColorFilter(isChecked ? Color.BLUE : Color.RED, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Picks a goalie-view event type from the flags, hands the view the current point, and shows
     * it in a cancellable dialog. The view reports back through onShotGoalieDrawfloat.
     */
    private void openShotGoalie() {
        GoalieView drawView = new GoalieView(EventEditActivity.this);
        drawView.setCallback(this);
        Constants.EventType type = null;
        if (shotTouch == false) {
            // Precedence inside a shot: miss, blocked and corner share one type, then on net, then
            // goal. A shot with no outcome, or a tackle or offside, leaves type null.
            if (missShotTouch == false || blockedShotTouch == false || cornerShotTouch == false) {
                // The MYTEAM or OPPTEAM variant of each type is picked from team1Touch, and the
                // same flag is passed as the last drawnPoint argument.
                if (team1Touch == true)
                    type = Constants.EventType.MISS_MYTEAM;
                else
                    type = Constants.EventType.MISS_OPPTEAM;
            } else if (onNetShotTouch == false) {
                if (team1Touch == true)
                    type = Constants.EventType.ONNET_MYTEAM;
                else
                    type = Constants.EventType.ONNET_OPPTEAM;
            } else if (goalShotTouch == false) {
                if (team1Touch == true)
                    type = Constants.EventType.GOAL_MYTEAM;
                else
                    type = Constants.EventType.GOAL_OPPTEAM;
            }
        } else if (passTouch == false) {
            if (incompletePassTouch == false) {
                if (team1Touch == true)
                    type = Constants.EventType.PASS_INCOMPLETE_MYTEAM;
                else
                    type = Constants.EventType.PASS_INCOMPLETE_OPPTEAM;
            } else {
                if (team1Touch == true)
                    type = Constants.EventType.PASS_MYTEAM;
                else
                    type = Constants.EventType.PASS_OPPTEAM;
            }
        } else if (foulTouch == false) {
            if (team1Touch == true)
                type = Constants.EventType.FOUL_MYTEAM;
            else
                type = Constants.EventType.FOUL_OPPTEAM;
        }
        // The same array goes to goaliePoint and to the view, so onShotGoalieDrawfloat can rewrite
        // it in place and redraw.
        float[] point = new float[2];
        point[0] = goalieX;
        point[1] = goalieY;
        goaliePoint = point;
        goalieView = drawView;
        // With no type the view gets no point, but it is still shown and can still report one.
        if (type != null)
            drawView.drawnPoint(type, point, team1Touch);
        AlertDialog.Builder builder = new AlertDialog.Builder(EventEditActivity.this);
        builder.setView(drawView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the confirm dialog with an uppercased heading; a touch outside does not close it. OK
     * deletes gameEvent whatever message was passed.
     */
    private void promptDialog(String message, String heading) {
        final Dialog promptDialog = new Dialog(this);

        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);

        TextView messageToDisplay = promptDialog.findViewById(R.id.Dialog_Text);
        TextView header = promptDialog.findViewById(R.id.Dialog_Header);
        Button okButton = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancelButton = promptDialog.findViewById(R.id.Dialog_Cancel);
        promptDialog.setCanceledOnTouchOutside(false);


        header.setText(heading.toUpperCase());
        messageToDisplay.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs through the presenter; its result arrives in onDeleteSuccess or
                // onDeleteFailure after the dialog has closed.
                eventPresenter.deleteEvent(eventRepository, Constants.GameEventQuery.DELETE_EVENT, gameEvent);
                promptDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();
    }

    /**
     * The empty body means the back key does not leave this screen; cancel, and the stats screen
     * opened after a save or delete, are the ways off it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds an 80 by 80 single-colour oval. Color.parseColor takes forms such as #RRGGBB or
     * #AARRGGBB and throws IllegalArgumentException on a string it cannot read.
     */
    private GradientDrawable setColourTeamSymbol(String teamColor) {
        gd = new GradientDrawable();
        gd.setColor(Color.parseColor(teamColor)); // Changes this drawable to use a single color instead of a gradient
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(80, 80);
        return gd;
    }

    /**
     * Any entry in the opp-goal map counts, whatever its colour key.
     */
    public boolean checkPlayerShotSelectedOpp() {
        if (playerAdapter.getOppGoalSelectedPlayers().size() == 0)
            return false;
        return true;
    }

    /**
     * True when the adapter has a single green player.
     */
    public boolean checkPlayerSelected() {
        if (playerAdapter.getGreenSelectedPlayer() == null)
            return false;
        return true;
    }


    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away.
     */
    private void showPrompt(String message) {
        if (!this.isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.WarningDialog).setMessage(message).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }


    /**
     * The presenters' progress and error callbacks have empty bodies, so those states show nothing
     * here.
     */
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
     * Masks the size bits of screenLayout; LARGE and XLARGE compare at or above
     * SCREENLAYOUT_SIZE_LARGE and return true, and NORMAL or SMALL return false.
     */
    public boolean checkLargeScreen() {
        androidx.appcompat.app.AppCompatActivity a = (androidx.appcompat.app.AppCompatActivity) this;
        if ((a.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            largeScreen = true;
            return true;
        } else {
            largeScreen = false;
            return false;
        }
    }


    /**
     * Does nothing if team 1 is already picked. Otherwise it marks team 1, unmarks team 2, always
     * shows the grid, clears row colours and, for a goal, puts the adapter in my-goal mode and
     * repaints its map.
     */
    public void team1Selected() {
        if (team1Touch == true) {
            team1Touch = !team1Touch;
            team1Click.setBackgroundResource(R.drawable.radio_event_selected);
            team2Click.setBackgroundResource(R.drawable.radio_event_regular);
            team2Touch = true;
            // Colour and name come from team 1; parseColor throws on a colour string it cannot
            // read.
            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam1().getTeamColor()));
            teamName.setText(gameObj.getTeam1().getTeamName());
            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();
            if (shotTouch == false && goalShotTouch == false) {
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }
        }
    }

    /**
     * Same as team1Selected for team 2, except that the grid is shown only when againstGoal is
     * true, and a goal puts the adapter in opp-goal mode.
     */
    public void team2Selected() {
        if (team2Touch == true) {
            team2Touch = !team2Touch;
            team2Click.setBackgroundResource(R.drawable.radio_event_selected);
            team1Click.setBackgroundResource(R.drawable.radio_event_regular);
            team1Touch = true;
            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam2().getTeamColor()));
            teamName.setText(gameObj.getTeam2().getTeamName());
            clearBackground();
            if (againstGoal == true)
                mRecyclerView.setVisibility(View.VISIBLE);
            else
                mRecyclerView.setVisibility(View.GONE);
            if (shotTouch == false && goalShotTouch == false) {
                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                setOppGoalPlayers();
            }
        }
    }

    /**
     * Marks shot and resets the other four types, but only on the first press. The selection
     * dialog opens on every press, so an outcome can be re-picked.
     */
    public void shotSelected() {
        if (shotTouch == true) {
            shotTouch = !shotTouch;
            shot.setBackgroundResource(R.drawable.radio_event_selected);
            shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            foulTouch = true;
            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            passTouch = true;
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            tackleTouch = true;
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            offsideTouch = true;
            // With team 2 picked and the against switch off, the grid is made visible here.
            if (team2Touch == false && againstGoal == false)
                mRecyclerView.setVisibility(View.VISIBLE);
        }
        FragmentManager fm = getFragmentManager();
        eventsFragment = EventsSelectDialog.newInstance(EventsSelectDialog.SelectEventType.EVENT_SHOT);
        eventsFragment.show(fm, "dialog");
    }

    /**
     * Like shotSelected for fouls, except that with team 2 picked the grid is hidden.
     */
    public void foulSelected() {
        if (foulTouch == true) {
            foulTouch = !foulTouch;
            foul.setBackgroundResource(R.drawable.radio_event_selected);
            foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            shotTouch = true;
            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            passTouch = true;
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            tackleTouch = true;
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            offsideTouch = true;
            if (team2Touch == false)
                mRecyclerView.setVisibility(View.GONE);
        }
        FragmentManager fm = getFragmentManager();
        eventsFragment = EventsSelectDialog.newInstance(EventsSelectDialog.SelectEventType.EVENT_FOUL);
        eventsFragment.show(fm, "dialog");
    }

    /**
     * Like foulSelected for passes; the dialog's choice arrives in selectEvent.
     */
    public void passSelected() {
        if (passTouch == true) {
            passTouch = !passTouch;
            pass.setBackgroundResource(R.drawable.radio_event_selected);
            pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            shotTouch = true;
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            foulTouch = true;
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            tackleTouch = true;
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            offsideTouch = true;
            if (team2Touch == false)
                mRecyclerView.setVisibility(View.GONE);
        }
        FragmentManager fm = getFragmentManager();
        eventsFragment = EventsSelectDialog.newInstance(EventsSelectDialog.SelectEventType.EVENT_PASS);
        eventsFragment.show(fm, "dialog");
    }

    /**
     * Tackle has no selection dialog. On the first press it resets the other types, leaves goal
     * mode, turns any goal selection into a single one and repaints that green row.
     */
    public void tackleSelected() {
        if (tackleTouch == true) {
            tackleTouch = !tackleTouch;
            tackle.setBackgroundResource(R.drawable.radio_event_selected);
            tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            shotTouch = true;
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            foulTouch = true;
            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            passTouch = true;
            offside.setBackgroundResource(R.drawable.radio_event_regular);
            offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            offsideTouch = true;
            if (team2Touch == false)
                mRecyclerView.setVisibility(View.GONE);
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    /**
     * Same steps as tackleSelected, for offside.
     */
    public void offsideSelected() {
        if (offsideTouch == true) {
            offsideTouch = !offsideTouch;
            offside.setBackgroundResource(R.drawable.radio_event_selected);
            offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            shot.setBackgroundResource(R.drawable.radio_event_regular);
            shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            shotTouch = true;
            foul.setBackgroundResource(R.drawable.radio_event_regular);
            foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            foulTouch = true;
            pass.setBackgroundResource(R.drawable.radio_event_regular);
            pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            passTouch = true;
            tackle.setBackgroundResource(R.drawable.radio_event_regular);
            tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            tackleTouch = true;
            if (team2Touch == false)
                mRecyclerView.setVisibility(View.GONE);
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    /**
     * Walks every player position, but findViewByPosition returns null for rows not laid out, and
     * those are skipped.
     */
    public void clearBackground() {
        for (int i = 0; i < playersOnIce.size(); i++) {
            View itemview = mRecyclerView.getLayoutManager().findViewByPosition(i);
            if (itemview != null) {
                itemview.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }

    /**
     * True only when the my-goal map has a Green key, compared without case; Yellow entries alone
     * do not count.
     */
    public boolean checkPlayerShotSelected() {
        Map<String, ArrayList<Integer>> selectedList = playerAdapter.getMyGoalSelectedPlayers();
        for (Map.Entry<String, ArrayList<Integer>> myMap : selectedList.entrySet()) {
            if (myMap.getKey().equalsIgnoreCase("Green"))
                return true;
        }
        return false;
    }


    /**
     * Clears every event-type field to 0 and then fills only the chosen type, by precedence shot,
     * foul, pass, tackle, offside. It then stores quality and goalie point, resets and refills
     * player IDs, builds the short text and sends the update; the result arrives in
     * onUpdateSuccess or onUpdateFailure.
     */
    public void updateGameEvent() {


        //EVENT TYPES
        gameEvent.setShotType(0);
        gameEvent.setShotWhere(0);
        gameEvent.setShotCategory(0);
        gameEvent.setFouls(0);
        gameEvent.setPasses(0);
        gameEvent.setTackles(0);
        gameEvent.setOffsides(0);
        if (shotTouch == false) {
            // Needs shotSelected, whereSelected and categorySelected to be set, either by
            // selectEvent or by selectShot during editGameEvent.
            gameEvent.setShotType(shotSelected.getNumber());
            gameEvent.setShotWhere(whereSelected.getNumber());
            gameEvent.setShotCategory(categorySelected.getNumber());
        } else if (foulTouch == false) {
            gameEvent.setFouls(foulSelected.getNumber());
        } else if (passTouch == false) {
            gameEvent.setPasses(passSelected.getNumber());
        } else if (tackleTouch == false) {
            // Tackles and offsides are stored as the count 1, with no sub-type.
            gameEvent.setTackles(1);
        } else if (offsideTouch == false) {
            gameEvent.setOffsides(1);
        }

        gameEvent.setEventQuality(qualityShot);
        // The point is stored as a fraction of the view size: for example 150 on a width of 300
        // saves 0.5. If no view has reported a size, the event's stored fractions stay unchanged.
        if (goalieWidth > 0 && goalieHeight > 0) {
            gameEvent.setGoalieX(goalieX / goalieWidth);
            gameEvent.setGoalieY(goalieY / goalieHeight);
        }

        // Every player ID starts as "0", the no-player marker, so IDs from the event's previous
        // type or team cannot survive the save.
        gameEvent = clearPlayerIDSelected(gameEvent);

        // team1Touch false means team 1 is picked; any other state saves the event under team 2.
        if (team1Touch == false) {
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            if (shotTouch == false && goalShotTouch == false) {
                gameEvent = setGoalMyTeamDetails(gameEvent);
            } else {
                // A non-goal team 1 event takes the green player, or "0" if none.
                if (playerAdapter.getGreenSelectedPlayer() != null) {
                    gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                } else
                    gameEvent.setPlayerIDShot("0");
            }
        } else {
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            if (shotTouch == false && goalShotTouch == false) {
                gameEvent = setGoalOppTeamDetails(gameEvent);
            } else {
                // A non-goal team 2 event never records a player.
                gameEvent.setPlayerIDShot("0");
            }
        }
        // The short text is built after the IDs are set, because it looks up the shooter by ID.
        gameEvent = setShortDescr(gameEvent);
        eventPresenter.updateEvent(eventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, gameEvent);
    }

    /**
     * Writes "0" into all four player ID fields; the rest of the screen compares with "0" to mean
     * no player.
     */
    public Event clearPlayerIDSelected(Event gameEvent) {
        gameEvent.setPlayerIDShot("0");
        gameEvent.setPlayerID1Assist("0");
        gameEvent.setPlayerID2Assist("0");
        gameEvent.setPlayerIDOwnGoal("0");
        return gameEvent;
    }

    /**
     * Repaints the my-goal map: the Green entry uses the selected background, and every position
     * under any other key uses the first-assist background.
     */
    public void setMyGoalPlayers() {
        Map<String, ArrayList<Integer>> selectedList = playerAdapter.getMyGoalSelectedPlayers();
        for (Map.Entry<String, ArrayList<Integer>> myMap : selectedList.entrySet()) {
            ArrayList<Integer> arrayPosition = myMap.getValue();
            if (myMap.getKey().equalsIgnoreCase("Green")) {
                // The Green entry takes only its first position. A row that is not laid out has
                // no view; the adapter colours it when it binds it.
                View itemview = mRecyclerView.getLayoutManager().findViewByPosition(arrayPosition.get(0));
                if (itemview != null)
                    itemview.setBackgroundResource(R.drawable.radio_event_selected);
                continue;
            } else {
                for (int i = 0; i < arrayPosition.size(); i++) {
                    View itemview = mRecyclerView.getLayoutManager().findViewByPosition(arrayPosition.get(i));
                    if (itemview != null)
                        itemview.setBackgroundResource(R.drawable.event_first_assist);
                }
            }
        }
    }

    /**
     * -1 from the adapter means no green player, and then nothing is painted.
     */
    public void setSingleGreenPlayer() {
        int greenPosition = playerAdapter.getGreenSelectedPosition();
        if (greenPosition == -1)
            return;
        View itemview = mRecyclerView.getLayoutManager().findViewByPosition(greenPosition);
        if (itemview != null)
            itemview.setBackgroundResource(R.drawable.radio_event_selected);
    }

    /**
     * Restores a single selected player from the event's shooter ID. "0" and IDs not in
     * playersOnIce are ignored, and the adapter is told the position even when that row is not
     * laid out.
     */
    public void setPlayerSelectedSingle(Event event) {
        if (event.getPlayerIDShot().equalsIgnoreCase("0"))
            return;
        int position = getPositionOfPlayerSelected(event.getPlayerIDShot());
        if (position == -1)
            return;
        View itemview = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (itemview != null)
            itemview.setBackgroundResource(R.drawable.radio_event_selected);
        playerAdapter.setGreenSelectedPlayer(position);
    }

    /**
     * Repaints the opp-goal map: positions under Grey get the second-assist background, and
     * positions under any other key get the penalty-kill background.
     */
    public void setOppGoalPlayers() {
        Map<String, ArrayList<Integer>> selectedList = playerAdapter.getOppGoalSelectedPlayers();
        for (Map.Entry<String, ArrayList<Integer>> myMap : selectedList.entrySet()) {
            ArrayList<Integer> arrayPosition = myMap.getValue();
            if (myMap.getKey().equalsIgnoreCase("Grey")) {
                for (int i = 0; i < arrayPosition.size(); i++) {
                    View itemview = mRecyclerView.getLayoutManager().findViewByPosition(arrayPosition.get(i));
                    if (itemview != null)
                        itemview.setBackgroundResource(R.drawable.event_second_assist);
                }
            } else {
                for (int i = 0; i < arrayPosition.size(); i++) {
                    View itemview = mRecyclerView.getLayoutManager().findViewByPosition(arrayPosition.get(i));
                    if (itemview != null)
                        itemview.setBackgroundResource(R.drawable.event_penaltykill);
                }
            }
        }
    }

    /**
     * Maps goal selections to IDs: the first Green position is the shooter, and the Yellow
     * positions in list order are assist 1 and assist 2. For example, Yellow [4, 7, 9] sets
     * playersOnIce[4] and playersOnIce[7], and 9 is ignored.
     */
    public Event setGoalMyTeamDetails(Event gameEvent) {
        Map<String, ArrayList<Integer>> selectedList = playerAdapter.getMyGoalSelectedPlayers();
        for (Map.Entry<String, ArrayList<Integer>> myMap : selectedList.entrySet()) {
            ArrayList<Integer> arrayPosition = myMap.getValue();
            if (myMap.getKey().equalsIgnoreCase("Green")) {
                gameEvent.setPlayerIDShot(playersOnIce.get(arrayPosition.get(0)).getPlayerID());
            } else if (myMap.getKey().equalsIgnoreCase("Yellow")) {
                for (int i = 0; i < arrayPosition.size(); i++) {
                    if (i == 0)
                        gameEvent.setPlayerID1Assist(playersOnIce.get(arrayPosition.get(i)).getPlayerID());
                    else if (i == 1)
                        gameEvent.setPlayerID2Assist(playersOnIce.get(arrayPosition.get(i)).getPlayerID());
                }
            }
        }
        return gameEvent;
    }

    /**
     * Only a Grey entry is read, and its first position becomes the own-goal player. An empty map
     * leaves every ID at the "0" written by clearPlayerIDSelected.
     */
    public Event setGoalOppTeamDetails(Event gameEvent) {
        Map<String, ArrayList<Integer>> selectedList = playerAdapter.getOppGoalSelectedPlayers();
        if (selectedList.size() == 0)
            return gameEvent;
        for (Map.Entry<String, ArrayList<Integer>> myMap : selectedList.entrySet()) {
            ArrayList<Integer> arrayPosition = myMap.getValue();
            if (myMap.getKey().equalsIgnoreCase("Grey")) {
                gameEvent.setPlayerIDOwnGoal(playersOnIce.get(arrayPosition.get(0)).getPlayerID());

            }
        }
        return gameEvent;
    }

    /**
     * Builds a code by precedence: a goal, on-net, corner, blocked or miss shot, then pass, foul,
     * tackle, offside. With none chosen the code is empty.
     */
    public Event setShortDescr(Event gameEvent) {
        String description = "";
        if (shotTouch == false && goalShotTouch == false) {
            description = "G";
        } else if (shotTouch == false && onNetShotTouch == false) {
            description = "ON";
        } else if (shotTouch == false && cornerShotTouch == false) {
            description = "C";
        } else if (shotTouch == false && blockedShotTouch == false) {
            description = "B";
        } else if (shotTouch == false && missShotTouch == false) {
            description = "M";
        } else if (passTouch == false) {
            description = "P";
        } else if (foulTouch == false) {
            description = "F";
        } else if (tackleTouch == false) {
            description = "TC";
        } else if (offsideTouch == false) {
            description = "OF";
        }

        // For team 1 with a known shooter the text reads "<short> G - (<number>) <last name>";
        // otherwise it ends in "Not Entered". Team 2 text never names a player.
        if (team1Touch == false) {
            int position = getPositionOfPlayerSelected(gameEvent.getPlayerIDShot());
            if (position != -1)
                gameEvent.setShortDescr(gameObj.getTeam1().getTeamShort() + " " + description + " - (" + playersOnIce.get(position).getNumber() + ") " + playersOnIce.get(position).getLastName());
            else
                gameEvent.setShortDescr(gameObj.getTeam1().getTeamShort() + " " + description + " -  Not Entered");
        } else
            gameEvent.setShortDescr(gameObj.getTeam2().getTeamShort() + " " + description + " -  Not Entered");

        return gameEvent;
    }

    /**
     * Linear search, ignoring case; it returns the first matching index, or -1 when the ID is not
     * in playersOnIce (including "0").
     */
    public int getPositionOfPlayerSelected(String playerID) {
        for (int i = 0; i < playersOnIce.size(); i++) {
            if (playersOnIce.get(i).getPlayerID().equalsIgnoreCase(playerID))
                return i;
        }
        return -1;
    }

    /**
     * Fills every control from a stored event. It shows the controls, resets the type flags and
     * button colours, and marks one type by precedence shot, pass, foul, tackle, offside. It then
     * restores the player selection, quality, goalie point and against switch, and finally picks
     * the team through its click handler.
     */
    public void editGameEvent(final Event event) {
        done.setVisibility(View.VISIBLE);
        team2Click.setVisibility(View.VISIBLE);
        team1Click.setVisibility(View.VISIBLE);
        shot.setVisibility(View.VISIBLE);
        foul.setVisibility(View.VISIBLE);
        pass.setVisibility(View.VISIBLE);
        tackle.setVisibility(View.VISIBLE);
        offside.setVisibility(View.VISIBLE);
        shotGoalie.setVisibility(View.VISIBLE);
        qualityTextView.setVisibility(View.VISIBLE);
        eventSelectedTextView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        boolean setOn = false;

        offsideTouch = true;
        tackleTouch = true;
        passTouch = true;
        foulTouch = true;
        shotTouch = true;
        cornerShotTouch = true;
        blockedShotTouch = true;
        missShotTouch = true;
        onNetShotTouch = true;
        goalShotTouch = true;

        shot.setBackgroundResource(R.drawable.radio_event_regular);
        shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
        foul.setBackgroundResource(R.drawable.radio_event_regular);
        foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
        pass.setBackgroundResource(R.drawable.radio_event_regular);
        pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
        tackle.setBackgroundResource(R.drawable.radio_event_regular);
        tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
        offside.setBackgroundResource(R.drawable.radio_event_regular);
        offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));

        // Shot numbers 1 to 5 set the matching outcome flag; only a goal (2) restores players as a
        // multi-colour goal selection.
        if (event.getShotType() > 0) {
            shotTouch = false;
            shot.setBackgroundResource(R.drawable.radio_event_selected);
            shot.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            switch (event.getShotType()) {
                case 1:
                    onNetShotTouch = false;
                    break;
                case 2:
                    goalShotTouch = false;
                    setOn = true;
                    break;
                case 3:
                    missShotTouch = false;
                    break;
                case 4:
                    blockedShotTouch = false;
                    break;
                case 5:
                    cornerShotTouch = false;
                    break;
            }
            // selectShot also rebuilds shotSelected, whereSelected and categorySelected, so a save
            // without reopening the dialog still has them.
            eventSelectedTextView.setText(selectShot(event.getShotType(), event.getShotWhere(), event.getShotCategory()));
        } else if (event.getPasses() > 0) {
            passTouch = false;
            pass.setBackgroundResource(R.drawable.radio_event_selected);
            pass.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            // Pass number 7 is the one that makes incompletePassTouch false, and it is not set
            // back to true here for other passes.
            if (event.getPasses() == 7) {
                incompletePassTouch = false;
            }
            // selectPass also sets passSelected, which updateGameEvent reads.
            eventSelectedTextView.setText(selectPass(event.getPasses()));
        } else if (event.getFouls() > 0) {
            foulTouch = false;
            foul.setBackgroundResource(R.drawable.radio_event_selected);
            foul.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            // selectFoul also sets foulSelected, which updateGameEvent reads.
            eventSelectedTextView.setText(selectFoul(event.getFouls()));
        } else if (event.getTackles() == 1) {
            tackleTouch = false;
            tackle.setBackgroundResource(R.drawable.radio_event_selected);
            tackle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            setOn = false;
        } else if (event.getOffsides() == 1) {
            offsideTouch = false;
            offside.setBackgroundResource(R.drawable.radio_event_selected);
            offside.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            setOn = false;
        }
        // The restore is posted to the grid's message queue, so it runs after the rest of this
        // method, including the team click below. Team selection clears row colours first, and the
        // posted code then paints the event's players.
        if (setOn) {
            mRecyclerView.post(new Runnable() {
                public void run() {
                    setPlayersSelectedGoal(event);
                }
            });
        } else {

            mRecyclerView.post(new Runnable() {
                public void run() {
                    setPlayerSelectedSingle(event);
                }
            });
        }

        // setChecked calls the listener only when the checked state changes, so qualityShot is
        // also assigned directly for the case where the switch already matched.
        if (event.getEventQuality() == 1) {
            qualitySwitch.setChecked(false);
            qualityShot = 1;
        } else {
            qualitySwitch.setChecked(true);
            qualityShot = 2;
        }
        // Restores pixels from the stored fractions using the current goalie size. Before a
        // GoalieView has reported its size the fractions are kept, and onShotGoalieDrawfloat turns
        // them into pixels of the first size reported.
        goalieFractions = goalieWidth == 0;
        goalieX = goalieFractions ? event.getGoalieX() : event.getGoalieX() * goalieWidth;
        goalieY = goalieFractions ? event.getGoalieY() : event.getGoalieY() * goalieHeight;

        // A stored own-goal player turns the against switch on; the switch listener may also show
        // or hide the grid for the team picked before this call.
        if (!event.getPlayerIDOwnGoal().equalsIgnoreCase("0")) {
            againstSwitch.setChecked(true);
            againstGoal = true;
        }
        else
        {
            againstSwitch.setChecked(false);
            againstGoal=false;
        }
        // The event's team ID is compared with the game's own team ID. performClick runs
        // team1Selected or team2Selected at once, through the listeners set in init.
        if (event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID())) {
            team1Click.performClick();
        } else {
            team2Click.performClick();
        }
    }

    /**
     * Builds a position-to-colour map for the adapter and paints the laid-out rows. For team 1,
     * the shooter is Green and each non-"0" assist is Yellow; for the other team, only a non-"0"
     * own-goal player is added, as Grey.
     */
    public void setPlayersSelectedGoal(Event event) {
        if (event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())) {
            Map<Integer, String> playerMap = new HashMap<>();
            int position = getPositionOfPlayerSelected(event.getPlayerIDShot());
            playerMap.put(position, "Green");
            View itemview = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (itemview != null)
                itemview.setBackgroundResource(R.drawable.radio_event_selected);
            if (!event.getPlayerID1Assist().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(event.getPlayerID1Assist());
                playerMap.put(position, "Yellow");
                itemview = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (itemview != null)
                    itemview.setBackgroundResource(R.drawable.event_first_assist);
            }
            if (!event.getPlayerID2Assist().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(event.getPlayerID2Assist());
                playerMap.put(position, "Yellow");
                itemview = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (itemview != null)
                    itemview.setBackgroundResource(R.drawable.event_first_assist);
            }
            // The adapter's map is replaced here, after team1Selected has already repainted from
            // the previous map.
            playerAdapter.setMyGoalSelectedPlayers(playerMap);
        } else {
            Map<Integer, String> playerMap = new HashMap<>();
            if (!event.getPlayerIDOwnGoal().equalsIgnoreCase("0")) {
                int position = getPositionOfPlayerSelected(event.getPlayerIDOwnGoal());
                playerMap.put(position, "Grey");
                View itemview = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (itemview != null)
                    itemview.setBackgroundResource(R.drawable.event_second_assist);
            }
            playerAdapter.setOppGoalSelectedPlayers(playerMap);
        }

    }

    @Override
    public void onUpdateSuccess() {
        // Recalculate the score after a successful update
        eventPresenter.getUpdatedGoals(eventRepository, Constants.GameEventQuery.GET_GOALS, gameObj);
    }

    @Override
    public void onUpdateFailure() {
        EventEditActivity.this.showPrompt("Error:Update Failure");
    }

    @Override
    public void onDeleteSuccess() {
        // A delete changes the goal count just as an update does, so the same recount follows.
        eventPresenter.getUpdatedGoals(eventRepository, Constants.GameEventQuery.GET_GOALS, gameObj);
    }

    @Override
    public void onDeleteFailure() {
        EventEditActivity.this.showPrompt("Error:Delete Failure");
    }

    @Override
    public void onUpdatedGoalsRetrievedSuccess(int[] goals) {
        // Index 0 is the first team's goals and index 1 is the opponent's. For example, 2 and 1
        // give result "W" and score "2-1", and 1 and 1 give "T" and "1-1".
        int myTeamGoals = goals[0];
        int oppTeamGoals = goals[1];
        if (myTeamGoals == oppTeamGoals)
            gameObj.setResult("T");
        else if (myTeamGoals > oppTeamGoals)
            gameObj.setResult("W");
        else
            gameObj.setResult("L");
        String finalScore = Integer.toString(myTeamGoals) + "-" + Integer.toString(oppTeamGoals);
        gameObj.setFinalScore(finalScore);
        // The game row is updated; onResultUpdatedSuccess then opens the stats screen.
        mGamePresenter.onGameResultUpdate(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    @Override
    public void onUpdatedGoalsRetrievedFailure() {
        EventEditActivity.this.showPrompt("Goals could not be updated");
    }

    @Override
    public void onPlayersRetrievedSuccess(List<Player> playerList) {
        // The list must be in place before editGameEvent, because every player ID is turned into a
        // grid position by searching it.
        playersOnIce = playerList;
        playerAdapter.addPlayersList(playersOnIce);
        // The event is shown only after the players arrive, since its player selection needs their
        // positions.
        if (gameEvent != null)
            editGameEvent(gameEvent);
    }

    @Override
    public void onPlayersRetrievedFailure() {
        EventEditActivity.this.showPrompt("PlayersOnIce could not be retrieved");
    }


    /**
     * The last step after a save or delete: opens the stats screen with the updated game.
     */
    @Override
    public void onResultUpdatedSuccess() {
        Intent intent = new Intent(Soccer.getContext(), StatsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("GameObj", gameObj);
        b.putString("FromScreen", "EditEventActivity");
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onResultUpdatedFailure() {
    }

    @Override
    public void onShotGoalieDrawfloat(float shotIndex_X, float shotIndex_Y, int width, int height) {
        // The first size reported: the point the view drew is still the stored fractions.
        if (goalieFractions && width > 0) {
            goalieFractions = false;
            // The compound assignments scale the parameters too, so the lines below store pixels.
            // For example, fractions 0.25 and 0.5 on a 400 by 200 view become 100 and 100.
            goaliePoint[0] = shotIndex_X *= width;
            goaliePoint[1] = shotIndex_Y *= height;
            goalieView.invalidate();
        }
        this.goalieX = shotIndex_X;
        this.goalieY = shotIndex_Y;
        this.goalieWidth = width;
        this.goalieHeight = height;
        Log.i("GOALIE", goalieX + ", " + goalieY);
        Log.i("GOALIE POSITION", (goalieX / width) + ", " + (goalieY / goalieHeight));
    }

    /**
     * Receives the dialog's choice for the type now marked. A shot reads three entries (outcome,
     * where, category), while a foul or pass reads one; tackle and offside open no dialog.
     */
    @Override
    public void selectEvent(List<EventSelect> eventSelected, String timeInGame) {
        eventSelectedTextView.setText("");
        wasRedCard = false;
        timeRedCard = "";
        if (shotTouch == false) {
            // All outcome flags are reset before one is cleared, so only the latest outcome is
            // marked.
            onNetShotTouch = true;
            goalShotTouch = true;
            missShotTouch = true;
            blockedShotTouch = true;
            cornerShotTouch = true;
            shotSelected = eventSelected.get(0);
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
            whereSelected = eventSelected.get(1);
            categorySelected = eventSelected.get(2);
            eventSelectedTextView.setText(shotSelected.getName() + "\n" + whereSelected.getName() + "\n" + categorySelected.getName());

            // Choosing a goal turns the single selection into goal selections and enters the
            // picked team's goal mode, with team 1 using the my-goal map and any other state using
            // the opp-goal map. Any other outcome goes back to one green player.
            if (goalShotTouch == false) {
                playerAdapter.swapSingleSelectionToGoals();
                if (team1Touch == false) {
                    playerAdapter.setOnGoal(true);
                    playerAdapter.setOppTeamGoal(false);
                    setMyGoalPlayers();
                } else {
                    playerAdapter.setOppTeamGoal(true);
                    playerAdapter.setOnGoal(false);
                    setOppGoalPlayers();
                }
            } else {
                playerAdapter.setOnGoal(false);
                playerAdapter.setOppTeamGoal(false);
                playerAdapter.swapGoalsToSingle();
                setSingleGreenPlayer();
            }
        } else if (foulTouch == false) {
            foulSelected = eventSelected.get(0);
            eventSelectedTextView.setText(foulSelected.getName());
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            // Foul number 4 records a red card with the time given by the dialog.
            if (foulSelected.getNumber() == 4) {
                wasRedCard = true;
                timeRedCard = timeInGame;
            }
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        } else if (passTouch == false) {
            passSelected = eventSelected.get(0);
            eventSelectedTextView.setText(passSelected.getName());
            // Pass number 7 marks an incomplete pass; any other number clears that mark.
            if (passSelected.getNumber() == 7) {
                incompletePassTouch = false;
            } else
                incompletePassTouch = true;

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();

        }
    }

    /**
     * Rebuilds the three shot selections from stored numbers, with localized names, and returns
     * them joined by newlines. It expects type 1 to 5, where 1 to 3 and category 1 to 3; an
     * unmatched number leaves that field as it was.
     */
    private String selectShot(int type, int where, int category) {

        switch (type) {
            case 5:
                shotSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Corner), 5, 2);
                break;
            case 4:
                shotSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Blocked), 4, 2);
                break;
            case 3:
                shotSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Miss), 3, 2);
                break;
            case 2:
                shotSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Goal), 2, 2);
                break;
            case 1:
                shotSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Net), 1, 2);
                break;
        }
        switch (where) {
            case 3:
                whereSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Penalty), 3, 3);
                break;
            case 2:
                whereSelected = new EventSelect(getResources().getString(R.string.Select_Shot_FreeKick), 2, 3);
                break;
            case 1:
                whereSelected = new EventSelect(getResources().getString(R.string.Select_Shot_Regular), 1, 3);
                break;
        }

        switch (category) {
            case 3:
                categorySelected = new EventSelect(getResources().getString(R.string.Select_Shot_Curved), 3, 4);
                break;
            case 2:
                categorySelected = new EventSelect(getResources().getString(R.string.Select_Shot_Header), 2, 4);
                break;
            case 1:
                categorySelected = new EventSelect(getResources().getString(R.string.Select_Shot_Regular), 1, 4);
                break;
        }

        return shotSelected.getName() + "\n" + whereSelected.getName() + "\n" + categorySelected.getName();
    }


    /**
     * Rebuilds foulSelected from a stored number 1 to 8 and returns its localized name; an
     * unmatched number leaves the field as it was.
     */
    private String selectFoul(int type) {

        switch (type) {
            case 1:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Foul), 1, 0);
                break;
            case 2:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Warning), 2, 0);
                break;
            case 3:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Yellow), 3, 0);
                break;
            case 4:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Red), 4, 0);
                break;
            case 5:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Tackle), 5, 0);
                break;
            case 6:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Penalty), 6, 0);
                break;
            case 7:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Unprofessional), 7, 0);
                break;
            case 8:
                foulSelected = new EventSelect(getResources().getString(R.string.Select_Foul_Dive), 8, 0);
                break;
        }


        return foulSelected.getName();
    }

    /**
     * Rebuilds passSelected from a stored number 1 to 8 and returns its localized name; an
     * unmatched number leaves the field as it was.
     */
    private String selectPass(int type) {
        switch (type) {
            case 8:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Goalie), 8, 1);
                break;
            case 7:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Incomplete), 7, 1);
                break;
            case 6:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Though), 6, 1);
                break;
            case 5:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Cross), 5, 1);
                break;
            case 4:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Long), 4, 1);
                break;
            case 3:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Short), 3, 1);
                break;
            case 2:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Intercept), 2, 1);
                break;
            case 1:
                passSelected = new EventSelect(getResources().getString(R.string.Select_Pass_Clearence), 1, 1);
                break;
        }


        return passSelected.getName();
    }


    /**
     * Writes an on-ice change from status "P" to "U" at the given time, marks each matching player
     * in playersOnIce as status 3 and substituted at that time, and stores status 3 for that
     * player in this game.
     */
    public void setRedCardToPlayer(Player playerObj, String timeInGame) {
        OnIceChanges changes = new OnIceChanges();
        changes.setPlayerID(playerObj.getPlayerID());
        changes.setGameID(gameObj.getGameID());
        changes.setTimeInGame(timeInGame);
        changes.setStatusFrom("P");
        changes.setStatusTo("U");
        playerChangesRepository.insertOnIceChanges(changes);
        for (Player player : playersOnIce) {
            if (TextUtils.equals(player.getPlayerID(), playerObj.getPlayerID())) {
                player.setStatus(3);
                player.setWasSubstitute(true);
                player.setSubstituteTime(timeInGame);
            }
        }
        playersOnIceRepository.updatePlayerOnIce(playerObj.getPlayerID(), gameObj.getGameID(), 3);
    }
}
