package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.telvalia.atragedy.util.UuidUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Accounts;
import backend.Server;

/**
 * Drives the app as a user does, against the backend stand-in, which runs in this process. Every
 * test extends it: util.Urls reads the stand-in's address once, before any test opens a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Counts up for the whole run, so each newPhone call gives a number not used before.
     */
    private static int phones;

    static {
        try {
            // Port 0 lets the server take a free port, and the one it returns goes into urls.host.
            // This runs when the class loads, before util.Urls reads it. If the server cannot
            // start, every test class fails to load.
            System.setProperty("urls.host", "http://127.0.0.1:" + Server.start(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<MainActivity> main;

    /** MainActivity, opened from the launcher intent, which the manifest gives it. */
    protected MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvalia.atragedy");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume. The controller is kept for backToMain.
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return main.get();
    }

    /** Comes back to MainActivity from the screens over it. */
    protected MainActivity backToMain() {
        // Pausing and resuming reruns MainActivity's onResume, as coming back from another screen
        // does. Needs launch() first.
        return main.pause().resume().get();
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        // Always 11 digits: the third call gives 13910000003.
        return String.format("1391%07d", ++phones);
    }

    /**
     * Runs the main looper, letting the network answer and time pass, until the condition holds
     * (at most 10 s).
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round moves the main looper's clock 20 ms forward, then sleeps 5 ms of real time so
        // network threads can answer. The 10 s limit is real time. Exceptions from the condition
        // end the wait at once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the screen the activity (or one of its fragments) started, and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity hands out each started intent only once, so it is kept for both
        // the check and the build.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The first screen started must be this one. Any other screen fails rather than being
        // skipped.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Gives the activity's result to the screen that started it for that result. */
    protected static void returnTo(Activity parent, Activity child) {
        // The child must have called finish(). Its result code and intent reach the parent as one
        // onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden view fails the test, since a user could not tap it.
        assertTrue(view.isShown());
        view.performClick();
        // Runs what the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus, key events or input method.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, once it shows. */
    protected static Dialog dialog() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog shown last, once a dialog with that view shows. */
    protected static void clickInDialog(int id) throws Exception {
        // Waits for the view as well, since the dialog shown last may still be an earlier one.
        waitUntil(() -> dialog().getWindow().getDecorView().findViewById(id) != null);
        dialog().getWindow().getDecorView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows this many rows of data (the adapter may add a footer). */
    protected static RecyclerView list(View root, int id, int rows) throws Exception {
        RecyclerView list = root.findViewById(id);
        // Uses >= because a footer may be counted with the rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    /** Clicks the row at this position of a list, or the row's child of this id (0: the row). */
    protected static void clickRow(RecyclerView list, int position, int childId) throws Exception {
        waitUntil(() -> {
            // Only rows that fit a 1080 x 1920 box get view holders, so the position must be near
            // enough the top.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as far as a refresh takes. */
    protected static void pullToRefresh(View refreshLayout) {
        long now = SystemClock.uptimeMillis();
        // A 290 px drag from y 10 to y 300, with every event sharing one timestamp.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], 100, step[1], 0);
            refreshLayout.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in, as LoginActivity does, as a new user of the stand-in; gives the phone. */
    protected static String loginAsNewUser() {
        String phone = newPhone();
        // No screen is used. The user is made on the server and the login is saved as
        // LoginActivity saves it.
        app.uuid = Accounts.addUser(phone, "abc123");
        app.username = phone;
        app.password = "abc123";
        UuidUtil.saveLoginInfo(RuntimeEnvironment.getApplication());
        return phone;
    }
}
