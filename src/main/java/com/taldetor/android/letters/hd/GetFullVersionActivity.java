/*
 * Shows a landscape promo screen whose two buttons act only when held down: a touch-down shows a
 * hint toast and schedules the button's action DELAY ms later. The action runs only if no release
 * or new press came in between. One button opens the apps-to-unlock screen; the other logs an
 * optional analytics event passed in the intent and opens the store page of the full version. Both
 * finish the activity after acting. The toast field is shared by both buttons, so at most one hint
 * is tracked at a time.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import zok.android.letters.R;

public class GetFullVersionActivity extends BaseActivity {
    /**
     * Hold time in milliseconds before a pressed button's action runs.
     */
    private static final int DELAY = 2500;

    /**
     * Intent extra naming the analytics event to log when the full version is opened.
     */
    static final String EVENT_KEY = "event";
    static final String LONG_CANCEL_KEY = "long_cancel";

    private Toast mToast;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.get_full_version);
        final View rootView = findViewById(R.id.root);
        rootView.setBackgroundResource(R.drawable.promo_screen);
        mHandler = new Handler();

        findViewById(R.id.unlock_button).setOnTouchListener(new ButtonOnTouchListener(new Runnable() {
            @Override
            public void run() {
                startAppsToUnlockActivity();
                finish();
            }
        }, getString(R.string.buy_button_hint)));

        findViewById(R.id.yes_button).setOnTouchListener(new ButtonOnTouchListener(new Runnable() {
            @Override
            public void run() {
                openFullVersion();
                finish();
            }
        }, getString(R.string.buy_button_hint)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the hint toast so it does not stay over whatever screen comes next.
        hideToast();
    }

    private void openFullVersion() {
        // The extra is optional; with no event in the intent nothing is logged and the store page
        // still opens.
        final String event = getIntent().getStringExtra(EVENT_KEY);
        if (event != null) {
            FlurryAgent.onEvent(event);
        }
        // Config.STORE supplies both the store handler and the full-version app id.
        Config.STORE.openAppPage(this, Config.STORE.getFullVersionAppId());
    }

    private void startAppsToUnlockActivity() {
        startActivity(new Intent(this, AppsToUnlockActivity.class));
    }

    private void hideToast() {
        if (mToast != null) mToast.cancel();
    }

    private class ButtonOnTouchListener implements View.OnTouchListener {
        private Runnable mAction;
        private String mHint;
        /**
         * Counts every down and up event on this button; a scheduled press remembers the value
         * seen at its touch-down and compares it later.
         */
        private int mState;

        public ButtonOnTouchListener(Runnable action, String hint) {
            mAction = action;
            mHint = hint;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            // Down and up are consumed. Other actions such as moves return false and leave mState
            // alone, so sliding a held finger does not cancel the press.
            boolean result = true;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mState ++;
                showToast();
                handleButtonPress(mState);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                mState ++;
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Example: a down sets mState to 1 and posts with state 1. If the finger lifts after 1 s,
         * mState becomes 2, and at 2.5 s the check 1 == 2 fails, so nothing runs. If the finger is
         * still held, mState is still 1 and the action runs.
         */
        private void handleButtonPress(final int state) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // do not invoke the action if a button was released
                    if (state == mState) {
                        hideToast();
                        mAction.run();
                    }
                }
            }, DELAY);
        }

        private void showToast() {
            // Cancels any earlier hint first, so repeated presses replace the toast rather than
            // stacking them.
            hideToast();
            View v = getLayoutInflater().inflate(R.layout.child_lock_hint, null);
            TextView textView = (TextView) v.findViewById(R.id.text);
            textView.setText(mHint);
            mToast = new Toast(getApplicationContext());
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setView(v);
            mToast.show();
        }
    }
}
