/*
 * Helpers that the tests share, built on Robolectric shadows and reflection. Field access walks up
 * from the given class and opens private fields. Passing a null target lets resetApp clear static
 * state that outlives a single test, such as the SoundManager singleton and home's dialog flags.
 * The sound checks read the SoundManager's private SoundPool and query its shadow, so a
 * SoundManager must hold a pool first. startGameFromHome waits in real time, not on the looper,
 * because a worker thread starts the game.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zok.android.letters.R;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the clock, the home screen's game buttons and the sounds played. */
final class TestSupport {

    private TestSupport() {
    }

    /** Forgets the sounds and home's once-per-process dialogs that an earlier test left behind. */
    static void resetApp() {
        set(SoundManager.class, null, "sInstance", null);
        set(HomeActivity.class, null, "sFullVersionWarninsShown", false);
        set(HomeActivity.class, null, "sSpecialPromotionWarninsShown", false);
    }

    /** Installs an app on the device, as only a test's own call may. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void uninstall(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(packageName);
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name and an implicit one gives its data string.
        // getNextStartedActivity removes the intent, so a second call sees the next start or null.
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Taps a game button on home and waits for the worker thread to load and start the game. */
    static Intent startGameFromHome(HomeActivity home, int buttonId) throws InterruptedException {
        home.findViewById(buttonId).performClick();
        // Polls up to 500 times at 20 ms each, about 10 seconds, before it fails the test.
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(home).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no game started");
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    static boolean played(String sound) {
        try {
            // Finds the raw resource id by its field name in R.raw, so an unknown name throws
            // AssertionError rather than failing quietly.
            return shadowOf(soundPool()).wasResourcePlayed(R.raw.class.getField(sound).getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void clearPlayed() {
        shadowOf(soundPool()).clearPlayed();
    }

    private static SoundPool soundPool() {
        SoundPool pool = get(SoundManager.getInstance(null), "mSoundPool");
        // Fails here with a clear message when no SoundManager holds a pool, instead of a
        // NullPointerException inside the shadow.
        assertNotNull(pool);
        return pool;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        try {
            Field field = find(object.getClass(), name);
            // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
            // uses the value.
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object object, String name, Object value) {
        set(object.getClass(), object, name, value);
    }

    private static void set(Class<?> type, Object object, String name, Object value) {
        try {
            find(type, name).set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        // Starts at the given class and climbs, so a field that a subclass redeclares resolves to
        // the subclass's copy.
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            try {
                Field field = t.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
