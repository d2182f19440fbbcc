/*
 * Shows a team's games from the local database and handles adding, finishing, deleting and
 * resending games, as well as buying tokens. getGames asks the game presenter for the list the
 * radio group selects, and the matching callback passes it to showGames and the adapter. A game is
 * finished in a chain: onGameSelected, then the goals query, then onGoalsRetrievedSuccess, then
 * the game update, then onGameFinishedUpdateSuccess, with selectedGame carrying the game from step
 * to step. A purchase runs from buyTokens through the SKU query, BillingFragment and
 * initiatePurchase to onAddPurchasedToken, which credits the local TokenStorage and, for a
 * logged-in user, reports it to the server.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Billing.BillingManager;
import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.EmailStatsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.GameActivityBillingPresenter;
import com.almerex.itracksoccer.Presentation.presenters.GameEventPresenter;
import com.almerex.itracksoccer.Presentation.presenters.GamePresenter;
import com.almerex.itracksoccer.Presentation.presenters.PlayersOnIcePresenter;
import com.almerex.itracksoccer.Presentation.presenters.UpdatePurchasedTokenPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.EmailStatsPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GameActivityBillingPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GameEventPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GamePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.UpdatePurchasedTokenImpl;
import com.almerex.itracksoccer.Presentation.ui.Adapters.GameAdapter;
import com.almerex.itracksoccer.Presentation.ui.Fragments.BillingFragment;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.PasswordStorage;
import com.almerex.itracksoccer.domain.model.Purchases;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameActivity extends AppCompatActivity implements GameAdapter.GameAdapterListener, BillingFragment.BillingFragmentCallBack,
        GamePresenter.GameActivityView, GameEventPresenter.GameActivityView, PlayersOnIcePresenter.GameActivityCallBack,
        EmailStatsPresenter.GameActivityView, UpdatePurchasedTokenPresenter.GameActivityView, GameActivityBillingPresenter.BillingUpdatesListener
{
    /**
     * The request code used to open the help screen.
     */
    public static final int REQUEST_CODE = 101;
    /**
     * The preference file and key names that init reads the user details from.
     */
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERPASSWORD_KEY = "Password";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";

    private RecyclerView mRecyclerView;
    private GameAdapter gameAdapter;
    RadioGroup viewSelector;
    ImageView back;
    TextView title, help, tokenDisplay;
    SharedPreferences storedDetails;
    /**
     * userName becomes "" when no user is stored, and that empty value is how this screen
     * recognises a logged-out user.
     */
    String userName, userEmail, deviceID, password;
    /**
     * Must arrive as the "TeamObj" extra, because the title and every game query read it.
     */
    Team teamObj;
    // the in-progress game whose token is being spent
    Game selectedGame = null;

    LinearLayout progressBarLayout;
    ProgressBar progressBar;
    GameRepository gameRepository;
    GameEventRepository gameEventRepository;
    PlayersOnIceRepository playersOnIceRepository;
    GamePresenter gamePresenter;
    GameEventPresenter gameEventPresenter;
    PlayersOnIcePresenter playersOnIcePresenter;
    EmailStatsPresenter emailStatsPresenter;
    UpdatePurchasedTokenPresenter updatePurchasedTokenPresenter;
    GameActivityBillingPresenter billingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        init();
    }

    private void init()
    {
        viewSelector = (RadioGroup) findViewById(R.id.RadioGroupGame);
        tokenDisplay = (TextView) findViewById(R.id.Game_Tokens);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressBar = (ProgressBar) findViewById(R.id.Progressbar);

        // Keeps the progress overlay above the list so it covers the rows while a request runs.
        progressBarLayout.bringToFront();
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        storedDetails = this.getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        userName = storedDetails.getString(USERNAME_KEY, null);
        userEmail = storedDetails.getString(USEREMAIL_KEY, null);
        deviceID = storedDetails.getString(DEVICEID_KEY, null);
        password = PasswordStorage.decrypt(storedDetails.getString(USERPASSWORD_KEY, null));
        // With "" instead of null, the equalsIgnoreCase checks in showGames and
        // onAddPurchasedToken are safe to call.
        if(userName == null)
            userName = "";

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        gameAdapter = new GameAdapter(this, this);
        mRecyclerView.setAdapter(gameAdapter);

        // The team must be read before initLayoutOptions, which puts its name in the title.
        teamObj = (Team) getIntent().getSerializableExtra("TeamObj");
        initLayoutOptions();
        showTokens();

        gameRepository = GameRepo.getInstance(Soccer.getContext());
        gameEventRepository = GameEventRepo.getInstance(Soccer.getContext());
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        emailStatsPresenter = new EmailStatsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        updatePurchasedTokenPresenter = new UpdatePurchasedTokenImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        // Billing callbacks come back to this activity through the listener passed here.
        billingPresenter = new GameActivityBillingPresenterImpl(this, this);

        // The first load follows whichever radio button the layout checks.
        getGames();

        viewSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of selection reloads, so the list always matches the checked filter.
                getGames();
            }
        });

        // connecting also consumes and credits purchases left unconsumed
        billingPresenter.initiateBillingService();
    }

    protected void initLayoutOptions() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle("");

        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (ImageView) findViewById(R.id.Back);

        title.setText(teamObj.getTeamName());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow leaves for the team list and finishes this screen.
                Intent myIntent = new Intent(Soccer.getContext(), TeamActivity.class);
                GameActivity.this.startActivity(myIntent);
                GameActivity.this.finish();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Soccer.getContext(), OverviewActivity.class);
                myIntent.putExtra("Display", Constants.ScreenHelp.HELP_GAME);
                GameActivity.this.startActivityForResult(myIntent, REQUEST_CODE);
            }
        });
    }

    private void getGames()
    {
        // Any id other than Played or Upcoming, including no selection, loads all the games.
        switch(viewSelector.getCheckedRadioButtonId())
        {
            case R.id.Radio_PlayedGames:
                gamePresenter.getPlayedGames(gameRepository, Constants.GameQuery.GET_PLAYED_GAME, teamObj.getTeamID());
                break;
            case R.id.Radio_UpcomingGames:
                gamePresenter.getUpcomingGames(gameRepository, Constants.GameQuery.GET_UPCOMING_GAME, teamObj.getTeamID());
                break;
            default:
                gamePresenter.getAllGames(gameRepository, Constants.GameQuery.GET_ALL_GAME, teamObj.getTeamID());
                break;
        }
    }

    /**
     * filter names the radio id whose query produced this reply.
     */
    private void showGames(List<Game> gameList, boolean hasUnfinishedGame, int filter)
    {
        // a reply for a filter that is no longer selected is dropped
        if(viewSelector.getCheckedRadioButtonId() != filter)
            return;
        // resending the stats email needs a logged-in user
        gameAdapter.addGameList(gameList, true, hasUnfinishedGame, !userName.equalsIgnoreCase(""));
        hideProgress();
    }

    /**
     * Hands the team to the add screen and finishes this one.
     */
    public void addGame(View view)
    {
        Intent myIntent = new Intent(Soccer.getContext(), GameAddEditActivity.class);
        myIntent.putExtra("TeamObj", teamObj);
        startActivity(myIntent);
        finish();
    }

    public void addTestGame(View view)
    {
        Intent myIntent = new Intent(Soccer.getContext(), GameAddEditActivity.class);
        myIntent.putExtra("TeamObj", teamObj);
        // The "Screen" extra set to "testGame" is what separates this from addGame.
        myIntent.putExtra("Screen", "testGame");
        startActivity(myIntent);
        finish();
    }

    public void buyTokens(View view)
    {
        // The answer comes back in onSKUDetailsRetrieved or onSKUDetailsQueryError.
        billingPresenter.querySKUDetails();
    }

    /**
     * A storage failure is logged and reads as "0", so the screen shows no tokens instead of
     * crashing.
     */
    private String getTokens()
    {
        try {
            return new TokenStorage(this).getToken();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return "0";
        }
    }

    private void showTokens()
    {
        // For example, the strings "You have" and "tokens" with a balance of "5" give "You have 5
        // tokens".
        tokenDisplay.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), getTokens(), getResources().getString(R.string.tokens)));
    }

    /**
     * A new request object is built on each call, carrying the current stored credentials.
     */
    private SOAPWebServicesUser getSoapUser()
    {
        SOAPWebServicesUser mSOAPWebServicesUser = new SOAPWebServicesUser();
        mSOAPWebServicesUser.setCheckType(1);
        mSOAPWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        mSOAPWebServicesUser.setUserName(userName);
        mSOAPWebServicesUser.setDeviceGUID(deviceID);
        mSOAPWebServicesUser.setUserEmail(userEmail);
        mSOAPWebServicesUser.setPassword(password);
        return mSOAPWebServicesUser;
    }

    private boolean checkForConnectivity()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isAvailable()) && (connectivityManager.getActiveNetworkInfo().isConnected()));
    }

    private void showPrompt(String msg)
    {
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

    @Override
    public void onBackPressed() {
    }

    @Override
    public void showProgress() {
        // Adapter clicks are blocked while a request runs, so a game cannot be selected or deleted
        // twice.
        progressBarLayout.setVisibility(View.VISIBLE);
        gameAdapter.setAdapterClickable(false);
    }

    @Override
    public void hideProgress() {
        progressBarLayout.setVisibility(View.GONE);
        gameAdapter.setAdapterClickable(true);
    }

    @Override
    public void showError(String message) {
    }

    //GameAdapterListener
    @Override
    public void onGameSelected(Game game, int position)
    {
        // "Spend token" finishes an in-progress game; a real game needs a token for it
        if(game.getGameType() == 0)
        {
            // An unreadable balance is logged and treated as 0, so it blocks the finish the same
            // way an empty balance does.
            int tokens = 0;
            try {
                tokens = Integer.parseInt(getTokens());
            } catch (NumberFormatException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if(tokens <= 0)
            {
                showPrompt(getResources().getString(R.string.No_Tokens));
                return;
            }
        }
        // Set before the query, because the goal and update callbacks both work on this game.
        selectedGame = game;
        showProgress();
        gameEventPresenter.getGoals(gameEventRepository, Constants.GameEventQuery.GET_GOALS, game);
    }

    @Override
    public void onGameDelete(Game game)
    {
        // GameDao.deleteGame does not cascade, so the events and the lineup go separately
        gamePresenter.deleteGame(gameRepository, Constants.GameQuery.DELETE_GAME, game.getGameID());
        // The three deletes run as separate requests, and each failure shows its own prompt.
        gameEventPresenter.deleteAllEventForGame(gameEventRepository, Constants.GameEventQuery.DELETE_ALLEVENTS_GAME, game.getGameID());
        playersOnIcePresenter.deletePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.DELETE_PLAYERSONICE_GAME, game.getGameID());
    }

    @Override
    public void onResendEmail(Game game)
    {
        // A resend needs the network, and without it nothing is sent.
        if(checkForConnectivity())
        {
            showProgress();
            emailStatsPresenter.resendEmailGame(game, new SOAPWebServiceCalls(), getSoapUser());
        }
        else
            showPrompt(getResources().getString(R.string.No_Internet));
    }

    //GamePresenter
    @Override
    public void onAllGameRetrievedSuccess(List<Game> gameList, boolean addNewGame) {
        // The Radio_AllGames id matches the default branch of getGames.
        showGames(gameList, addNewGame, R.id.Radio_AllGames);
    }

    @Override
    public void onAllGameRetrievedFailure() {
        // A failed load unlocks the list and shows Games_Error.
        hideProgress();
        showPrompt(getResources().getString(R.string.Games_Error));
    }

    @Override
    public void onUpcomingGameRetrievedSuccess(List<Game> gameList, boolean addNewGame) {
        showGames(gameList, addNewGame, R.id.Radio_UpcomingGames);
    }

    @Override
    public void onUpcomingGameRetrievedFailure() {
        hideProgress();
        showPrompt(getResources().getString(R.string.Games_Error));
    }

    @Override
    public void onPlayedGameRetrievedSuccess(List<Game> gameList, boolean addNewGame) {
        showGames(gameList, addNewGame, R.id.Radio_PlayedGames);
    }

    @Override
    public void onPlayedGameRetrievedFailure() {
        hideProgress();
        showPrompt(getResources().getString(R.string.Games_Error));
    }

    @Override
    public void onGameDeleteSuccess() {
        // Only the adapter's unfinished-game flag is refreshed after a delete.
        gamePresenter.checkUnfinishedGame(gameRepository, Constants.GameQuery.GET_UNFINISHED_GAME, teamObj.getTeamID());
    }

    @Override
    public void onGameDeleteFailure() {
        showPrompt(getResources().getString(R.string.Delete_Game_Error));
        // A failed delete reloads the list from the database.
        getGames();
    }

    @Override
    public void hasUnfinishedGameRetrievedSuccess(boolean hasUnfinishedGame) {
        gameAdapter.updateUnfinishedGame(hasUnfinishedGame);
    }

    @Override
    public void onGameFinishedUpdateSuccess()
    {
        // A token is spent only for game type 0, and only after the game row is saved, so a failed
        // save costs no token.
        if(selectedGame.getGameType() == 0)
        {
            try {
                new TokenStorage(this).useToken();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        showTokens();
        // Reloading the games also clears the progress, through showGames.
        getGames();
    }

    @Override
    public void onGameFinishedUpdateFailure() {
        hideProgress();
        showPrompt(getResources().getString(R.string.Finish_Game_Error));
    }

    //GameEventPresenter
    @Override
    public void onGoalsRetrievedSuccess(int[] goals)
    {
        selectedGame.setGameState(2);
        // For example, goals {3, 1} give "W" and a final score of "3-1", and {2, 2} give "T".
        if(goals[0] == goals[1])
            selectedGame.setResult("T");
        else if(goals[0] > goals[1])
            selectedGame.setResult("W");
        else
            selectedGame.setResult("L");
        selectedGame.setFinalScore(goals[0] + "-" + goals[1]);
        // The update result arrives in onGameFinishedUpdateSuccess or onGameFinishedUpdateFailure.
        gamePresenter.onGameFinished(gameRepository, selectedGame, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    @Override
    public void onGoalsRetrievedFailure() {
        // The chain stops here, so the game is not updated and no token is spent.
        hideProgress();
        showPrompt(getResources().getString(R.string.Finish_Game_Error));
    }

    @Override
    public void onDeleteOfEventsForGameSuccess() {
    }

    @Override
    public void onDeleteOfEventsForGameFailure() {
        // Success needs no action, so only a failure shows a message.
        showPrompt(getResources().getString(R.string.Delete_Game_Error));
    }

    //PlayersOnIcePresenter
    @Override
    public void onPlayersOnIceDeletedSuccess() {
    }

    @Override
    public void onPlayersOnIceDeletedFailure() {
        // A failure gets the same Delete_Game_Error prompt as the other two deletes.
        showPrompt(getResources().getString(R.string.Delete_Game_Error));
    }

    //EmailStatsPresenter
    @Override
    public void onEmailStatsSuccessful() {
        hideProgress();
        // The overlay from onResendEmail is cleared on both outcomes.
        showPrompt(getResources().getString(R.string.Resend_Success));
    }

    @Override
    public void onEmailStatsFailure(String message) {
        hideProgress();
        showPrompt(getResources().getString(R.string.Resend_Error) + "\n(Error:" + message + ")");
    }

    //UpdatePurchasedTokenPresenter: the server exchange may also change the balance
    @Override
    public void onTokensUpdatedToServerSuccessful() {
        // The balance is redrawn on both outcomes.
        showTokens();
    }

    @Override
    public void onTokensUpdatedToServerFailure() {
        showTokens();
    }

    //Billing
    @Override
    public void onPurchaseFlowInitiated(SkuDetails skuDetails)
    {
        // A null product shows error_no_skus instead of starting a purchase.
        if(skuDetails != null)
            billingPresenter.initiatePurchase(skuDetails);
        else
            showPrompt(getResources().getString(R.string.error_no_skus));
    }

    @Override
    public void onBillingMangerReturned(BillingManager billingManager) {
    }

    @Override
    public void onBillingServiceConnected(boolean billingSetupFinished) {
    }

    @Override
    public void onSKUDetailsRetrieved(List<SkuDetails> skuDetails)
    {
        // The list is copied into an ArrayList for the dialog, together with the current balance.
        BillingFragment billingFragment = BillingFragment.newInstance(getTokens(), new ArrayList<>(skuDetails));
        billingFragment.show(getFragmentManager(), "billing dialog");
    }

    @Override
    public void onSKUDetailsQueryError(String message) {
        showPrompt(message);
    }

    @Override
    public void onAddPurchasedToken(Constants.PurchasedToken purchasedToken)
    {
        int amount;
        // PURCHASED_10 and PURCHASED_50 credit 10 and 50 tokens, and any other value credits 1.
        switch(purchasedToken)
        {
            case PURCHASED_10:
                amount = 10;
                break;
            case PURCHASED_50:
                amount = 50;
                break;
            default:
                amount = 1;
                break;
        }
        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            // Both the purchased total and the current balance grow by the same amount. If storage
            // fails, the error is logged and the balance on screen stays as it was.
            tokenStorage.addPurchasedToken(String.valueOf(amount));
            tokenStorage.addCurrentToken(String.valueOf(amount));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        showTokens();
        // Only a logged-in user reports the purchase to the server, tagged with a random id, the
        // user name, the amount and the current time.
        if(!userName.equalsIgnoreCase(""))
            updatePurchasedTokenPresenter.updateTokensToServer(getSoapUser(), new Purchases(CommonUtili.generateRandomID(), userName, amount, new Date()));
    }

    @Override
    public void onPurchaseErrors(String message) {
        // Billing error text is shown as it was received.
        showPrompt(message);
    }
}
