/*
 * Binds a list of Game objects to game_list rows in a RecyclerView and routes taps on each row to
 * other screens, to dialogs or to the hosting activity. addGameList replaces the list and sets the
 * display flags that onBindViewHolder reads. hasUnfinishedGame and isClickable are read only when
 * a tap happens, so changing them takes effect without a rebind. A row tap branches on the game's
 * state: state 0 opens PlayersActivity (after a token check for type 0 games, or shows a blocking
 * dialog when another game is unfinished), state 1 opens a three-choice dialog, and state 2 opens
 * StatsActivity. Deletes and resend requests go back through the GameAdapterListener that the
 * hosting activity must implement.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Presentation.ui.Activities.GameAddEditActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.PlayersActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.StatsActivity;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private List<Game> listItem;
    private Activity mActivity;
    private Context context;
    private GameAdapterListener listener;
    /**
     * Formats the game date as weekday, month, day and year followed by a 12-hour time with AM/PM
     * marker, using the device's default locale; the result becomes the first line of the
     * description text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
    /**
     * Read only by the row tap handler; when true, tapping a state-0 game shows the
     * unfinished-game dialog instead of opening it.
     */
    private boolean hasUnfinishedGame = false;
    /**
     * showDelete and showReSendMail are read during binding, so they only change what rows show
     * after addGameList triggers a rebind.
     */
    private boolean showDelete = false;
    private boolean showReSendMail = false;
    /**
     * Checked at the start of every click handler in a row; when false, taps on the row and on the
     * edit, delete and resend buttons do nothing.
     */
    private boolean isClickable = true;

    /**
     * Only flips the flag; no rebind is needed because the handlers read it at click time.
     */
    public void setAdapterClickable(boolean value){
        isClickable = value;
    }

    /**
     * Callbacks the hosting activity receives: onGameSelected from the state-1 dialog's
     * spend-token button, onGameDelete after a confirmed delete, and onResendEmail from the resend
     * button.
     */
    public interface GameAdapterListener{
        void onGameSelected(Game game, int position);
        void onGameDelete(Game game);
        void onResendEmail(Game game);
    }

    public GameAdapter(Context context, Activity mActivity){
        this.context = context;
        this.mActivity = mActivity;
        listItem = new ArrayList<>();
        // The activity passed in must implement GameAdapterListener, otherwise this cast throws
        // ClassCastException at construction.
        listener = (GameAdapterListener) mActivity;
    }

    public void addGameList(final List<Game> listItem, boolean showDelete, boolean isUnfinishedGame, boolean showReSendMail){
        // The caller's list is stored as is, not copied, so later deleteGame calls remove items
        // from that same list.
        this.listItem = listItem;
        this.showDelete = showDelete;
        this.showReSendMail = showReSendMail;
        this.hasUnfinishedGame = isUnfinishedGame;
        notifyDataSetChanged();
    }

    /**
     * Unlike addGameList this does not notify, which is enough because the flag only affects the
     * tap handler, not what is drawn.
     */
    public void updateUnfinishedGame(boolean isUnfinishedGame){
        hasUnfinishedGame = isUnfinishedGame;
    }

    public void deleteGame( Game game){

        // List.remove(Object) drops the first element equal to game by its equals method; if none
        // matches, the list stays the same but the full refresh still runs.
        listItem.remove(game);
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each handler below captures this game and the bind-time position, so it acts on the item
        // shown when the row was last bound.
        final Game mItem = listItem.get(position);

        holder.gameName.setText(mItem.getGameName());

        setBackground(mItem, holder);

        if(showDelete){
            holder.deleteGame.setVisibility(View.VISIBLE);
        }else{
            holder.deleteGame.setVisibility(View.GONE);
        }

        // The resend button appears only when the adapter allows it and the game has state 2, type
        // 0 and isNewId() false; for example a state-2 game of type -1 never shows it.
        if(showReSendMail && mItem.getGameState() == 2 && !mItem.isNewId() && mItem.getGameType() == 0){
            holder.mResendMail.setVisibility(View.VISIBLE);
        }else{
            holder.mResendMail.setVisibility(View.GONE);
        }

        // With a date the description is two lines, the formatted date and then the location;
        // without one it is only the location.
        if(mItem.getDate() != null){
            holder.description.setText(dateFormat.format(mItem.getDate()) + "\n" + mItem.getLocation());
        }else{
            holder.description.setText(mItem.getLocation());
        }

        holder.score.setText(mItem.getFinalScore());

        // A non-empty image path loads that local file into a circle via Picasso; a null or empty
        // path falls back to a colored oval showing the team's short name.
        if(mItem.getTeam1().getTeamImage() != null && !mItem.getTeam1().getTeamImage().equalsIgnoreCase("")) {
            holder.team1Symbol.setVisibility(View.GONE);
            holder.team1Image.setVisibility(View.VISIBLE);
            Picasso.get().load(new File(mItem.getTeam1().getTeamImage())).transform(new CircleTransform()).into(holder.team1Image);
        }else{
            holder.team1Image.setVisibility(View.GONE);
            holder.team1Symbol.setVisibility(View.VISIBLE);
            holder.team1Symbol.setText(mItem.getTeam1().getTeamShort());

            GradientDrawable drawable = new GradientDrawable();

            // Color.parseColor throws on a null or unrecognised color string; the exception is
            // swallowed so the oval is still drawn, just without a fill color.
            try{
                drawable.setColor(Color.parseColor(mItem.getTeam1().getTeamColor()));
            }catch(Exception e){
            }

            drawable.setShape(GradientDrawable.OVAL);
            // Sets the drawable's intrinsic size to 80 by 80 pixels.
            drawable.setSize(80,80);

            holder.team1Symbol.setBackground(drawable);
        }

        // Same image-or-symbol choice as for team 1, applied to the second team's views.
        if(mItem.getTeam2().getTeamImage() != null && !mItem.getTeam2().getTeamImage().equalsIgnoreCase("")) {
            holder.team2Symbol.setVisibility(View.GONE);
            holder.team2Image.setVisibility(View.VISIBLE);
            Picasso.get().load(new File(mItem.getTeam2().getTeamImage())).transform(new CircleTransform()).into(holder.team2Image);
        }else{
            holder.team2Image.setVisibility(View.GONE);
            holder.team2Symbol.setVisibility(View.VISIBLE);
            holder.team2Symbol.setText(mItem.getTeam2().getTeamShort());

            GradientDrawable drawable = new GradientDrawable();

            try{
                drawable.setColor(Color.parseColor(mItem.getTeam2().getTeamColor()));
            }catch(Exception e){
            }

            drawable.setShape(GradientDrawable.OVAL);
            drawable.setSize(80,80);

            holder.team2Symbol.setBackground(drawable);
        }

        holder.mEditGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launch the game edit screen
                if(isClickable) {
                    // Sends the whole game under the Game extra, with Screen set to GameActivity.
                    Intent intent = new Intent(Soccer.getContext(), GameAddEditActivity.class);
                    intent.putExtra("Screen", "GameActivity");
                    intent.putExtra("Game", mItem);
                    mActivity.startActivity(intent);
                }
            }
        });

        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isClickable) {
                    // The branch depends only on the game's state; a state other than 0, 1 or 2
                    // makes the tap do nothing.
                    if (mItem.getGameState() == 0) {

                        // Another unfinished game blocks starting this one; that dialog only
                        // offers a cancel button.
                        if (hasUnfinishedGame) {
                            unFinishedGameDialog();
                        } else {
                            // Only type-0 games need a positive token count; other types go
                            // straight to PlayersActivity with the same extras.
                            if (mItem.getGameType() == 0) {
                                // The stored token string is parsed as an integer; a non-numeric
                                // or null value throws, which is printed and recorded to
                                // Crashlytics, and no screen opens.
                                try {
                                    //Check tokens
                                    if (Integer.parseInt(new TokenStorage(mActivity.getBaseContext()).getToken()) > 0) {
                                        // Opens the player screen for the first team, passing the
                                        // game and FromScreen set to Game.
                                        Intent intent = new Intent(Soccer.getContext(), PlayersActivity.class);
                                        intent.putExtra("Team", mItem.getTeam1());
                                        intent.putExtra("GameObj", mItem);
                                        intent.putExtra("FromScreen", "Game");
                                        mActivity.startActivity(intent);
                                    } else {
                                        showPrompt("Oops. You appear to be out of game tokens");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            } else {
                                Intent intent = new Intent(Soccer.getContext(), PlayersActivity.class);
                                intent.putExtra("Team", mItem.getTeam1());
                                intent.putExtra("GameObj", mItem);
                                intent.putExtra("FromScreen", "Game");
                                mActivity.startActivity(intent);
                            }
                        }
                    } else if (mItem.getGameState() == 1) {
                        // Hands off to a dialog that can either report the game to the listener to
                        // spend a token or reopen the game.
                        promptDialog(mItem, position);
                    } else if (mItem.getGameState() == 2) {
                        // Launch the Stats Activity
                        Intent intent = new Intent(Soccer.getContext(), StatsActivity.class);
                        // Here the game travels in a Bundle via putSerializable, unlike the direct
                        // putExtra calls above.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("GameObj", mItem);
                        bundle.putString("FromScreen", "GameActivity");
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });

        holder.deleteGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isClickable) {
                    // Deletion waits for confirmation in warningDialog.
                    warningDialog(mItem);
                }
            }
        });

        holder.mResendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isClickable) {
                    // The adapter does no resending itself; the hosting activity handles it.
                    listener.onResendEmail(mItem);
                }
            }
        });
    }

    /**
     * Chooses the card background from state and type: state 2 uses card_edges_grey for type 0 and
     * card_edges_gametest_finished otherwise; any other state uses card_edges_gametest_finished
     * for type -1 and card_edges otherwise, so state 1 with type 0 gets card_edges.
     */
    private void setBackground(Game game, ViewHolder holder){


        if(game.getGameState() == 2){
            if(game.getGameType() == 0) {
                holder.layout.setBackgroundResource(R.drawable.card_edges_grey);
            }else{
                holder.layout.setBackgroundResource(R.drawable.card_edges_gametest_finished);
            }
        }else{
            if(game.getGameType() == -1){
                holder.layout.setBackgroundResource(R.drawable.card_edges_gametest_finished);
            }else {
                holder.layout.setBackgroundResource(R.drawable.card_edges);
            }
        }
    }

    private void showPrompt(String message){

        // A plain message dialog styled with WarningDialog; it has no buttons.
        AlertDialog builder = new AlertDialog.Builder(mActivity, R.style.WarningDialog)
                .setMessage(message).create();
        builder.show();
        // Applied after show(); with no buttons, tapping outside is how the message closes.
        builder.setCanceledOnTouchOutside(true);
    }

    /**
     * Confirmation dialog built from the dialogprompt layout with a red Delete button; tapping
     * outside does not close it.
     */
    private void warningDialog(final Game mItem){

        final Dialog promptDialog = new Dialog(context);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        promptDialog.setCanceledOnTouchOutside(false);

        TextView messageText = promptDialog.findViewById(R.id.Dialog_Text);
        TextView headerText = promptDialog.findViewById(R.id.Dialog_Header);
        Button okButton = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancelButton = promptDialog.findViewById(R.id.Dialog_Cancel);

        headerText.setText(mActivity.getResources().getString(R.string.Delete_Game).toUpperCase());
        messageText.setText(mActivity.getResources().getString(R.string.Delete_Game_Message));
        okButton.setText(mActivity.getResources().getString(R.string.Delete));

        okButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        okButton.setBackgroundResource(R.drawable.custom_button_red);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is removed from the adapter first, then the listener is notified with
                // the same game.
                deleteGame(mItem);
                listener.onGameDelete(mItem);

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
     * Three-button dialog for a state-1 game: cancel closes it, spend token reports the game and
     * its position to the listener, and back to game reopens PlayersActivity if a token is
     * available.
     */
    private void promptDialog(final Game mItem, final int position){

        final Dialog promptDialog = new Dialog(context);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt2);
        promptDialog.setCanceledOnTouchOutside(false);

        TextView messageText = promptDialog.findViewById(R.id.Dialog_Text);
        TextView headerText = promptDialog.findViewById(R.id.Dialog_Header);
        Button cancelButton = promptDialog.findViewById(R.id.Dialog_Cancel);
        Button spendTokenButton = promptDialog.findViewById(R.id.Dialog_SpendToken);
        Button backGameButton = promptDialog.findViewById(R.id.Dialog_BackGame);

        headerText.setText(mActivity.getResources().getString(R.string.Title_Prompt2).toUpperCase());
        messageText.setText(mActivity.getResources().getString(R.string.Message_Prompt2));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        spendTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGameSelected(mItem, position);
                promptDialog.dismiss();
            }
        });

        backGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check tokens
                try{
                    // Same token check as the row tap: a count above zero opens the player screen;
                    // zero or below shows the out-of-tokens prompt while this dialog stays open.
                    if(Integer.parseInt(new TokenStorage(mActivity.getBaseContext()).getToken()) > 0){
                        Intent intent = new Intent(Soccer.getContext(), PlayersActivity.class);
                        intent.putExtra("Team",mItem.getTeam1());
                        intent.putExtra("GameObj",mItem);
                        intent.putExtra("FromScreen","Game");
                        mActivity.startActivity(intent);
                        // The dialog closes only after the player screen has been started.
                        promptDialog.dismiss();
                    }else{
                        showPrompt("Oops. You appear to be out of game tokens");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

        promptDialog.show();
    }

    /**
     * Reuses the dialogprompt layout with the OK button hidden, so Cancel is its only action.
     */
    private void unFinishedGameDialog(){

        final Dialog promptDialog = new Dialog(context);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        promptDialog.setCanceledOnTouchOutside(false);

        TextView messageText = promptDialog.findViewById(R.id.Dialog_Text);
        TextView headerText = promptDialog.findViewById(R.id.Dialog_Header);
        Button okButton = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancelButton = promptDialog.findViewById(R.id.Dialog_Cancel);

        okButton.setVisibility(View.GONE);

        headerText.setText(mActivity.getResources().getString(R.string.UnfinishedGame).toUpperCase());
        messageText.setText(mActivity.getResources().getString(R.string.Message_1));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Holds the row views looked up once per inflated row; onClick is the whole row view, which
     * receives the row tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView gameName, score, description, team1Symbol, team2Symbol;
        public ImageView team1Image, team2Image, deleteGame;
        public Button mEditGame, mResendMail;
        public LinearLayout layout;
        public View onClick;

        public ViewHolder(View itemView) {
            super(itemView);

            gameName = itemView.findViewById(R.id.GameName);
            score = itemView.findViewById(R.id.Score);
            description = itemView.findViewById(R.id.TextViewDesc);
            team1Symbol = itemView.findViewById(R.id.T1mark);
            team2Symbol = itemView.findViewById(R.id.T2mark);
            mEditGame = itemView.findViewById(R.id.EditGame);
            team1Image = itemView.findViewById(R.id.T1TeamImage);
            team2Image = itemView.findViewById(R.id.T2TeamImage);
            layout = itemView.findViewById(R.id.GameList_LL);
            deleteGame = itemView.findViewById(R.id.GameList_Delete);
            mResendMail = itemView.findViewById(R.id.ResendGame);

            onClick = itemView;
        }
    }
}
