/*
 * Keeps a stack of ActivityControllers in step with what the app shows. open builds and resumes a
 * screen and pushes the one it covers. Every action ends in settle, which runs the main looper and
 * the interactor pool until both are quiet, unwinds finished screens and opens the next screen the
 * app started. Views are looked up on the latest showing dialog if there is one, otherwise on the
 * top activity, and only shown views are visited.
 */
package com.almerex.itracksoccer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the app the way a user does: taps views found by their id name or their text, types into
 * fields, picks spinner items, draws strokes and presses Back; activities that the app starts are opened in turn,
 * a screen that finishes uncovers the one below it, and the screen (the top dialog, or the
 * activity) can be read as text or drawn to a PNG.
 */
public class Ui {

    /**
     * The top activity; it changes whenever settle opens or uncovers a screen.
     */
    public Activity activity;
    private ActivityController<? extends Activity> controller;
    /**
     * Screens covered by later ones, most recent first; they are popped as the screen above them
     * finishes.
     */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    /**
     * The qualifiers in force before the first open; every screen not fixed to landscape gets them
     * back.
     */
    private String device;

    public static Ui start(Class<? extends Activity> screen, Intent intent) {
        Ui ui = new Ui();
        ui.open(screen, intent);
        return ui;
    }

    private void open(Class<? extends Activity> screen, Intent intent) {
        // A finishing screen is not pushed, so it is never uncovered again.
        if (controller != null && !activity.isFinishing()) {
            below.push(controller);
        }
        // as on a device, a screen the manifest fixes to landscape turns the display
        if (device == null) {
            device = RuntimeEnvironment.getQualifiers();
        }
        try {
            ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), screen);
            boolean land = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0)
                    .screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // "+land" adds land to the current qualifiers; other screens return to the saved ones.
            RuntimeEnvironment.setQualifiers(land ? "+land" : device);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup takes the screen through create, start, post-create, resume and visible before
        // settling.
        controller = Robolectric.buildActivity(screen, intent).setup();
        activity = controller.get();
        settle();
    }

    /** Runs the main looper and the interactors' pool until both are idle; follows started screens. */
    public Ui settle() {
        // Waits at most 30 s of wall time; when that passes, the loop ends without failing and the
        // rest of settle still runs.
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Quiet: the pool and the looper idle before it runs (a task just handed to the pool
            // may not have started yet) and again after a pause (its answer would be waiting).
            boolean idle = poolActive() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
            // Three quiet rounds in a row are needed, and any busy check resets the count to 0. A
            // task that is still running after the 30 ms pause, for example, shows as busy and
            // restarts the count.
            quiet = idle && poolActive() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        // Uncovers every finished screen in turn, so a chain of finishes ends on the first live
        // screen.
        while (activity.isFinishing() && !below.isEmpty()) {
            controller = below.pop();
            activity = controller.get();
        }
        // Takes one started intent off the application's queue; open settles again, so further
        // started screens are followed in turn. An intent with no component, such as a chooser, is
        // taken off and dropped.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                open(screen, next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return this;
    }

    /**
     * Reads ThreadExecutor's private pool. getActiveCount counts only threads that are running a
     * task, not queued tasks, which is why settle checks a second time after a pause.
     */
    private static int poolActive() {
        try {
            Field field = ThreadExecutor.class.getDeclaredField("mThreadPool");
            field.setAccessible(true);
            return ((ThreadPoolExecutor) field.get(ThreadExecutor.getInstance())).getActiveCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            // 30 ms of real time for pool threads to run and post their answers.
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only the latest dialog counts: an older dialog still showing beneath it is not searched.
     */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The visible view whose id name or text (ignoring case) is key; "key#n" is the n-th of them. */
    public View find(String key) {
        // For example, "Save#2" gives the name Save and n 2; a key with no number means n 1.
        boolean nth = key.matches(".+#\\d+");
        int n = nth ? Integer.parseInt(key.substring(key.lastIndexOf('#') + 1)) : 1;
        String name = nth ? key.substring(0, key.lastIndexOf('#')) : key;
        List<View> views = new ArrayList<>();
        collect(root(), views);
        int seen = 0;
        for (View view : views) {
            // Id names are tried on all views before any text, so an id match always wins; views
            // with an id of 0 or less are skipped.
            if (view.getId() > 0 && name.equals(idName(view)) && ++seen == n) {
                return view;
            }
        }
        seen = 0;
        for (View view : views) {
            // Only TextViews, buttons included, are compared: their text is trimmed and case is
            // ignored.
            if (view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString().trim()) && ++seen == n) {
                return view;
            }
        }
        throw new AssertionError("no view '" + key + "' on " + screen());
    }

    private static String idName(View view) {
        try {
            // An id that is not in the resources, such as a generated one, makes this throw, and
            // the view then gets no name to match.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void collect(View view, List<View> views) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        // AdapterViews other than ListView, such as a Spinner, are not entered, so only the
        // Spinner itself can be found; RecyclerView is not an AdapterView, so its rows are
        // collected.
        if (view instanceof ViewGroup && (!(view instanceof AdapterView) || view instanceof ListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /** A second passes before each tap, as at a user's pace (screens ignore taps closer than that). */
    public Ui tap(String key) {
        View view = find(key);
        // Advancing the main looper's clock by one second also runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a row of a list (such as a dialog's choices) is tapped through its list
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            // Climbs from the view until its parent is a ListView, then clicks that row through
            // performItemClick so that the list's item listener receives it.
            if (row.getParent() instanceof ListView) {
                ListView list = (ListView) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        // a touch on a view that takes no clicks goes to the nearest parent that does
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // a radio button or switch toggles even when no click listener answers
        if (!view.performClick() && !(view instanceof CompoundButton)) {
            // Reached when performClick returned false, meaning no click listener ran on a view
            // that is not a CompoundButton.
            throw new AssertionError("'" + key + "' does nothing");
        }
        return settle();
    }

    /** Taps Allow on the system's prompt for the permissions the screen asked for last. */
    public Ui allow() {
        // Grants every permission in the last request and reports every result as 0,
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return settle();
    }

    /**
     * The camera app: writes a picture to the file behind the capture request's FileProvider URI
     * (found through the provider's own path mapping), then answers OK.
     */
    public Ui photo() throws Exception {
        Intent request;
        do {
            // Skips other for-result starts until it reaches the capture request.
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()));
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider's private path strategy maps the EXTRA_OUTPUT URI back to its file, the
        // same mapping the provider used to build that URI.
        Method paths = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        paths.setAccessible(true);
        Object strategy = paths.invoke(null, activity, output.getAuthority());
        Method file = strategy.getClass().getDeclaredMethod("getFileForUri", Uri.class);
        file.setAccessible(true);
        try (OutputStream out = new FileOutputStream((File) file.invoke(strategy, output))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is already in the output file, so the result carries no data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        return settle();
    }

    /** Draws a stroke on the view KEY from (x1, y1) to (x2, y2), given as fractions of its size. */
    public Ui draw(String key, float x1, float y1, float x2, float y2) {
        View view = find(key);
        // All three events share one time stamp, and MOVE and UP both sit at the end point, so the
        // stroke is a single straight move.
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // Fractions scale by the view's size: on a view 200 wide, x1 of 0.25 starts the stroke
            // at x 50.
            float x = (action == MotionEvent.ACTION_DOWN ? x1 : x2) * view.getWidth();
            float y = (action == MotionEvent.ACTION_DOWN ? y1 : y2) * view.getHeight();
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle();
    }

    /**
     * setText fires the field's text watchers, and settling lets whatever they start finish.
     */
    public Ui type(String key, String text) {
        ((EditText) find(key)).setText(text);
        return settle();
    }

    public Ui pick(String key, String item) {
        Spinner spinner = (Spinner) find(key);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared as String.valueOf text, ignoring case, and the first match is
            // selected.
            if (item.equalsIgnoreCase(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return settle();
            }
        }
        throw new AssertionError("no item '" + item + "' in " + key);
    }

    public Ui back() {
        // A showing dialog takes Back first, as on a device.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity.onBackPressed();
        }
        return settle();
    }

    /** The screen as text: its name, then each visible text, one a line. */
    public String screen() {
        // For example, the team list with a dialog open begins "TeamActivity + dialog".
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append(" + dialog");
        }
        text.append('\n');
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String shown = textView.getText().toString().trim();
                // An empty field shows its hint in brackets instead.
                if (shown.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                    shown = "[" + textView.getHint() + "]";
                }
                if (!shown.isEmpty()) {
                    String state = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (on)" : "";
                    // Newlines inside a text become spaces so that each view stays on one line;
                    // checked buttons get " (on)".
                    text.append("  ").append(shown.replace('\n', ' ')).append(state).append('\n');
                }
            }
        }
        // The latest toast of the run is added even after it has left the screen.
        if (ShadowToast.getLatestToast() != null) {
            text.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return text.toString();
    }

    public void png(String path) throws IOException {
        View view = root();
        // At least 1×1, because createBitmap rejects a zero width or height, as a view not yet
        // laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
