/*
 * Replays a game's recorded coordinates on a ReplayRinkView, using a CustomSeekBar as the timeline
 * and per-team toggles for each event type. Coordinates come either from the launching intent's
 * PlayerStatsList extra or later from the presenter's coordinatesRetrievedSuccess callback. Either
 * way, setSeekbarDefaultParameter sorts them by period, gives the seekbar one step per coordinate
 * and records where each period starts. play starts a timer step that advances the seekbar by one
 * every speed milliseconds through mHandler, and each programmatic progress change redraws the
 * rink and the heading. The period-jump and speed buttons only set shared fields (isLastPeriod,
 * isNextPeriod, progressPeriod, speed), which the next timer step reads.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GameEventPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GameEventPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.Presentation.ui.Views.CustomSeekBar;
import com.almerex.itracksoccer.Presentation.ui.Views.ReplayRinkView;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.PlayerStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the presenter's ReplayActivityView and, from onStart, as the rinkView callback.
 */
public class ReplayActivity extends AppCompatActivity implements GameEventPresenter.ReplayActivityView {

    /**
     * Filter labels for the left side (Team1) and right side (Team2); init gives each one a short
     * text and a click listener that flips one of the twelve flags below.
     */
    TextView leftTeamMissed, leftTeamOnNet, leftTeamGoal, leftTeamPasses, leftTeamIncomplete, leftTeamFouls;
    TextView rightTeamMissed, rightTeamOnNet, rightTeamGoal, rightTeamPasses, rightTeamIncomplete, rightTeamFouls;
    TextView myTeamSym, oppTeamSym, myTeamName, oppTeamName;
    ImageView myTeamImage, oppTeamImage;
    Button playButton, showPeriods;
    CustomSeekBar seekbar;
    ReplayRinkView rinkView;
    /**
     * Read from the "GameObj" extra; when it is absent, the team header and the twelve filter
     * listeners are never set up.
     */
    Game gameObj = null;
    Bundle bundle;
    /**
     * Request code for the help screen opened from the help label; onActivityResult only passes
     * the result on to super.
     */
    public static final int REQUEST_CODE = 117;
    /**
     * Starts as an empty list so the size checks in the listeners work before any data arrives; it
     * is replaced as a whole by the extra's list or by the presenter callback.
     */
    List<Coordinates> coordinatesList = new ArrayList<>();
    PlayerStats playerStatsList = null;
    /**
     * Delay in milliseconds between timer steps, set to 1500 in the static block and restored
     * whenever playback restarts from the end.
     */
    private static int DEFAULT_SPEED;
    /**
     * Current step delay; each timer step reads it when it reschedules, so a change from faster or
     * slower takes effect from the next scheduled step.
     */
    int speed;
    GradientDrawable gd;
    /**
     * True while playback is stopped: play clears it to run the timer and sets it again to pause.
     * The timer step advances only while it is false, and reaching the end or onDestroy sets it
     * back to true.
     */
    boolean isPlaying = true;
    boolean isShowingAllPeriods = true;
    /**
     * Set by lastPeriod or nextPeriod on the UI thread, then consumed and cleared by the next
     * timer step, which continues from progressPeriod instead of the seekbar position.
     */
    boolean isLastPeriod = false;
    boolean isNextPeriod = false;
    /**
     * Coordinate index that a period jump targets; the timer step sets the seekbar to
     * progressPeriod + 1, so that coordinate is the one shown.
     */
    int progressPeriod = 0;

    /**
     * Each flag starts true and holds the value last passed to the matching rinkView setter; a
     * click on its label flips it.
     */
    boolean myTeamMissed = true;
    boolean myTeamOnNet = true;
    boolean myTeamGoal = true;
    boolean oppTeamMissed = true;
    boolean oppTeamOnNet = true;
    boolean oppTeamGoal = true;
    boolean myTeamPasses = true;
    boolean myTeamIncomplete = true;
    boolean myTeamFouls = true;
    boolean oppTeamPasses = true;
    boolean oppTeamIncomplete = true;
    boolean oppTeamFouls = true;

