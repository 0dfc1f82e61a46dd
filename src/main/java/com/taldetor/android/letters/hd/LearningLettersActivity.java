/*
 * Shows one letter at a time in upper and lower case, both in one color per letter and in a font
 * loaded from assets, and plays its sounds. The next and previous buttons move mIndex through
 * getLetters() and wrap at both ends. Each time a letter is shown, the upper-case view pulses and
 * its sound plays, and a second later the lower-case sound follows. mIndex is shared by the
 * navigation methods, showLetter and the delayed callbacks, and the activity closes on resume
 * unless SoundManager has been initialized.
 */
package com.taldetor.android.letters.hd;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import zok.android.letters.R;

public class LearningLettersActivity extends BaseActivity
{
    private Handler mHandler;
    static final String FONT_NAME = "GEOMETRI.ttf";
    /**
     * Keys are the lowercase letters a to z; showLetter lowercases each letter with Locale.US
     * before the lookup, so an upper-case entry in getLetters() still finds its color.
     */
    private static final Map<String, String> COLOR_MAP;
    static
    {
        COLOR_MAP = new HashMap<String, String>();
        COLOR_MAP.put("a", "#ff6f07");

        COLOR_MAP.put("b", "#e20000");
        COLOR_MAP.put("c", "#01bf00");
        COLOR_MAP.put("d", "#006de0");
        COLOR_MAP.put("e", "#ff6f07");

        COLOR_MAP.put("f", "#885633");
        COLOR_MAP.put("g", "#0100f6");
        COLOR_MAP.put("h", "#e46695");
        COLOR_MAP.put("i", "#ff6f07");

        COLOR_MAP.put("j", "#01bf00");
        COLOR_MAP.put("k", "#854005");
        COLOR_MAP.put("l", "#e20000");
        COLOR_MAP.put("m", "#0100f6");

        COLOR_MAP.put("n", "#cb0024");
        COLOR_MAP.put("o", "#ff6f07");
        COLOR_MAP.put("p", "#66008c");
        COLOR_MAP.put("q", "#0100f6");

        COLOR_MAP.put("r", "#e20000");
        COLOR_MAP.put("s", "#005c20");
        COLOR_MAP.put("t", "#01bf00");
        COLOR_MAP.put("u", "#ff6f07");

        COLOR_MAP.put("v", "#e46695");
        COLOR_MAP.put("w", "#00017c");
        COLOR_MAP.put("x", "#66008c");
        COLOR_MAP.put("y", "#ff6f07");

        COLOR_MAP.put("z", "#854005");
    }

    private TextView mUpperLetter;
    private TextView mLowerLetter;
    /**
     * Position in getLetters(); it may briefly equal the list size after showNextLetter, and
     * showLetter then sets it back to 0.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_letters);
        findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("name"));
        mUpperLetter = (TextView) findViewById(R.id.upper_letter);
        mLowerLetter = (TextView) findViewById(R.id.lower_letter);
        Typeface font = Typeface.createFromAsset(getAssets(), FONT_NAME);
        mUpperLetter.setTypeface(font);
        mLowerLetter.setTypeface(font);
        registerListeners();
        mHandler = new Handler();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The sounds this screen plays are loaded by HomeActivity before it starts this activity;
        // if SoundManager reports it is not initialized, the activity finishes instead of showing
        // letters without sound.
        if (!SoundManager.getInstance(this).isInitialized())
        {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Runs each time the window regains focus, so returning from a dialog or another window
        // replays the current letter after 1.5 seconds.
        if (hasFocus)
        {
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    showLetter();
                }
            }, 1500);
        }
    };

    private void showNextLetter()
    {
        // On the last letter the full-version proposal is shown, and the index still advances past
        // the end. With 26 letters, mIndex 25 becomes 26, and showLetter resets it to 0, so "a" is
        // shown.
        if (mIndex == getLetters().size() - 1)
        {
            showFullVersionProposal();
        }
        mIndex++;
        showLetter();
    }

    private void showPreviousLetter()
    {
        // Stepping back from index 0 gives -1, which wraps to the last index, for example 25 for
        // 26 letters.
        mIndex--;
        if (mIndex < 0)
        {
            mIndex = getLetters().size() - 1;
        }
        showLetter();
    }

    private void onLetterClick(View v, String prefix)
    {
        // Grows the view to 120% around its center over 300 ms, then the reversed repeat shrinks
        // it back, so one pulse takes 600 ms in total.
        ScaleAnimation animation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setRepeatCount(1);
        animation.setDuration(300);
        animation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animation);
        String letter = getLetters().get(mIndex);
        // The sound name is the prefix plus the letter, so the lower-case button with letter "b"
        // plays "little_b".
        play(prefix + letter);
    }

    private void showLetter()
    {
        if (mIndex >= getLetters().size())
        {
            mIndex = 0;
        }
        String letter = getLetters().get(mIndex);
        // The color comes from the lowercase key, so both views share one color.
        int color = Color.parseColor(COLOR_MAP.get(letter.toLowerCase(Locale.US)));

        mUpperLetter.setText(letter.toUpperCase(Locale.US));
        mUpperLetter.setTextColor(color);
        mLowerLetter.setText(letter.toLowerCase(Locale.US));
        mLowerLetter.setTextColor(color);
        // Plays the upper-case sound at once, as if the upper letter had been tapped.
        onLetterClick(mUpperLetter, "");
        // Captures the index that was shown, so the delayed lower-case sound plays only if the
        // index is unchanged one second later.
        final int shownIndex = mIndex;
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if (shownIndex == mIndex)
                {
                    onLetterClick(mLowerLetter, "little_");
                }
            }
        }, 1000);
    }

    private void registerListeners()
    {
        // The buttons step through the letters, and the two letter views replay their own sounds
        // when tapped.
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showNextLetter();
            }
        });

        findViewById(R.id.button_prev).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPreviousLetter();
            }
        });

        findViewById(R.id.upper_letter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onLetterClick(v, "");
            }
        });

        findViewById(R.id.lower_letter).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onLetterClick(v, "little_");
            }
        });
    }

}
