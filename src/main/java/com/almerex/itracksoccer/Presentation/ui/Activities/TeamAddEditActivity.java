/*
 * Shows a form that creates a new team or edits an existing one, with the mode chosen from the
 * "Screen" and "TeamID" intent extras. init wires the views and asks the TeamPresenter to load
 * either the dropdown choices alone or a full team; the presenter answers through the
 * AddEditTeamView callbacks, which fill five spinners (each led by a "Select" entry) and the text
 * fields. Spinner picks, the colour dialog and the photo flow (permission check, source dialog,
 * camera or gallery, then onActivityResult) write into the fields and into originalImagePath and
 * degree. Save validates the required fields, builds a Team and calls insertTeam or updateTeam,
 * and each success callback returns to TeamActivity.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SpinnerAdapter;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.Presentation.ui.Fragments.ColorPickerDialog;
import com.almerex.itracksoccer.Presentation.ui.Fragments.PhotoSelector;
import com.almerex.itracksoccer.Presentation.ui.ImageUtil;
import com.almerex.itracksoccer.Presentation.ui.PermissionUtility;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the listener for both dialogs, so results from the
 * presenter, the colour picker and the photo source chooser all arrive as method calls on this
 * activity.
 */
public class TeamAddEditActivity extends AppCompatActivity implements TeamPresenter.AddEditTeamView
        ,ColorPickerDialog.ColorDialogListener, PhotoSelector.PhotoSelectorDialogListener{

    static { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }

    /**
     * USERSETTINGS names the preferences file and USERNAME_KEY the entry in it that onResume reads
     * into userName, which is stamped on each Team that save builds.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";

    TextView title;
    TextView help;
    ImageView back;
    EditText mTeamName;
    EditText mTeamDesc;
    EditText mColour;
    EditText mSeason;
    EditText mShort;
    Spinner spinner;
    LinearLayout teamColorLayout;
    Intent myIntent;
    Button mTeamStats;
    private String subSelection;
    ImageView teamImage;
    Button mViewRoaster;
    Button saveTeamButton;
    EditText mAge;
    EditText mLevel;
    EditText mClub;
    EditText mLeague;
    Spinner spinnerAge;
    Spinner spinnerLevel;
    Spinner spinnerClub;
    Spinner spinnerLeague;

    SharedPreferences storedDetails;
    String userName;
    SpinnerAdapter spinnerAdapterAge;
    SpinnerAdapter spinnerAdapterLevel;
    SpinnerAdapter spinnerAdapterClub;
    SpinnerAdapter spinnerAdapterLeague;
    TeamRepository repository;
    TeamPresenter teamPresenter;
    /**
     * Null means add mode. It is read only when a "Screen" extra is present, and it decides both
     * the initial load (getSelects or getTeam) and the save path (insert or update).
     */
    String teamID;
    /**
     * Holds the team loaded in edit mode and is handed to the stats and roster screens; it stays
     * null in add mode.
     */
    Team teamObj;
    String screenType;
    /**
     * Each of these five lists mirrors its adapter's contents with "Select" at index 0, so a
     * spinner position can index the matching list directly.
     */
    List<String> seasonList;
    List<String> ageList;
    List<String> levelList;
    List<String> clubList;
    List<String> leagueList;
    SpinnerAdapter spinnerAdapter;
    /**
     * Image path of the loaded team. Save reuses it when no new image was picked and deletes its
     * file when the image is replaced.
     */
    String oldImagePath=null;
    /**
     * Path of a newly picked or captured image, or null when there is none. goToCamera sets it
     * before launching the camera, and it is cleared when a capture is cancelled or the preview
     * fails to load.
     */
    String originalImagePath;
    /**
     * Rotation returned by ImageUtil.correctOrientation for the new image; save passes it to
     * ImageUtil.createNewFile.
     */
    int degree;
    static String SOURCE_CAMERA = "Camera";
    /**
     * REQUEST_CODE tags the help screen, RESULT_LOAD_IMAGE the gallery pick and
     * REQUEST_IMAGE_CAPTURE the camera. They must stay distinct because onActivityResult tells the
     * flows apart only by these values.
     */
    public static final int REQUEST_CODE = 102;
    public static int RESULT_LOAD_IMAGE = 2;
    final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    final int REQUEST_IMAGE_CAPTURE = 3;
    /**
     * onRequestPermissionsResult checks the first two grant results together, one for each entry
     * here.
     */
    String[] mPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};// Camera and storage permissions
    PermissionUtility permissions;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds every view by id in it.
        setContentView(R.layout.activity_team_add_edit);
        init();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order of steps matters here. initLayoutOptions assigns title before title.setText uses
     * it, and the adapters are attached before the presenter is asked for data that fills them.
     */
    public void init(){
        mTeamName = findViewById(R.id.TeamAE_TeamName);
        mTeamDesc = findViewById(R.id.TeamAE_Description);
        mColour = findViewById(R.id.TeamAE_PickColour);
        mShort = findViewById(R.id.TeamAE_TeamInitials);
        mSeason = findViewById(R.id.TeamAE_TeamSeasons);
        spinner = findViewById(R.id.TeamAE_Spinner);
        teamColorLayout = findViewById(R.id.LLTeamAddEdit);
        teamImage = findViewById(R.id.TeamImage);
        mTeamStats = findViewById(R.id.TeamAE_TeamStats);
        mViewRoaster = findViewById(R.id.TeamAE_ViewRoaster);
        saveTeamButton = findViewById(R.id.TeamAE_SaveTeam);
        mAge = findViewById(R.id.TeamAE_TeamAge);
        mLevel = findViewById(R.id.TeamAE_TeamLevel);
        mClub = findViewById(R.id.TeamAE_TeamClub);
        mLeague = findViewById(R.id.TeamAE_TeamLeague);
        spinnerAge = findViewById(R.id.TeamAE_SpinnerAge);
        spinnerLevel = findViewById(R.id.TeamAE_SpinnerLevel);
        spinnerClub = findViewById(R.id.TeamAE_SpinnerClub);
        spinnerLeague = findViewById(R.id.TeamAE_SpinnerLeague);
        initLayoutOptions();
        myIntent = getIntent(); // gets the previously created intent
        // An example of the mode check: Screen "EditTeam" or "PlayerActivity" shows the edit
        // title, and any other non-null value is shown as the title unchanged. If Screen is
        // present but TeamID is absent, teamID stays null, so the screen loads choices only and
        // save inserts.
        screenType = myIntent.getStringExtra("Screen");
        if (screenType != null) {
            subSelection = myIntent.getStringExtra("SubSelection");
            if(screenType.equalsIgnoreCase("EditTeam"))
                screenType = getResources().getString(R.string.Team_Edit);
            else if(screenType.equalsIgnoreCase("PlayerActivity"))
                screenType=getResources().getString(R.string.Team_Edit);
            teamID = myIntent.getStringExtra("TeamID");
        } else {
            // With no Screen extra this is add mode, and the roster and stats buttons are hidden
            // because there is no team to open.
            screenType = getResources().getString(R.string.Team_Add);
            mViewRoaster.setVisibility(View.GONE);
            mTeamStats.setVisibility(View.GONE);
        }

        title.setText(screenType);



        // The adapters start empty and are refilled by initialSpinnerSettings when the presenter
        // answers.
        seasonList = new ArrayList<String>();
        spinnerAdapter = new SpinnerAdapter(this);
        spinner.setAdapter(spinnerAdapter);

        ageList = new ArrayList<String>();
        spinnerAdapterAge = new SpinnerAdapter(this);
        spinnerAge.setAdapter(spinnerAdapterAge);

        levelList = new ArrayList<String>();
        spinnerAdapterLevel = new SpinnerAdapter(this);
        spinnerLevel.setAdapter(spinnerAdapterLevel);

        clubList = new ArrayList<String>();
        spinnerAdapterClub = new SpinnerAdapter(this);
        spinnerClub.setAdapter(spinnerAdapterClub);

        leagueList = new ArrayList<String>();
        spinnerAdapterLeague = new SpinnerAdapter(this);
        spinnerLeague.setAdapter(spinnerAdapterLeague);

        repository = TeamRepo.getInstance(Soccer.getContext());
        // The presenter is given a background executor and a main-thread handle along with this
        // view, and its results come back through the callbacks below.
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),this);
        permissions = new PermissionUtility(this, mPermissions);

        // A null teamID loads only the dropdown choices, answered by retrievedSelects or
        // retrievedSelectsFailure. Otherwise the team itself is loaded, answered by
        // retrievedTeamSeason or retrievedTeamFailure.
        if(teamID==null) {
            teamPresenter.getSelects(repository, Constants.TeamQuery.GET_SELECTS);
        }
        else {
            teamPresenter.getTeam(repository, teamID, Constants.TeamQuery.GET_TEAM);
        }


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes seasonList, which holds the same items as the adapter.
                // Picking the "Select" placeholder at index 0 leaves the field alone, so typed or
                // loaded text survives until a real value is chosen.
                if(seasonList!=null) {
                    String text = seasonList.get(position);
                    if(!text.equalsIgnoreCase("Select"))
                    mSeason.setText(text);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Uses the same pattern as the season spinner: a non-placeholder pick copies the chosen
        // age into mAge.
        spinnerAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(ageList!=null) {
                    String text = ageList.get(position);
                    if(!text.equalsIgnoreCase("Select"))
                    mAge.setText(text);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Copies a chosen level into mLevel, with the placeholder ignored.
        spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(levelList!=null) {
                    String text = levelList.get(position);
                    if(!text.equalsIgnoreCase("Select"))
                    mLevel.setText(text);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Copies a chosen club into mClub, with the placeholder ignored.
        spinnerClub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(clubList!=null) {
                    String text = clubList.get(position);
                    if(!text.equalsIgnoreCase("Select"))
                    mClub.setText(text);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Copies a chosen league into mLeague, with the placeholder ignored.
        spinnerLeague.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(leagueList!=null) {
                    String text = leagueList.get(position);
                    if(!text.equalsIgnoreCase("Select"))
                    mLeague.setText(text);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mColour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen colour comes back through pickedColor, which fills mColour and tints
                // the layout.
                FragmentManager fm = getFragmentManager();
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.show(fm, "dialog");
            }
        });

        saveTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce for the save button: a tap within 1000 ms of the last accepted tap is
                // ignored. For example, a tap at 5000 ms is accepted, one at 5600 ms is dropped
                // (600 < 1000) and one at 6100 ms is accepted. The time is stored before
                // validation, so a tap that fails validation still starts a new window.
                if (SystemClock.elapsedRealtime() - mLastClickTimeSaveTeam < 1000){
                    return;
                }
                mLastClickTimeSaveTeam = SystemClock.elapsedRealtime();

                    // When a field is empty, checkBlankFields shows the prompt itself, so nothing
                    // else is needed on that path.
                    if (checkBlankFields()) {
                        if (teamID == null) {
                            // In add mode the team gets a fresh ID from
                            // CommonUtili.generateRandomID and trimmed field values; the
                            // description is stored untrimmed.
                            Team team = new Team(CommonUtili.generateRandomID(),mTeamName.getText().toString().trim(), mColour.getText().toString().trim(), mShort.getText().toString().trim(), mSeason.getText().toString().trim(),userName,mAge.getText().toString().trim()
                            ,mLevel.getText().toString().trim(),mClub.getText().toString().trim(),mLeague.getText().toString().trim());
                            team.setTeamDescr(mTeamDesc.getText().toString());
                            team.setNew(true);
                            // A picked image is written out by ImageUtil.createNewFile using the
                            // stored rotation, and the team keeps the absolute path of that new
                            // file.
                            if (originalImagePath != null) {
                                File file = ImageUtil.createNewFile(originalImagePath, degree);
                                team.setTeamImage(file.getAbsolutePath());
                            }
                            teamPresenter.insertTeam(repository, team, Constants.TeamQuery.INSERT_TEAM);
                        } else {
                            // In edit mode the team keeps the existing teamID. In this branch
                            // name, colour, initials and season are passed as typed, while age,
                            // level, club and league are trimmed.
                            Team team = new Team(teamID, mTeamName.getText().toString(), mColour.getText().toString(), mShort.getText().toString(), mSeason.getText().toString(),userName,mAge.getText().toString().trim(),mLevel.getText().toString().trim()
                            ,mClub.getText().toString().trim(),mLeague.getText().toString().trim());
                            team.setTeamDescr(mTeamDesc.getText().toString());
                            team.setNew(true);
                            // With no new image the stored path is kept. Otherwise the new file
                            // replaces it and the old file is deleted by name.
                            if (originalImagePath == null) { //not changed
                                team.setTeamImage(oldImagePath);
                            } else {
                                File file = ImageUtil.createNewFile(originalImagePath, degree);
                                team.setTeamImage(file.getAbsolutePath());
                                // The file name is everything after the last slash. For
                                // "/dir/sub/pic.jpg" the slash index is 8, so the substring from 9
                                // gives "pic.jpg", and that name is what
                                // ImageUtil.deleteSingleFile receives.
                                int oldIndex = oldImagePath.lastIndexOf("/");
                                String olImageName = oldImagePath.substring(oldIndex+1);
                                ImageUtil.deleteSingleFile(Soccer.getContext(), olImageName); //delete old image file
                            }
                            teamPresenter.updateTeam(repository, team, Constants.TeamQuery.UPDATE_TEAM);
                        }
                    }

            }
        });
    }

    protected void initLayoutOptions(){
        // The toolbar becomes the action bar with an empty title, because the layout's own Title
        // view shows the screen name.
        Toolbar mToolbarView = findViewById(R.id.atoolbar);
        setSupportActionBar(mToolbarView);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
        title = findViewById(R.id.Title);
        help = findViewById(R.id.Help);
        back = findViewById(R.id.Back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to TeamActivity with the SubSelection this screen received (null
                // when there was no Screen extra) and finishes this screen.
                Intent intent = new Intent(Soccer.getContext(), TeamActivity.class);
                intent.putExtra("Screen", "AddEditActivity");
                intent.putExtra("SubSelection", subSelection);
                startActivity(intent);
                finish();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help text for this screen. onActivityResult does not check
                // REQUEST_CODE, so whatever the help screen returns is ignored.
                Intent intent = new Intent(Soccer.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_TEAM_ADDEDIT);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The user name is re-read each time the screen comes to the front, so the value in
        // preferences at that moment is what save stamps. A missing key becomes "".
        storedDetails = getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        userName = storedDetails.getString(USERNAME_KEY, null);
        if(userName==null)
            userName="";

    }
    /**
     * Returns true only when every field except the description is non-empty. The text is compared
     * untrimmed, so a field holding only spaces counts as filled.
     */
    private boolean checkBlankFields() {
    boolean ret=true;
        if (mTeamName.getText().toString().equals("") ||
                mColour.getText().toString().equals("") ||
                mShort.getText().toString().equals("") ||
                mSeason.getText().toString().equals("") ||
                mAge.getText().toString().equals("") ||
                mLevel.getText().toString().equals("") ||
                mClub.getText().toString().equals("") ||
                mLeague.getText().toString().equals("")){
            ret= false;
            showPrompt(getResources().getString(R.string.Fill_complete));
        }

    return ret;
    }
    private void showPrompt(String message) {
        // The dialog is skipped once the activity is finishing, because a dialog needs a live
        // window to attach to.
        if(isFinishing())
            return;
        AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.WarningDialog)
                .setMessage(message).create();
        alertDialog.show();
        // The prompt has no buttons, so tapping outside it is how it is closed.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onTeamInsertedSuccess() {
        // After a successful insert the form is cleared and TeamActivity is opened with
        // SubSelection "allTeam", whatever selection this screen was opened with.
        mTeamName.setText("");
        mTeamDesc.setText("");
        mColour.setText("");
        mSeason.setText("");
        mShort.setText("");
        mAge.setText("");
        mLevel.setText("");
        mClub.setText("");
        mLeague.setText("");
        Intent intent = new Intent(Soccer.getContext(), TeamActivity.class);
        intent.putExtra("Screen", "AddEditActivity");
        intent.putExtra("SubSelection", "allTeam");
        startActivity(intent);
        finish();
    }

    @Override
    public void onTeamInsertedFailure() {
        // After a failed insert the text fields are cleared, but originalImagePath is kept, so a
        // re-entered form still carries the picked image.
        showPrompt("Team insert Failure");
        mTeamName.setText("");
        mTeamDesc.setText("");
        mColour.setText("");
        mSeason.setText("");
        mShort.setText("");
        mAge.setText("");
        mLevel.setText("");
        mClub.setText("");
        mLeague.setText("");
    }

    @Override
    public void retrievedTeamSeason(Team team, List<String> selectedList,List<String> selectedListAge,List<String> selectedListLevel,
                                    List<String> selectedListClub,List<String> selectedListLeague) throws UnsupportedEncodingException {
        // teamObj is stored for the stats and roster screens, and the spinners are filled before
        // the fields are set.
        teamObj = team;
        initialSpinnerSettings(selectedList,selectedListAge,selectedListLevel,selectedListClub,selectedListLeague);

        mTeamName.setText(team.getTeamName());
        mTeamDesc.setText(team.getTeamDescr());
        mColour.setText(team.getTeamColor());
        mSeason.setText(team.getTeamSeason());
        mShort.setText(team.getTeamShort());

        // The colour text goes to Color.parseColor, so a value like "#FF0000" tints the layout
        // red. An empty or unparseable value throws, the exception is swallowed, and the default
        // background stays.
        try {
            teamColorLayout.setBackgroundColor(Color.parseColor(team.getTeamColor()));
        }
        catch (Exception e){}

        // The loaded path becomes oldImagePath, which save uses later, and it is shown
        // circle-cropped through Picasso.
        oldImagePath = team.getTeamImage();
        Picasso.get().load(new File(oldImagePath)).transform(new CircleTransform()).into(teamImage);

        mAge.setText(team.getTeamAge());
        mLevel.setText(team.getTeamLevel());
        mClub.setText(team.getTeamClub());
        mLeague.setText(team.getTeamLeague());

    }

    @Override
    public void retrievedTeamFailure() {
        showPrompt("Team could not be fetched");

    }

    @Override
    public void retrievedSelects(List<String> selectedList,List<String> selectedListAge,List<String> selectedListLevel,
                                 List<String> selectedListClub,List<String> selectedListLeague) throws IOException {
        // Add mode needs only the dropdown choices, so the form itself is left empty.
        initialSpinnerSettings(selectedList,selectedListAge,selectedListLevel,selectedListClub,selectedListLeague);
    }

    @Override
    public void retrievedSelectsFailure() {
        showPrompt("Selects could not be fetched");
    }

    @Override
    public void onTeamUpdateSuccess() {

        // After a successful update the form is cleared and TeamActivity is opened. This path
        // passes "AddEditActivity" under the key "FromScreen", while back and insert-success use
        // "Screen", and it forwards the SubSelection this screen received.
        mTeamName.setText("");
        mTeamDesc.setText("");
        mColour.setText("");
        mSeason.setText("");
        mShort.setText("");
        mAge.setText("");
        mLevel.setText("");
        mClub.setText("");
        mLeague.setText("");
        Intent intent = new Intent(Soccer.getContext(), TeamActivity.class);
        intent.putExtra("FromScreen", "AddEditActivity");
        intent.putExtra("SubSelection", subSelection);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTeamUpdateFailure() {
        // On a failed update the prompt is shown and the text fields are cleared, so the user has
        // to re-enter them.
        showPrompt("Team insert Failure");
        mTeamName.setText("");
        mTeamDesc.setText("");
        mColour.setText("");
        mSeason.setText("");
        mShort.setText("");
        mAge.setText("");
        mLevel.setText("");
        mClub.setText("");
        mLeague.setText("");
    }

    /**
     * Each list is rebuilt as "Select" followed by the presenter's values and then handed to its
     * adapter. For example, seasons ["Spring","Fall"] become ["Select","Spring","Fall"], and
     * spinner position 2 maps to "Fall". The listeners read these fields when an item is picked,
     * so they use the new lists. Every argument must be non-null, or addAll throws.
     */
    public void initialSpinnerSettings(List<String> selectedList,List<String> selectedListAge,List<String> selectedListLevel,
                                       List<String> selectedListClub,List<String> selectedListLeague){

        seasonList = new ArrayList<>();
        seasonList.add("Select");
        seasonList.addAll(selectedList);
        spinnerAdapter.addList(seasonList);

        ageList = new ArrayList<>();
        ageList.add("Select");
        ageList.addAll(selectedListAge);
        spinnerAdapterAge.addList(ageList);

        levelList = new ArrayList<>();
        levelList.add("Select");
        levelList.addAll(selectedListLevel);
        spinnerAdapterLevel.addList(levelList);

        clubList = new ArrayList<>();
        clubList.add("Select");
        clubList.addAll(selectedListClub);
        spinnerAdapterClub.addList(clubList);

        leagueList = new ArrayList<>();
        leagueList.add("Select");
        leagueList.addAll(selectedListLeague);
        spinnerAdapterLeague.addList(leagueList);
    }


    public void getImageFromAlbum() { //Run time permission is checked in below method i-e uploadImage(View v)
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            String pictureDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            Uri data = Uri.parse(pictureDirectoryPath);
            galleryIntent.setDataAndType(data, "image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            Log.i("Error",e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only RESULT_OK and RESULT_CANCELED are handled, and any other result code is
            // ignored.
            if (resultCode == RESULT_OK) {

                if (requestCode == RESULT_LOAD_IMAGE) {
                    if (data != null) {
                        Uri imageUri = data.getData();
                        if (imageUri != null) {
                            // Let's read picked image path using content resolver
                            String path = ImageUtil.getRealPathFromURI(imageUri,Soccer.getContext());
                            if (path != null)
                                originalImagePath = path;
                            else {
                                originalImagePath = null;
                                Toast.makeText(Soccer.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } else {
                                Toast.makeText(Soccer.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        File originalImageFile = new File(originalImagePath);
                        // The rotation is measured now and stored in degree, so save can produce
                        // an upright copy later.
                        degree = ImageUtil.correctOrientation(originalImageFile);
                        // A dedicated Picasso instance carries a failure listener. If the preview
                        // load fails, the listener clears originalImagePath, so a later save falls
                        // back to the old image instead of an unreadable file.
                        Picasso.Builder builder = new Picasso.Builder(this);
                        builder.listener(new Picasso.Listener() {
                            @Override
                            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                exception.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                Toast.makeText(Soccer.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                originalImagePath=null;

                            }
                        });
                        // The picked image is resized to 300 by 200 and then circle-cropped for
                        // the preview.
                        builder.build().load(new File(originalImagePath)).resize(300,200).transform(new CircleTransform()).into(teamImage);
                    }
                }
                else if(requestCode == REQUEST_IMAGE_CAPTURE) {
                    // The camera writes to the path that goToCamera stored before launch, so the
                    // preview reads that file, with the same rotation measurement and failure
                    // handling as the gallery branch.
                    if(originalImagePath!=null){
                        File originalImageFile = new File(originalImagePath);
                        degree = ImageUtil.correctOrientation(originalImageFile);
                        Picasso.Builder builder = new Picasso.Builder(this);
                        builder.listener(new Picasso.Listener() {
                            @Override
                            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                exception.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                Toast.makeText(Soccer.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                originalImagePath=null;

                            }
                        });
                        builder.build().load(new File(originalImagePath)).resize(300,200).transform(new CircleTransform()).into(teamImage);
                    }
                }
            }

            else if(resultCode == RESULT_CANCELED){
                // A cancelled capture clears the path prepared for it, so save does not use it. A
                // cancelled gallery pick leaves any earlier choice in place.
                if(requestCode==REQUEST_IMAGE_CAPTURE)
                    originalImagePath = null;
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { //int[] grantResults corresponds with permissions array
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an empty result array from an interrupted request. The photo
        // dialog opens only if both grants are present, and otherwise the denial prompt is shown.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) { //Both camera and storage permissions must be granted
                photoSelector(); //all permissions granted, so go to photo selector

            } else {
                showPrompt(getResources().getString(R.string.Permission_denied));

            }
        }
    }

    public void goToCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture file's path is stored before launch, because the camera writes to the URI
        // given in EXTRA_OUTPUT and onActivityResult then reads that path.
        File f = ImageUtil.createFile();
        originalImagePath = f.getAbsolutePath();
        if (takePictureIntent.resolveActivity(getPackageManager()) != null && f != null) {
            // Above API 19 the file is shared through FileProvider with this authority string,
            // which must match a provider declared for the app; older versions use a plain file
            // URI.
            Uri photoURI = Build.VERSION.SDK_INT>19? FileProvider.getUriForFile(this,
                    "com.almerex.itracksoccer",
                    f):Uri.fromFile(f);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    public void photoSelector(){
        // The user's choice of source comes back through onPhotoSelection.
        FragmentManager fm = getFragmentManager();
        PhotoSelector photoDialog = new PhotoSelector();
        photoDialog.show(fm, "dialog");
    }

    /**
     * Color.parseColor throws for strings it cannot parse, so this relies on the dialog sending a
     * parseable colour.
     */
    @Override
    public void pickedColor(String colorPick) { //this method is from ColorPickerDialog after picking the colour
            mColour.setText(colorPick);
            teamColorLayout.setBackgroundColor(Color.parseColor(colorPick));
    }

    /**
     * This starts the photo flow. If PermissionUtility reports that the permissions are held, the
     * source dialog opens at once; otherwise they are requested and onRequestPermissionsResult
     * continues.
     */
    public void uploadImage(View v) {

        if (permissions.checkPermissions()) {
            photoSelector();
        }
        else {
            permissions.requestPermissions();
        }
    }

    @Override
    public void onPhotoSelection(String source) {
        // The match against "Camera" ignores case, and any other value goes to the gallery.
        if(source.equalsIgnoreCase(SOURCE_CAMERA))
            goToCamera();
        else
            getImageFromAlbum();
    }

    /**
     * Passes teamObj through the intent, so Team must be storable as an extra. In add mode this
     * button is hidden, because teamObj is null there.
     */
    public void teamStats(View view) {
            Intent intent = new Intent(Soccer.getContext(), StatsActivity.class);
            intent.putExtra("Team", teamObj);
            intent.putExtra("FromScreen", "EditTeam");
            intent.putExtra("SubSelection", subSelection);
            startActivity(intent);
    }

    /**
     * Uses the same extras as teamStats but opens the roster screen.
     */
    public void viewRoaster(View view) {
        Intent intent = new Intent(Soccer.getContext(), PlayersActivity.class);
        intent.putExtra("Team", teamObj);
        intent.putExtra("FromScreen", "EditTeam");
        intent.putExtra("SubSelection", subSelection);
        startActivity(intent);
    }

    /**
     * The progress and error callbacks are empty, so the presenter's calls to them have no visible
     * effect.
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
     * Holds the elapsedRealtime value of the last accepted save tap. It starts at 0, so the first
     * tap passes once the device has been up for more than a second.
     */
    private long mLastClickTimeSaveTeam = 0;

    /**
     * The system back action does nothing here; leaving goes through the Back view or a save, each
     * of which restarts TeamActivity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // On API 23 and above, for that manufacturer, reflection clears the mContext field of
            // the vendor clipboard service, so that object no longer refers to a context after
            // this activity is destroyed. Any reflection failure is printed and reported to
            // Crashlytics instead of being thrown.
            if (Build.VERSION.SDK_INT >= 23 && Build.MANUFACTURER.equals("samsung")) {
                Class smClipboardClass = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                Object samsungClipboard = getSystemService(smClipboardClass);
                Field mContextField = samsungClipboard.getClass().getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(samsungClipboard, null);
            }
        }
        catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
