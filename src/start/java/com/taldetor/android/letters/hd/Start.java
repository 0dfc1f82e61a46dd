/*
 * Runs the app end to end under Robolectric and prints what it shows. It starts the notification
 * server on a free loopback port and routes the app's HTTP through it. It launches the splash
 * screen and waits for NotificationManager to hold a notification. It then advances the main
 * looper so the splash screen hands off, and builds whatever activity it started. On home, it taps
 * the neutral button of any showing dialog. Finally it pauses and resumes home and builds any
 * activity that resume started. The server is stopped in finally, even when a step throws.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soltelix.notification.NotificationManager;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.NotificationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, from the manifest's launcher, with the
 * notification server's stand-in on a loopback port (http.proxyHost/http.proxyPort point the app's
 * URL at it). It prints each screen that shows and the words on its buttons.
 * Run: mvn -B -ntp test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 asks the system for any free port; the real port is read back from the server's
        // address on the next line but one.
        HttpServer server = NotificationServer.start(0, NotificationServer.FILES);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print(splash);
            // Polls at most 100 times with 50 ms sleeps, about 5 seconds in all. If no
            // notification arrives, the loop just ends and the run goes on without one.
            for (int i = 0; i < 100 && NotificationManager.getInstance().getNotification() == null; i++) {
                Thread.sleep(50);
            }
            // Moves the paused main looper's clock 4 seconds ahead, running every task posted with
            // a delay inside that window, such as the splash screen's hand-off.
            shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

            // getNextStartedActivity takes the intent off the splash's record, so a second call
            // would not return it again.
            Intent intent = shadowOf(splash).getNextStartedActivity();
            ActivityController<? extends Activity> home = build(intent).setup();
            print(home.get());
            // getLatestDialog can return a dialog that was already dismissed, so isShowing decides
            // whether there is anything to tap.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog: " + shadowOf(dialog).getTitle()
                        + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                        + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                        + "] [" + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
                System.out.println("  taps " + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }

            System.out.println("home is left and resumed");
            // The pause and resume run HomeActivity's resume logic a second time; any activity it
            // starts is read from home's record just below.
            home.pause().resume();
            intent = shadowOf(home.get()).getNextStartedActivity();
            if (intent != null) {
                print(build(intent).setup().get());
            }
        } finally {
            server.stop(0);
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        // Loads the class named by the intent's component, and builds it with that same intent so
        // its extras reach the activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    private static void print(Activity activity) {
        List<String> words = new ArrayList<>();
        // Walks the whole window, starting at the decor view, so buttons in dialogs drawn in other
        // windows are not included.
        collectButtons(activity.getWindow().getDecorView(), words);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " buttons: " + words);
    }

    private static void collectButtons(View view, List<String> words) {
        // Only the button's own visibility is checked. A VISIBLE button inside an INVISIBLE layout
        // is still listed.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            words.add(((Button) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
