/*
 * Covers the promos that Back on the home screen opens: their buttons, their fixed order and the
 * rules for skipping them. It also covers the more-games and next-step screens behind a three-tap
 * child lock. The helpers build a new home screen for each check, so each one sees the current
 * preferences and installed packages. hide writes false under a promo's preference key, and
 * install makes a package count as installed for those checks.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.install;
import static com.taldetor.android.letters.hd.TestSupport.preferences;
import static com.taldetor.android.letters.hd.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent, so Back handling tied to either half of the key
        // press runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void hide(String preferenceKey) {
        preferences().edit().putBoolean(preferenceKey, false).commit();
    }

    /** The promo that Back on a new home screen opens, or null. */
    private static String promoOnBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pressBack(home);
        // Here the result is compared with class names; it is null when Back starts nothing.
        return startedClass(home);
    }

    @Test
    public void backOnHomeOpensAPromoWhoseReturnClosesHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pressBack(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainsPromoActivity.class.getName(), intent.getComponent().getClassName());
        // Home stays open while the promo shows and closes only when the promo's result comes
        // back.
        assertFalse(home.isFinishing());

        TrainsPromoActivity promo = TestSupport.start(TrainsPromoActivity.class, intent).get();
        assertEquals(R.drawable.promo_trains, shadowOf(promo.findViewById(R.id.root).getBackground()).getCreatedFromResId());
        // Back is swallowed on a promo; only its buttons end it.
        pressBack(promo);
        assertFalse(promo.isFinishing());
        promo.findViewById(R.id.later_button).performClick();
        assertTrue(promo.isFinishing());
        // Handing the cancelled result to home closes home, so the promo is the last screen before
        // leaving.
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
        // Later leaves the promo showable for another Back.
        assertTrue(promo.isShowable(preferences()));
    }

    @Test
    public void noThanksAndGetNowEndAPromo() {
        PromoActivity promo = Robolectric.buildActivity(PhonicsPromoActivity.class).setup().get();
        // No thanks makes the promo unshowable from then on.
        promo.findViewById(R.id.no_button).performClick();
        assertTrue(promo.isFinishing());
        assertFalse(promo.isShowable(preferences()));

        promo = Robolectric.buildActivity(ReadingPromoActivity.class).setup().get();
        promo.findViewById(R.id.yes_button).performClick();
        // Get now opens the store page for the reading app's free package, finishes the promo and
        // also makes it unshowable.
        assertEquals("market://details?id=" + ReadingPromoActivity.FREE_PACKAGE_NAME, startedClass(promo));
        assertTrue(promo.isFinishing());
        assertFalse(promo.isShowable(preferences()));
    }

    @Test
    public void promosComeInOrderAndSkipThoseEndedOrWhoseAppIsInstalled() {
        // The order is trains, phonics, reading, shapes, dots, math, professions, animals,
        // learn-shapes. Each step hides the current promo or installs one of its packages, and the
        // next Back shows the following one. Phonics is passed by installing its free package, and
        // reading through animals by their paid ones.
        assertEquals(TrainsPromoActivity.class.getName(), promoOnBack());
        hide(TrainsPromoActivity.PREFERENCE_KEY);
        assertEquals(PhonicsPromoActivity.class.getName(), promoOnBack());
        install(PhonicsPromoActivity.FREE_PACKAGE_NAME);
        assertEquals(ReadingPromoActivity.class.getName(), promoOnBack());
        install(ReadingPromoActivity.PAID_PACKAGE_NAME);
        assertEquals(ShapesPromoActivity.class.getName(), promoOnBack());
        install(ShapesPromoActivity.PAID_PACKAGE_NAME);
        assertEquals(DotsPromoActivity.class.getName(), promoOnBack());
        install(DotsPromoActivity.PAID_PACKAGE_NAME);
        assertEquals(MathPromoActivity.class.getName(), promoOnBack());
        install(MathPromoActivity.PAID_PACKAGE_NAME);
        assertEquals(ProfessionsPromoActivity.class.getName(), promoOnBack());
        install(ProfessionsPromoActivity.PAID_PACKAGE_NAME);
        assertEquals(AnimalsPromoActivity.class.getName(), promoOnBack());
        install(AnimalsPromoActivity.PAID_PACKAGE_NAME);
        assertEquals(LearnShapesPromoActivity.class.getName(), promoOnBack());
        hide(LearnShapesPromoActivity.PREFERENCE_KEY);

        // With every promo passed, Back starts nothing and finishes home at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pressBack(home);
        assertNull(startedClass(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreGamesListsTheStoresGamesBehindTheChildLock() {
        install("zok.android.dots");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Three taps get past the child lock on the button.
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.more_games).performClick();
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreGamesActivity.class.getName(), intent.getComponent().getClassName());

        MoreGamesActivity games = TestSupport.start(MoreGamesActivity.class, intent).get();
        ViewGroup list = games.findViewById(R.id.app_list);
        // Six rows are listed. Row 1 is the package installed above and carries an installed
        // status; tapping row 2 opens that game's store page.
        assertEquals(6, list.getChildCount());
        assertEquals("Dots", ((TextView) list.getChildAt(1).findViewWithTag("title")).getText().toString());
        assertEquals(" (Installed)", ((TextView) list.getChildAt(1).findViewWithTag("status")).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals("market://details?id=zok.android.numbers", startedClass(games));
    }

    @Test
    public void nextStepOffersTheReadingAppInTheFullVersion() {
        for (String packageName : HomeActivityTest.APPS_TO_UNLOCK) {
            install(packageName);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.next_step).performClick();
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NextStepActivity.class.getName(), intent.getComponent().getClassName());

        NextStepActivity next = TestSupport.start(NextStepActivity.class, intent).get();
        assertEquals(R.drawable.promo_reading, shadowOf(next.findViewById(R.id.root).getBackground()).getCreatedFromResId());
        // The reading app's free package is not installed, so Yes opens its store page.
        assertFalse(next.isInstalled(next.getFreeAppPackageName()));
        next.findViewById(R.id.yes_button).performClick();
        assertEquals("market://details?id=" + ReadingPromoActivity.FREE_PACKAGE_NAME, startedClass(next));
    }
}