    static { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); DEFAULT_SPEED = 1500; }
    GameEventPresenter eventPresenter;
    GameEventRepository eventRepository;

    /**
     * First list index of periods 1 to 5, with -1 where a period has no coordinates. It is filled
     * only after the coordinates are sorted by period.
     */
    int[] periodIndex = new int[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view lookups and listener setup run in init, after setContentView, because
        // findViewById needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        init();
    }

    /**
     * Binds the views, builds the presenter and then loads data. Coordinates from the
     * PlayerStatsList extra are used at once; otherwise a presenter query fills them
     * asynchronously. The seekbar and period listeners are registered even when no game was
     * passed.
     */
    private void init() {
        myTeamImage = (ImageView) findViewById(R.id.Replay_LeftTeamImage);
        oppTeamImage = (ImageView) findViewById(R.id.Replay_RightTeamImage);
        myTeamSym = (TextView) findViewById(R.id.Replay_LeftTeamSymbol);
        oppTeamSym = (TextView) findViewById(R.id.Replay_RightTeamSymbol);
        myTeamName = (TextView) findViewById(R.id.Replay_LeftTeamName);
        oppTeamName = (TextView) findViewById(R.id.Replay_RightTeamName);
        leftTeamMissed = (TextView) findViewById(R.id.Replay_LeftTeamMissed);
        leftTeamOnNet = (TextView) findViewById(R.id.Replay_LeftTeamOnNet);
        leftTeamGoal = (TextView) findViewById(R.id.Replay_LeftTeamGoal);
        leftTeamPasses = (TextView) findViewById(R.id.Replay_LeftTeamPasses);
        leftTeamIncomplete = (TextView) findViewById(R.id.Replay_LeftTeamIncomplete);
        leftTeamFouls = (TextView) findViewById(R.id.Replay_LeftTeamFouls);
        rightTeamMissed = (TextView) findViewById(R.id.Replay_RightTeamMissed);
        rightTeamOnNet = (TextView) findViewById(R.id.Replay_RightTeamOnNet);
        rightTeamGoal = (TextView) findViewById(R.id.Replay_RightTeamGoal);
        rightTeamPasses = (TextView) findViewById(R.id.Replay_RightTeamPasses);
        rightTeamIncomplete = (TextView) findViewById(R.id.Replay_RightTeamIncomplete);
        rightTeamFouls = (TextView) findViewById(R.id.Replay_RightTeamFouls);

        rinkView = (ReplayRinkView) findViewById(R.id.replayRinkView);
        seekbar = (CustomSeekBar) findViewById(R.id.ReplaySeekBar);
        playButton = (Button) findViewById(R.id.Replay_Play);
        showPeriods = (Button) findViewById(R.id.Replay_Period);
        heading =(TextView) findViewById(R.id.Replay_Heading);

        // Zero padding and thumb offset let the track fill the view with no inset.
        seekbar.setPadding(0,0,0,0);
        seekbar.setThumbOffset(0);
        initLayoutOptions();

        // Singleton repository, handed to the presenter with each query.
        eventRepository = GameEventRepo.getInstance(Soccer.getContext());
        // The presenter is built with the thread executor, the main-thread handle and this
        // activity as its view; its results return through coordinatesRetrievedSuccess or
        // coordinatesRetrievedFailure.
        eventPresenter =  new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        bundle = getIntent().getExtras();
        if(bundle != null) {
            gameObj = (Game) bundle.getSerializable("GameObj");
            if(gameObj != null) {
                playerStatsList = (PlayerStats) bundle.getSerializable("PlayerStatsList");
                if(playerStatsList != null) {
                    coordinatesList = playerStatsList.getCoordinates();
                    // With stats supplied, their coordinates are used directly and no query is
                    // made.
                    setSeekbarDefaultParameter();
                }else {
                    // Asynchronous: until the callback arrives, coordinatesList stays empty and
                    // the seekbar range and period intervals are not set.
                    eventPresenter.getCoordinatesReplay(eventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, gameObj);
                }

                // A non-null, non-empty image path is loaded as a local file with a circular crop;
                // otherwise the team gets a coloured oval with its short name.
                if(gameObj.getTeam1().getTeamImage() != null && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                    myTeamImage.setVisibility(View.VISIBLE);
                    myTeamSym.setVisibility(View.GONE);
                    Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(myTeamImage);
                }else {
                    myTeamImage.setVisibility(View.GONE);
                    myTeamSym.setVisibility(View.VISIBLE);
                    // The team colour goes through Color.parseColor, which throws
                    // IllegalArgumentException for a string it cannot parse.
                    gd = setColourSymbol(gameObj.getTeam1().getTeamColor());
                    myTeamSym.setBackground(gd);
                    myTeamSym.setText(gameObj.getTeam1().getTeamShort());
                }
                if(gameObj.getTeam2().getTeamImage() != null && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                    oppTeamImage.setVisibility(View.VISIBLE);
                    oppTeamSym.setVisibility(View.GONE);
                    Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(oppTeamImage);
                }else {
                    oppTeamImage.setVisibility(View.GONE);
                    oppTeamSym.setVisibility(View.VISIBLE);
                    gd = setColourSymbol(gameObj.getTeam2().getTeamColor());
                    oppTeamSym.setBackground(gd);
                    oppTeamSym.setText(gameObj.getTeam2().getTeamShort());
                }

                myTeamName.setText(gameObj.getTeam1().getTeamName());
                oppTeamName.setText(gameObj.getTeam2().getTeamName());

                leftTeamMissed.setText("M");
                leftTeamOnNet.setText("ON");
                leftTeamGoal.setText("G");
                leftTeamPasses.setText("P");
                leftTeamIncomplete.setText("IP");
                leftTeamFouls.setText("F");

                rightTeamMissed.setText("M");
                rightTeamOnNet.setText("ON");
                rightTeamGoal.setText("G");
                rightTeamPasses.setText("P");
                rightTeamIncomplete.setText("IP");
                rightTeamFouls.setText("F");

                // All twelve filter listeners follow one pattern: flip the flag, swap the label
                // background between shot_selected and the event's own drawable, and pass the flag
                // to rinkView.
                leftTeamMissed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(myTeamMissed) {
                            myTeamMissed = false;
                            leftTeamMissed.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamMissed(false);
                        }else {
                            myTeamMissed = true;
                            leftTeamMissed.setBackgroundResource(R.drawable.myteam_missed);
                            rinkView.setMyTeamMissed(true);
                        }

                        // Redraws at once only while stopped, and only when coordinates exist;
                        // during playback the next timer step redraws through onProgressChanged
                        // anyway.
                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                leftTeamOnNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(myTeamOnNet) {
                            myTeamOnNet = false;
                            leftTeamOnNet.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamOnNet(false);
                        }else {
                            myTeamOnNet = true;
                            leftTeamOnNet.setBackgroundResource(R.drawable.myteam_net);
                            rinkView.setMyTeamOnNet(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                leftTeamGoal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(myTeamGoal) {
                            myTeamGoal = false;
                            leftTeamGoal.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamGoal(false);
                        }else {
                            myTeamGoal = true;
                            leftTeamGoal.setBackgroundResource(R.drawable.myteam_goal);
                            rinkView.setMyTeamGoal(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                leftTeamPasses.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(myTeamPasses) {
                            myTeamPasses = false;
                            leftTeamPasses.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamPasses(false);
                        }else {
                            myTeamPasses = true;
                            leftTeamPasses.setBackgroundResource(R.drawable.myteam_passes);
                            rinkView.setMyTeamPasses(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                leftTeamIncomplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(myTeamIncomplete) {
                            myTeamIncomplete = false;
                            leftTeamIncomplete.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamIncomplete(false);
                        }else {
                            myTeamIncomplete = true;
                            leftTeamIncomplete.setBackgroundResource(R.drawable.myteam_incomplete);
                            rinkView.setMyTeamIncomplete(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                leftTeamFouls.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(myTeamFouls) {
                            myTeamFouls = false;
                            leftTeamFouls.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamFouls(false);
                        }else {
                            myTeamFouls = true;
                            leftTeamFouls.setBackgroundResource(R.drawable.myteam_fouls);
                            rinkView.setMyTeamFouls(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                // The right-side listeners repeat the same pattern with the opponent setters and
                // the oppteam drawables.
                rightTeamMissed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(oppTeamMissed) {
                            oppTeamMissed = false;
                            rightTeamMissed.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamMissed(false);
                        }else {
                            oppTeamMissed = true;
                            rightTeamMissed.setBackgroundResource(R.drawable.oppteam_missed);
                            rinkView.setOppTeamMissed(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                rightTeamOnNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(oppTeamOnNet) {
                            oppTeamOnNet = false;
                            rightTeamOnNet.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamOnNet(false);
                        }else {
                            oppTeamOnNet = true;
                            rightTeamOnNet.setBackgroundResource(R.drawable.oppteam_net);
                            rinkView.setOppTeamOnNet(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                rightTeamGoal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(oppTeamGoal) {
                            oppTeamGoal = false;
                            rightTeamGoal.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamGoal(false);
                        }else {
                            oppTeamGoal = true;
                            rightTeamGoal.setBackgroundResource(R.drawable.oppteam_goal);
                            rinkView.setOppTeamGoal(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                rightTeamPasses.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(oppTeamPasses) {
                            oppTeamPasses = false;
                            rightTeamPasses.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamPasses(false);
                        }else {
                            oppTeamPasses = true;
                            rightTeamPasses.setBackgroundResource(R.drawable.oppteam_passes);
                            rinkView.setOppTeamPasses(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                rightTeamIncomplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(oppTeamIncomplete) {
                            oppTeamIncomplete = false;
                            rightTeamIncomplete.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamIncomplete(false);
                        }else {
                            oppTeamIncomplete = true;
                            rightTeamIncomplete.setBackgroundResource(R.drawable.oppteam_incomplete);
                            rinkView.setOppTeamIncomplete(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });

                rightTeamFouls.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(oppTeamFouls) {
                            oppTeamFouls = false;
                            rightTeamFouls.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamFouls(false);
                        }else {
                            oppTeamFouls = true;
                            rightTeamFouls.setBackgroundResource(R.drawable.oppteam_fouls);
                            rinkView.setOppTeamFouls(true);
                        }

                        if(isPlaying) {
                            if(coordinatesList.size() != 0)
                                rinkView.play(seekbar.getProgress());
                        }
                    }
                });
            }
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
                // Programmatic changes (timer steps, restart) redraw the heading and rink at once;
                // a user drag only stores the value, and the redraw waits until the thumb is
                // released.
                if(!fromUser){
                    setHeading();
                    rinkView.play(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the last position reached during the drag.
                setHeading();
                rinkView.play(progressValue);
            }
        });

        // Toggles rinkView's period mode and the button text between the Only_Period and
        // Showing_All strings, redrawing at once only while stopped.
        showPeriods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowingAllPeriods) {
                    rinkView.setShowingPeriods(false);
                    isShowingAllPeriods = false;
                    showPeriods.setText(getResources().getString(R.string.Only_Period));
                    if(isPlaying) {
                        if(coordinatesList.size() != 0)
                            rinkView.play(seekbar.getProgress());
                    }
                }else {
                    rinkView.setShowingPeriods(true);
                    isShowingAllPeriods = true;
                    showPeriods.setText(getResources().getString(R.string.Showing_All));
                    if(isPlaying) {
                        if(coordinatesList.size() != 0)
                            rinkView.play(seekbar.getProgress());
                    }
                }
            }
        });
    }

    TextView heading;
    /**
     * Sets up the toolbar with an empty title and the custom Replay title. The back image returns
     * RESULT_OK with a "result" extra, which is the only way out because onBackPressed does
     * nothing.
     */
    protected void initLayoutOptions() {
        Toolbar atoolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(atoolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
        }

        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (ImageView) findViewById(R.id.Back);

        title.setText(getResources().getString(R.string.Replay));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", "result");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help screen with the HELP_STATS display, under REQUEST_CODE.
                Intent intent = new Intent(Soccer.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_STATS);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    TextView title;
    TextView help;
    ImageView back;

    /**
     * Builds an 80 by 80 oval filled with the team colour; it also overwrites the gd field before
     * returning it.
     */
    private GradientDrawable setColourSymbol(String teamColor) {
        gd = new GradientDrawable();
        gd.setColor(Color.parseColor(teamColor));
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(80, 80);
        return gd;
    }

    @Override
    protected void onStart() {
        // Registers this activity as the rinkView callback on every start and, when the seekbar is
        // past 0, pushes its position back to the rink so the replay resumes where it was.
        super.onStart();
        rinkView.setCallBack(this);
        int progValue = seekbar.getProgress();
        if(progValue != 0){
            rinkView.setProgress(progValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles between 2000 and 3000 ms; any other value, the default 1500 included, becomes 2000,
     * so taps give 1500 → 2000 → 3000 → 2000.
     */
    public void slower(View view) {
        speed = speed == 2000 ? 3000 : 2000;
    }

    /**
     * Collections.sort is stable, so coordinates keep their original order within a period. The
     * seekbar max equals the list size, so progress runs from 0 to size and progress p shows
     * coordinate p-1; for example, 60 coordinates give a range of 0 to 60. The same periodIndex
     * array goes to both the rink and the seekbar.
     */
    private void setSeekbarDefaultParameter() {
        Collections.sort(coordinatesList, new Comparator<Coordinates>() {
            public int compare(Coordinates s1, Coordinates s2) {
                return Integer.compare(s1.getPeriod(), s2.getPeriod());
            }
        });
        rinkView.setCoordinatesList(coordinatesList);
        seekbar.setMax(coordinatesList.size());
        speed = DEFAULT_SPEED;
        periodIndex[0] = getIndexOfPeriod(1);
        periodIndex[1] = getIndexOfPeriod(2);
        periodIndex[2] = getIndexOfPeriod(3);
        periodIndex[3] = getIndexOfPeriod(4);
        periodIndex[4] = getIndexOfPeriod(5);
        rinkView.setPeriodIndex(periodIndex);
        seekbar.setIntervals(periodIndex);
    }

    /**
     * Linear scan for the first coordinate of the period, or -1 if none; because the list is
     * sorted, this is the start of that period's block. For periods [1,1,2,2,2,3], period 2 gives
     * 2 and period 4 gives -1.
     */
    private int getIndexOfPeriod(int period) {
        int index = -1;
        for(int i =0; i < coordinatesList.size(); i++) {
            if(coordinatesList.get(i).getPeriod() == period) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void play (View view){
        // Cancels any queued step first, so repeated taps never leave two step chains running.
        mHandler.removeCallbacksAndMessages(null);
        // Flips the stopped state; the button shows Pause while running and Play while stopped.
        if(isPlaying) {
            isPlaying = false;
            playButton.setText(getResources().getString(R.string.Pause));
        }else {
            isPlaying = true;
            playButton.setText(getResources().getString(R.string.Play));
        }

        // At the end, playback restarts from 0 at the default speed.
        if(seekbar.getProgress() == seekbar.getMax()) {
            seekbar.setProgress(0);
            speed = DEFAULT_SPEED;
        }

        // A one-element array so the anonymous step can write the position it reads.
        final int[] progress = {0};
        // The first run executes on a new thread; later runs are posted to mHandler and execute on
        // the thread that handler belongs to.
        Thread timer = new Thread() {
            public void run() {
                speed = getSpeed();
                // A pending jump takes priority over the seekbar position, and each jump flag is
                // consumed once.
                if(isLastPeriod) {
                    isLastPeriod = false;
                    progress[0] = progressPeriod;
                }else if(isNextPeriod) {
                    isNextPeriod = false;
                    progress[0] = progressPeriod;
                }else {
                    progress[0] = seekbar.getProgress();
                }

                if(!isPlaying){
                    // With max 60, a step at 59 sets 60 and reschedules; the step at 60 takes the
                    // end branch.
                    if(progress[0] != seekbar.getMax()) {
                        seekbar.setProgress(progress[0] + 1);
                        mHandler.postDelayed(this, speed);
                    } else {
                        // The end-of-game texts are set through runOnUiThread because this step
                        // may be running on the timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playButton.setText(getResources().getString(R.string.PlayAgain));
                                heading.setText(getResources().getString(R.string.EndOfGame));
                            }
                        });
                        // Marks playback stopped; the next play tap finds progress at max and
                        // restarts from 0.
                        isPlaying = true;
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Heading will change as periods are changing. It is also aligned to progress change
     */
    private void setHeading(){
        // Progress p names coordinate p-1, and 0 uses the first coordinate. Periods 1 and 2 show
        // Period-n, 3 and 4 show Overtime-n, and 5 or higher shows Penalties; for example,
        // progress 41 with coordinate 40 in period 3 gives Overtime-3. An empty list shows
        // Period-0.
        if(coordinatesList.size() > 0) {
            int coordPeriod = 0;
            if(seekbar.getProgress() == 0)
                coordPeriod = coordinatesList.get(seekbar.getProgress()).getPeriod();
            else
                coordPeriod = coordinatesList.get(seekbar.getProgress() - 1).getPeriod();

            if (coordPeriod < 3) {
                heading.setText(String.format("%1$s-%2$s", getResources().getString(R.string.Period), String.valueOf(coordPeriod)));
            } else if (coordPeriod < 5) {
                heading.setText(String.format("%1$s-%2$s", getResources().getString(R.string.Overtime), String.valueOf(coordPeriod)));
            } else {
                heading.setText(String.format("%1$s", getResources().getString(R.string.Penalties)));
            }
        }else
            heading.setText(String.format("%1$s-%2$s", getResources().getString(R.string.Period), String.valueOf(0)));
    }



    /**
     * Toggles between 1000 and 500 ms; from the default, taps give 1500 → 1000 → 500 → 1000.
     */
    public void faster(View view) {
        speed = speed == 1000 ? 500 : 1000;
    }

    /**
     * Has no effect at the end of the game. Otherwise it picks a jump target from the period of
     * the last shown coordinate, and the timer applies it on its next step. Periods 1 and 2 both
     * jump to the start of period 1.
     */
    public void lastPeriod(View view) {
        if(coordinatesList.size() != 0 && seekbar.getProgress() != seekbar.getMax()) {
            isLastPeriod = true;
            int coordPeriod = 0;
            if(seekbar.getProgress() == 0)
                coordPeriod = coordinatesList.get(seekbar.getProgress()).getPeriod();
            else
                coordPeriod = coordinatesList.get(seekbar.getProgress() - 1).getPeriod();

            // The target is the start of the previous period; if that period has no coordinates,
            // the target is -1 and the next step sets progress 0.
            switch (coordPeriod) {
                case 1:
                    progressPeriod = periodIndex[0];
                    break;

                case 2:
                    progressPeriod = periodIndex[0];
                    break;

                case 3:
                    progressPeriod = periodIndex[1];
                    break;

                case 4:
                    progressPeriod = periodIndex[2];
                    break;

                case 5:
                    progressPeriod = periodIndex[3];
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Has no effect at position 0 or at the end. Where the next period has no coordinates, the
     * target skips ahead to the following one (after periods 1 and 2); where no later period has
     * coordinates, the target is the last coordinate, size-1.
     */
    public void nextPeriod(View view) {
        // Example with periodIndex {0, 25, -1, -1, -1} and 60 coordinates: at progress 10 (period
        // 1) the target is 25, and the next step sets progress 26, showing the first period-2
        // coordinate.
        if(seekbar.getProgress() != 0 && seekbar.getProgress() != seekbar.getMax()) {
            isNextPeriod = true;
            int coordPeriod = 0;
            if(seekbar.getProgress() == 0)
                coordPeriod = coordinatesList.get(seekbar.getProgress()).getPeriod();
            else
                coordPeriod = coordinatesList.get(seekbar.getProgress() - 1).getPeriod();

            switch (coordPeriod) {
                case 1:
                    if(periodIndex[1] != -1)
                        progressPeriod = periodIndex[1];
                    else if(periodIndex[2] != -1)
                        progressPeriod = periodIndex[2];
                    else
                        progressPeriod = coordinatesList.size()-1;
                    break;

                case 2:
                    if(periodIndex[2] != -1)
                        progressPeriod = periodIndex[2];
                    else if(periodIndex[3] != -1)
                        progressPeriod = periodIndex[3];
                    else
                        progressPeriod = coordinatesList.size()-1;
                    break;

                case 3:
                    if(periodIndex[3] != -1)
                        progressPeriod = periodIndex[3];
                    else
                        progressPeriod = coordinatesList.size()-1;
                    break;

                case 4:
                    if(periodIndex[4] != -1)
                        progressPeriod = periodIndex[4];
                    else
                        progressPeriod = coordinatesList.size()-1;
                    break;

                case 5:
                    // From period 5 the target is the last coordinate, so the next step lands on
                    // max and the step after that ends the game.
                    progressPeriod = coordinatesList.size()-1;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the activity. Every timer step after
     * the first reschedules through it, and play clears its queue.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void coordinatesRetrievedSuccess(List<Coordinates> coordinatesList) {
        this.coordinatesList = coordinatesList;
        setSeekbarDefaultParameter();
    }

    @Override
    public void coordinatesRetrievedFailure() {

    }

    /**
     * Read by each timer step before it reschedules.
     */
    public int getSpeed(){
        return speed;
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
    public void onBackPressed() { }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the stopped flag so any step still queued on mHandler neither advances nor
        // reschedules.
        isPlaying = true;
    }
}
