/*
 * Drives the app's activities by hand inside Robolectric. open builds and sets up each activity
 * and pushes its controller onto a stack whose top is the shown activity. step idles the main
 * looper and calls follow until no activity starts or finishes, then prints what shows. tap and
 * texts act on topWindow, which picks the newest showing dialog only when the top activity owns
 * it. The stack and the two markers logsShown and toastShown carry over between steps, so each
 * step prints only the log lines and toast that are new since the previous step.
 */
package com.dalnezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The start: runs the app in its host here, Robolectric, as Android would. It creates the
 * manifest's Application and launcher activity, runs the main looper long enough for the app's
 * delays, starts each activity that the app asks to start, and prints the topmost window's texts
 * and the app's log. The taps named in -Dtaps (view id names or texts, and "back" for the Back key)
 * reach the topmost window as touches. Not a test: it asserts nothing, and the default test run
 * (classes named *Test) leaves it out. README shows the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Each idle round advances the looper clock by 8 s, so callbacks posted within that span run;
     * the logo screen's 5 s delay, checked in LogoActivityTest, fits in one round.
     */
    private static final long SETTLE_MILLIS = 8000;
    /** Log tags of the host's own, left out of the app's log. */
    private static final Set<String> HOST_TAGS = Set.of("LifecycleMonitor", "WindowOnBackDispatcher", "OverlayConfig");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Number of ShadowLog entries already printed; step prints only the entries past this index.
     */
    private int logsShown;
    /**
     * The toast last printed, compared by reference so that the same latest toast is not printed
     * again on every step.
     */
    private CharSequence toastShown;

    @Test
    public void start() throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        step("start");
        // The property is split on runs of whitespace; an unset or blank property gives one empty
        // string, which the isEmpty check skips.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (!tap.isEmpty()) {
                // An empty stack means the app has closed and no window is left to tap, but the
                // step still runs and reports that.
                if (stack.isEmpty() || !tap(tap)) {
                    System.out.println("!! nothing to tap named " + tap);
                }
                step("tap " + tap);
            }
        }
    }

    /** The texts that show in a window: TextViews' texts, and the address of each page. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree adds
        // nothing.
        if (!view.isShown()) {
            return texts;
        }
        // The WebView branch has to come before the ViewGroup branch, because a WebView is a
        // ViewGroup and its inner children would otherwise be walked instead of its address being
        // printed. Buttons are TextViews, so their labels show too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            texts.add("[page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            // The current top is paused and stopped before the new activity is created, and it
            // stays on the stack so follow can restart it later.
            stack.peek().pause().stop();
        }
        // The class is loaded by name from the intent's component, so open needs an explicit
        // intent; follow checks for a component before it calls open.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the new activity is fully
        // shown before the next idle.
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void step(String what) throws ClassNotFoundException {
        // Following one change can post more work, such as a new activity scheduling its own
        // delayed start, so idling repeats until follow reports that nothing changed.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SETTLE_MILLIS));
        } while (follow());
        System.out.println("==== after " + what + ": " + (stack.isEmpty() ? "the app has closed" : stack.peek().get().getLocalClassName()));
        if (!stack.isEmpty()) {
            for (String text : texts(topWindow())) {
                System.out.println("   | " + text);
            }
        }
        // getTextOfLatestToast keeps returning the last toast even after an earlier step printed
        // it, so it is compared with toastShown.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != toastShown) {
            System.out.println("   toast: " + toast);
            toastShown = toast;
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // ShadowLog accumulates entries over the whole run; subList from logsShown skips the ones
        // printed earlier.
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
            if (!HOST_TAGS.contains(item.tag)) {
                System.out.println("   log " + item.tag + ": " + item.msg);
            }
        }
        logsShown = logs.size();
    }

    /** Starts what the app asked to start and ends finished activities; true when anything changed. */
    private boolean follow() throws ClassNotFoundException {
        boolean changed = false;
        Intent next;
        // getNextStartedActivity removes each intent from the host's queue as it returns it, so
        // every intent queued during the idle is handled exactly once.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            // An intent with no component or with another package, such as one for the settings
            // page, cannot be built here, so it is only printed.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                System.out.println(">> opens outside the app: " + next);
            }
        }
        boolean topEnded = false;
        // ArrayDeque.push adds at the head, so the iteration runs from top to bottom and removes
        // every finishing activity, not only the top one.
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                // Only the top activity is resumed, so only it needs pause and stop before
                // destroy; open already stopped the lower ones.
                if (controller == stack.peek()) {
                    topEnded = true;
                    controller.pause().stop();
                }
                controller.destroy();
                it.remove();
                changed = true;
            }
        }
        // When the top has ended, the activity beneath it comes back through restart and resume,
        // as it does after Back; with none left, step reports that the app has closed.
        if (topEnded && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
        return changed;
    }

    private View topWindow() {
        Activity top = stack.peek().get();
        // The latest dialog may already be dismissed or belong to a lower activity, so it is used
        // only when it is showing and the top activity owns it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Context owner = dialog.getContext();
            // A dialog's context is often a wrapper around the activity, so base contexts are
            // unwound until an Activity or a context that is not a wrapper is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == top) {
                return dialog.getWindow().getDecorView();
            }
        }
        return top.getWindow().getDecorView();
    }

    private boolean tap(String name) {
        View root = topWindow();
        if (name.equals("back")) {
            // Back goes to the root view as a down and up pair, and the window passes it on to the
            // dialog or the activity.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        View target = find(root, name);
        if (target == null) {
            return false;
        }
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The touch lands at the target's centre in window coordinates; for example, a 200 by 80
        // view at (40, 600) is touched at (140, 640).
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The up event's time is 50 ms after the down's, so the pair reads as a short tap rather
        // than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /** The topmost shown view whose id name or text is name. */
    public static View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        View found = null;
        // && binds tighter than ||, so this matches either the id name, or a TextView whose text
        // equals name.
        if (name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            found = view;
        }
        // Children are searched after the view itself and later matches replace earlier ones, so
        // the deepest and last-drawn match wins, which is the view on top where they overlap.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), name);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    private static String idName(View view) {
        try {
            // A view without an id gives null; an id that no resource table holds makes
            // getResourceEntryName throw NotFoundException, which is caught below.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
