/*
 * Checks that a code the activation screen rejects brings up the invalid-code message dialog and
 * leaves no activation flag in the default shared preferences.
 */
package com.taldetor.android.letters.hd;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeActivationActivityTest {

    @Test
    public void aWrongCodeShowsTheMessageAndStoresNothing() {
        PromoCodeActivationActivity activity = Robolectric.buildActivity(PromoCodeActivationActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.promo_code)).setText("abc123");
        activity.findViewById(R.id.activate_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.invalid_promo_code_message), shadowOf(dialog).getMessage().toString());
        // contains is used instead of reading a value, so even a stored false would fail the test.
        assertFalse(preferences().contains(PromoCodeActivationActivity.ACTIVATED_KEY));
    }
}
