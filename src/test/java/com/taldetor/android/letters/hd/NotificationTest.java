/*
 * Checks the notification that the splash screen fetches from a local HTTP server. The server
 * serves files from a directory and is set as the JVM's HTTP proxy, so requests that honour those
 * properties reach it. startAndFetch seeds the manager with a sentinel and polls until the
 * splash's worker thread replaces it. home() then idles through the splash's delay and opens the
 * home screen with the intent the splash started. The tests follow the notification through home
 * resumes, the offer dialog and the image notification's buttons. tearDown clears the proxy
 * properties and stops the server.
 */
package com.taldetor.android.letters.hd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.soltelix.notification.ImageNotification;
import com.soltelix.notification.ImageNotificationActivity;
import com.soltelix.notification.Notification;
import com.soltelix.notification.NotificationManager;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.NotificationServer;
import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.preferences;
import static com.taldetor.android.letters.hd.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * This no-op lambda is compared by identity, not by what it does: once the fetch ends, the
     * manager holds either a parsed notification or null, and never this object.
     */
    private static final Notification NOT_FETCHED = context -> { };

    private HttpServer mServer;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM don't route HTTP to a port whose server has
        // stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** Points the app's notification URL at the stand-in serving these files. */
    private void serve(Path files) throws Exception {
        // Port 0 lets the server pick a free port; the real one is read back from its address for
        // the proxy setting.
        mServer = NotificationServer.start(0, files);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    /** The splash starts the check; this waits for its worker thread's answer. */
    private static ActivityController<SplashScreenActivity> startAndFetch() throws Exception {
        TestSupport.set(NotificationManager.getInstance(), "mNotification", NOT_FETCHED);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Polls up to 500 times at 20 ms, about ten seconds, because the fetch runs off the main
        // thread and idling the looper doesn't wait for it.
        for (int i = 0; i < 500 && NotificationManager.getInstance().getNotification() == NOT_FETCHED; i++) {
            Thread.sleep(20);
        }
        // Fails here if the fetch never reported, rather than letting later checks run against the
        // sentinel.
        assertTrue(NotificationManager.getInstance().getNotification() != NOT_FETCHED);
        return splash;
    }

    private static ActivityController<HomeActivity> home(ActivityController<SplashScreenActivity> splash) {
        // Four seconds of main-looper time lets the splash finish its wait and start home.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    @Test
    public void theServersNotificationShowsWhenHomeResumesAfterItsOffer() throws Exception {
        serve(NotificationServer.FILES);
        ActivityController<HomeActivity> home = home(startAndFetch());
        // On the first home screen the offer dialog is up and no notification activity has started
        // yet.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering the offer with its neutral button lets the next resume start the image
        // notification.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        home.pause().resume();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ImageNotificationActivity.class.getName(), intent.getComponent().getClassName());

        ImageNotificationActivity activity = Robolectric.buildActivity(ImageNotificationActivity.class, intent).setup().get();
        assertEquals(684, activity.findViewById(R.id.root).getBackground().getIntrinsicWidth());
        // The No button ends the notification: the activity finishes, and the next resume starts
        // nothing.
        activity.findViewById(R.id.no_button).performClick();
        assertTrue(activity.isFinishing());
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void laterKeepsTheNotificationAndGetNowOpensTheFreeAppsPageAndEndsIt() throws Exception {
        serve(NotificationServer.FILES);
        // With this key false, the test expects no offer dialog, and home starts the notification
        // straight away.
        preferences().edit().putBoolean("ability_to_unlock_notification_showable", false).commit();
        ActivityController<HomeActivity> home = home(startAndFetch());
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ImageNotificationActivity activity = Robolectric.buildActivity(ImageNotificationActivity.class, intent).setup().get();
        // Later finishes the activity but keeps the notification, so the next resume starts it
        // again.
        activity.findViewById(R.id.later_button).performClick();
        assertTrue(activity.isFinishing());
        home.pause().resume();
        intent = shadowOf(home.get()).getNextStartedActivity();
        activity = Robolectric.buildActivity(ImageNotificationActivity.class, intent).setup().get();
        // Yes opens the store page of the notification's free app and writes false under its
        // preference key, after which resumes start nothing.
        activity.findViewById(R.id.yes_button).performClick();
        ImageNotification notification = (ImageNotification) NotificationManager.getInstance().getNotification();
        assertEquals("market://details?id=" + notification.getFreeAppPackageName(), startedClass(activity));
        assertFalse(preferences().getBoolean(notification.getPreferenceKey(), true));
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerOrMalformedJsonGivesNoNotification() throws Exception {
        Path files = Files.createTempDirectory("notification");
        // A truncated JSON body makes parsing fail, and the manager ends up holding null.
        Files.writeString(files.resolve("notification.json"), "{\"image\": ");
        serve(files);
        ActivityController<HomeActivity> home = home(startAndFetch());
        assertNull(NotificationManager.getInstance().getNotification());
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // The server is stopped while the proxy properties still name its port, so the connection
        // fails and the fetch again yields null.
        mServer.stop(0);
        mServer = null;
        startAndFetch();
        assertNull(NotificationManager.getInstance().getNotification());
    }
}
