/*
 * Drives the letters-in-context game under Robolectric. Each test resets the app, opens the game
 * from the home screen and idles two seconds. It then taps letter tiles and checks tile colours,
 * played sounds and the word on screen. Private fields of the activity and the sound manager are
 * read by name through TestSupport.get, so renaming those fields breaks these tests. word() and
 * solveWord() walk the tiles in child order of the letters container, and solveWord waits out each
 * pause so the next word is laid out before it returns.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.idle;
import static com.taldetor.android.letters.hd.TestSupport.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LettersInContextActivityTest {

    private LettersInContextActivity mActivity;
    private ViewGroup mTiles;

    @Before
    public void setUp() throws InterruptedException {
        TestSupport.resetApp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = TestSupport.startGameFromHome(home, R.id.letters_in_context);
        // Once a game is chosen, the home screen shows its loading view before the game activity
        // starts.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loading).getVisibility());
        mActivity = TestSupport.start(LettersInContextActivity.class, intent).get();
        mTiles = mActivity.findViewById(R.id.letters_container);
        // Two seconds of idle puts the first word's tiles and its find_ prompt in place before any
        // test reads them.
        idle(2000);
    }

    private String letter() {
        // The letter is compared with lower-cased text elsewhere, so the tests expect it to be
        // stored in lower case.
        return TestSupport.get(mActivity, "mLetter");
    }

    private String word() {
        // Rebuilds the word from the tile texts, so the result changes as soon as a new word
        // replaces the tiles.
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < mTiles.getChildCount(); i++) {
            word.append(((TextView) mTiles.getChildAt(i)).getText());
        }
        return word.toString();
    }

    /** Taps every tile with the letter, as a child would, waiting out each answer's pause. */
    private void solveWord() {
        String letter = letter();
        for (int i = 0; i < mTiles.getChildCount(); i++) {
            TextView tile = (TextView) mTiles.getChildAt(i);
            // Case is ignored because tiles keep the word's own case, such as the capital A in the
            // fixed word used below.
            if (tile.getText().toString().equalsIgnoreCase(letter)) {
                tile.performClick();
                idle(1000);
            }
        }
        // The longer wait covers the gap between the last find and the next word's layout, which
        // the first test shows to be within four seconds.
        idle(4000);
    }

    @Test
    public void findsEveryLetterOfAWordFromHome() {
        String letter = letter();
        String word = word();
        assertTrue(word.toLowerCase().contains(letter));
        assertTrue(played("find_" + letter));

        // Read before any tap, because the compliment played at the end is already chosen and held
        // in this field.
        String compliment = TestSupport.get(SoundManager.getInstance(null), "mNextCompliment");
        // Counts the letter's occurrences as total length minus the length with the letter
        // removed; for banana and a, 6 - 3 = 3.
        int left = word.length() - word.toLowerCase().replace(letter, "").length();
        for (int i = 0; i < mTiles.getChildCount(); i++) {
            TextView tile = (TextView) mTiles.getChildAt(i);
            if (tile.getText().toString().equalsIgnoreCase(letter)) {
                tile.performClick();
                assertEquals(Color.GREEN, tile.getCurrentTextColor());
                left--;
                // Only a find that leaves some tiles still to find plays more_ with the count
                // left, and the word stays on screen; the last find plays the compliment instead.
                if (left > 0) {
                    assertTrue(played("more_" + left));
                    assertEquals(word, word());
                }
                idle(1000);
            }
        }
        assertTrue(played(compliment));
        assertEquals(word, word());
        idle(4000);
        // After the pause a different word has replaced the solved one.
        assertNotEquals(word, word());
    }

    @Test
    public void aWrongTileCountsNothingAndTapsWaitWhileItsSoundsPlay() {
        String letter = letter();
        String word = word();
        TextView wrong = null;
        TextView right = null;
        // The scan ends with right holding the last matching tile and wrong holding the first tile
        // that doesn't match.
        for (int i = 0; i < mTiles.getChildCount(); i++) {
            TextView tile = (TextView) mTiles.getChildAt(i);
            if (tile.getText().toString().equalsIgnoreCase(letter)) {
                right = tile;
            } else if (wrong == null) {
                wrong = tile;
            }
        }
        // The current word must contain at least one letter other than the target.
        assertNotNull(wrong);
        int before = TestSupport.get(mActivity, "mLetterOccurences");
        wrong.performClick();
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertTrue(played("wrong_" + wrong.getText().toString().toLowerCase()));
        // While the wrong tap's sounds play, a tap on a right tile is ignored: the tile stays
        // white and the count doesn't move.
        right.performClick();
        assertEquals(Color.WHITE, right.getCurrentTextColor());
        assertEquals(before, (int) TestSupport.get(mActivity, "mLetterOccurences"));
        // The try-again prompt for the letter has played within 2.5 seconds, and by 3 seconds taps
        // count again.
        idle(2500);
        assertTrue(played("try_again_" + letter));
        idle(500);
        right.performClick();
        assertEquals(Color.GREEN, right.getCurrentTextColor());
        assertEquals(word, word());
    }

    @Test
    public void aFoundTileCountsOnlyOnce() {
        // The word set is replaced, so the word after the current one is this one. Each letter
        // from a to h appears twice in it, and the test relies on the chosen letter being one of
        // them.
        TestSupport.set(mActivity, "mWords", new HashSet<>(Arrays.asList("Abcdefghabcdefgh")));
        solveWord();
        String letter = letter();
        TextView first = null;
        // There is no upper bound on i, so the search relies on the letter being somewhere in the
        // word.
        for (int i = 0; first == null; i++) {
            TextView tile = (TextView) mTiles.getChildAt(i);
            first = tile.getText().toString().equalsIgnoreCase(letter) ? tile : null;
        }
        first.performClick();
        // One of two occurrences found leaves one, so more_1 plays.
        assertTrue(played("more_1"));
        idle(1000);
        // A second tap on an already found tile, after its pause, leaves the count at 1.
        first.performClick();
        assertEquals(1, (int) TestSupport.get(mActivity, "mLetterOccurences"));
    }

    @Test
    public void everyFifthWordAddsASticker() {
        ViewGroup stickers = mActivity.findViewById(R.id.sticker_container);
        // Four solved words add no sticker. The fifth adds one and rings the bell.
        for (int i = 0; i < 4; i++) {
            solveWord();
        }
        assertEquals(0, stickers.getChildCount());
        solveWord();
        assertEquals(1, stickers.getChildCount());
        assertTrue(played("magic_bell"));
    }
}
