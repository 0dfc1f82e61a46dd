package com.taldetor.android.letters.hd;

/**
 * The next step after the letters is reading: offers the reading app on the promo screen.
 */
public class NextStepActivity extends ReadingPromoActivity {
}
