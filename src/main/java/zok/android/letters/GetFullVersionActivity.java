/*
 * Shows a promotion screen with yes and no buttons. The yes button always acts only after being
 * held for DELAY, and so does the no button when the caller sets LONG_CANCEL_KEY; each press of
 * such a button shows a centered hint toast. Otherwise the no button simply closes the screen.
 * Confirming logs the caller's EVENT_KEY extra as a Flurry event, opens the store listing through
 * an ACTION_VIEW intent, and then finishes.
 */
package zok.android.letters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class GetFullVersionActivity extends Activity {
    static final String EVENT_KEY = "event";
    static final String LONG_CANCEL_KEY = "long_cancel";
    private static final int DELAY = 2500;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_full_version);
        findViewById(R.id.root).setBackgroundResource(DrawableUtils.getDrawableResourceByResolution(getResources(), "promo_screen"));

        mHandler = new Handler();

        View cancelButton = findViewById(R.id.no_button);
        if (getIntent().getBooleanExtra(LONG_CANCEL_KEY, false)) {
            cancelButton.setOnTouchListener(new ButtonOnTouchListener(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, getString(R.string.cancel_button_hint)));
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        findViewById(R.id.yes_button).setOnTouchListener(new ButtonOnTouchListener(new Runnable() {
            @Override
            public void run() {
                openFullVersion();
            }
        }, getString(R.string.buy_button_hint)));
    }

    private void openFullVersion() {
        String event = getIntent().getStringExtra(EVENT_KEY);
        // Without the extra, no analytics event is sent, but the store still opens.
        if (event != null) {
            FlurryAgent.onEvent(event);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.android.letters"));
        startActivity(intent);
    }

    private class ButtonOnTouchListener implements View.OnTouchListener {
        /**
         * Counts touch-down and touch-up events; the delayed check compares this count with the
         * value taken at press time.
         */
        private int mState;
        private Runnable mAction;
        private String mHint;

        public ButtonOnTouchListener(Runnable action, String hint) {
            mAction = action;
            mHint = hint;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean result = false;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // A press makes the state odd, for example 1. If the finger lifts within 2.5 s,
                // the state becomes 2 and the pending check does nothing; if it is still held, the
                // state stays 1 and the action runs.
                mState++;
                showToast();
                handleButtonPress(mState);
                result = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mState++;
                result = true;
            }
            return result;
        }

        // Runs the action only if the button is still held when the delay ends.
        private void handleButtonPress(final int state) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == mState) {
                        mAction.run();
                        finish();
                    }
                }
            }, DELAY);
        }

        private void showToast() {
            Toast toast = Toast.makeText(GetFullVersionActivity.this, mHint, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
