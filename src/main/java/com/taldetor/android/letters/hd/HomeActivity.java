/*
 * Runs the main menu. Each onResume rebuilds the layout from isPromoVersion(), rewrites the
 * letter-range and full-version preferences, and wires the buttons. It then shows at most one
 * message, picked by a fixed priority chain. Game buttons show an animated loading overlay, load
 * that game's sounds on a background thread, then launch it. Menu buttons that leave the games
 * need repeated taps through ExternalLinkOnClickListener. The back key opens the first showable
 * promo, and any result returned from that promo closes this screen.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.soltelix.notification.NotificationManager;

import zok.android.letters.R;

public class HomeActivity extends BaseActivity {
    private static final int PROMO_ACTIVITY_REQUEST = 0;
    /**
     * Static flags live for the whole process, so each dialog appears at most once per process
     * even when this activity is recreated.
     */
    private static boolean sFullVersionWarninsShown;
    private static boolean sSpecialPromotionWarninsShown;

    private SoundManager mSoundManager;
    private View mLoading;
    /**
     * Number of lit progress dots; it cycles 1 to 5, then 0.
     */
    private int mProgressCounter;
    private Handler mHandler;
    private RatingRequestor mRatingRequestor;
    private SharedPreferences mPreferences;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mSoundManager = SoundManager.getInstance(this);
        mHandler = new Handler();
        mRatingRequestor = new RatingRequestor(this);
        // Counted in onCreate, so it counts activity creations, not resumes.
        mRatingRequestor.increaseRunCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, before the isInstalled checks further down.
        clearInstalledPackagesCache();

        // A true result selects the full layout and unlocks all letter ranges; otherwise the extra
        // ranges are switched off again.
        final boolean isFullVersion = isPromoVersion();
        if (isFullVersion) {
            setContentView(R.layout.home_full);
            setBackground(R.id.root, "main_full_bg");
            registerNextStepButtonListener();
            enableAllLetterRanges();
        } else {
            disableAdditionalLetterRanges();
            setContentView(R.layout.home);
            setBackground(R.id.root, "main_bg");
            registerFullVersionButoonListener();
        }
        saveFullVersionStatus(isFullVersion);

        // Hidden on every resume so the overlay from a game launch is gone when the user comes
        // back.
        mLoading = findViewById(R.id.loading);
        mLoading.setVisibility(View.GONE);
        mLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow taps so the buttons beneath the loading view stay inactive
            }
        });

        registerLearningLettersButtonListener();
        registerFishingButtonListener();
        registerShapeButtonListener();
        registerLettersInContextButtonListener();
        registerMoreGamesButtonListener();
        registerPreferencesButtonListener();

        setupDimensions();

        // Only the first matching branch runs. The order is: the full-version app is installed and
        // not yet warned about; the version just became full (record it, log it, tell the user);
        // the version went back from full (clear the flag, log it); the unlock offer, if not
        // declined and not shown in this process; otherwise the rating check, with the
        // notification shown only when check() returns false.
        if (!sFullVersionWarninsShown && isInstalled(Config.STORE.getFullVersionPackageName())) {
            showFullVersionWarning();
        } else if (isFullVersion && !mPreferences.getBoolean("full_version_unlocked", false)) {
            final SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("full_version_unlocked", true);
            editor.commit();
            FlurryAgent.onEvent("Full Version Unlocked");
            showUnlockedFullVersionNotification();
        } else if (!isFullVersion && mPreferences.getBoolean("full_version_unlocked", false)) {
            final SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("full_version_unlocked", false);
            editor.commit();
            FlurryAgent.onEvent("Full Version Locked Back");
        } else if (!isFullVersion && mPreferences.getBoolean("ability_to_unlock_notification_showable", true) && !sSpecialPromotionWarninsShown) {
            showAbilityToUnlockFullVersionNotification();
        } else if (!mRatingRequestor.check()) {
            NotificationManager.getInstance().showNotifacation(HomeActivity.this);
        }
    }

    private void showUnlockedFullVersionNotification() {
        new AlertDialog.Builder(HomeActivity.this)
            .setTitle(R.string.unlocked_version_notification_title)
            .setMessage(getString(R.string.unlocked_version_notification_text))
            .setPositiveButton(R.string.unlocked_version_ok_button_text, null)
            .show();
    }

    /**
     * The static flag is set before the dialog appears. OK and Cancel also store a preference that
     * hides the offer for good, while the neutral "later" button keeps only the static flag, so
     * the offer returns in a new process.
     */
    private void showAbilityToUnlockFullVersionNotification() {
        sSpecialPromotionWarninsShown = true;
        FlurryAgent.onEvent("Unlock Full Version Notification");
        final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FlurryAgent.onEvent("Unlock Full Version Notification Accepted");
                doNotShowAbilityToUnlockFullVersionNotification();
                startActivity(AppsToUnlockActivity.class);
            }
        };
        final DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FlurryAgent.onEvent("Unlock Full Version Notification Cancelled");
                doNotShowAbilityToUnlockFullVersionNotification();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).create();
        dialog.setTitle(R.string.special_promo_title);
        dialog.setMessage(getString(R.string.special_promo_text));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.special_promo_ok_button), okButtonListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.special_promo_cancel_button), cancelButtonListener);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.special_promo_later_button), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    private void doNotShowAbilityToUnlockFullVersionNotification() {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("ability_to_unlock_notification_showable", false);
        editor.commit();
    }

    /**
     * Writes the three ranges only while the marker is false, so later changes to these keys are
     * not overwritten on each resume.
     */
    private void enableAllLetterRanges() {
        if (!mPreferences.getBoolean("all_letter_ranges_was_enabled", false)) {
            final SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("a_h", true);
            editor.putBoolean("i_q", true);
            editor.putBoolean("r_z", true);
            editor.putBoolean("all_letter_ranges_was_enabled", true);
            editor.commit();
        }
    }

    /**
     * Runs on every non-full resume. It clears the marker so that the next full-version resume
     * enables all ranges again.
     */
    private void disableAdditionalLetterRanges() {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("a_h", true); // always enabled
        editor.putBoolean("i_q", false);
        editor.putBoolean("r_z", false);
        editor.putBoolean("all_letter_ranges_was_enabled", false);
        editor.commit();
    }

    private void saveFullVersionStatus(final boolean fullVersion) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("full_version", fullVersion);
        editor.commit();
    }

    /**
     * Promos are tried in this fixed order, and the first one that starts consumes the back key.
     * If none qualifies, the default back handling runs.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (showPromo(new TrainsPromoActivity())
                || showPromo(new PhonicsPromoActivity())
                || showPromo(new ReadingPromoActivity())
                || showPromo(new ShapesPromoActivity())
                || showPromo(new DotsPromoActivity())
                || showPromo(new MathPromoActivity())
                || showPromo(new ProfessionsPromoActivity())
                || showPromo(new AnimalsPromoActivity())
                || showPromo(new LearnShapesPromoActivity())) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result code from a promo closes the home screen, so back, then leaving the promo,
        // exits.
        if (requestCode == PROMO_ACTIVITY_REQUEST) {
            finish();
        }
    }

    /**
     * A promo starts only when its preference allows it and neither its free nor its paid app is
     * installed.
     */
    private boolean showPromo(final PromoActivity promoActivity) {
        boolean result = false;
        if (promoActivity.isShowable(mPreferences)
                && !isInstalled(promoActivity.getFreeAppPackageName())
                && !isInstalled(promoActivity.getPaidAppPackageName())) {
            startActivityForResult(new Intent(this, promoActivity.getClass()), PROMO_ACTIVITY_REQUEST);
            result = true;
        }
        return result;
    }

    private void setupDimensions() {
        // Bottom padding is one sixteenth of the screen height; for example, an 800 px tall screen
        // gives 50 px.
        findViewById(R.id.loading).setPadding(0, 0, 0, getDisplayMetrics().heightPixels / 16);
    }

    private void registerMoreGamesButtonListener() {
        findViewById(R.id.more_games).setOnClickListener(new ExternalLinkOnClickListener(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(HomeActivity.this, MoreGamesActivity.class));
            }
        }));
    }

    private void registerNextStepButtonListener() {
        findViewById(R.id.next_step).setOnClickListener(new ExternalLinkOnClickListener(new Runnable() {

            @Override
            public void run() {
                startActivity(NextStepActivity.class);
            }
        }));
    }

    private void registerPreferencesButtonListener() {
        findViewById(R.id.preferences).setOnClickListener(new ExternalLinkOnClickListener(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(HomeActivity.this, PreferencesActivity.class));
            }
        }));
    }

    private void registerLettersInContextButtonListener() {
        findViewById(R.id.letters_in_context).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProgressAnimation();
                // Sound loading runs off the UI thread while the overlay animates; the game
                // activity starts only after loading returns. The three game buttons below follow
                // the same pattern with their own sound sets.
                new Thread(new Runnable() {
                    public void run() {
                        mSoundManager.loadSoundsForLettersInCotext();
                        startActivity(LettersInContextActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerShapeButtonListener() {
        findViewById(R.id.shapes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProgressAnimation();
                new Thread(new Runnable() {
                    public void run() {
                        mSoundManager.loadSoundsForShapes();
                        startActivity(ShapesActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerFishingButtonListener() {
        findViewById(R.id.fishing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProgressAnimation();
                new Thread(new Runnable() {
                    public void run() {
                        mSoundManager.loadSoundsForFishing();
                        startActivity(GoFishingActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerLearningLettersButtonListener() {
        findViewById(R.id.learning_letters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProgressAnimation();
                new Thread(new Runnable() {
                    public void run() {
                        mSoundManager.loadSoundsForLearningLetter();
                        startActivity(LearningLettersActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerFullVersionButoonListener() {
        findViewById(R.id.buy_full_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, GetFullVersionActivity.class));
            }
        });
    }

    /**
     * Shorthand that builds an explicit intent for the given activity class.
     */
    private void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * The positive button only dismisses the dialog. The negative button launches the installed
     * full-version app and closes this screen.
     */
    private void showFullVersionWarning() {
        sFullVersionWarninsShown = true;
        FlurryAgent.onEvent("Full Version Waring was shown");
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(getPackageManager().getLaunchIntentForPackage(Config.STORE.getFullVersionPackageName()));
                finish();
            }
        };
        new AlertDialog.Builder(HomeActivity.this)
            .setTitle(R.string.full_version_warning_title)
            .setMessage(getString(R.string.full_version_warning_text))
            .setPositiveButton(getString(R.string.full_version_warning_ok_button), null)
            .setNegativeButton(R.string.full_version_warning_run_full_version_button, listener)
            .show();
    }

    private void startProgressAnimation() {
        mLoading.setVisibility(View.VISIBLE);
        // Starts with one lit dot.
        mProgressCounter = 1;
        updateProgressBar();
    }

    /**
     * Reschedules itself every 500 ms while mActive is true. Trace: counter 1 lights dot 1 and
     * becomes 2, and so on; at 5 all dots are lit and the counter wraps 6 to 0. The next tick
     * shows no dots and sets it to 1, so one full cycle is six frames, or 3 s.
     */
    private void updateProgressBar() {
        if (mActive) {
            View progressBar = findViewById(R.id.progress_bar);
            for(int i = 1; i <= 5; i++) {
                progressBar.findViewWithTag("" + i).setVisibility(i <= mProgressCounter ? View.VISIBLE : View.INVISIBLE);
            }
            mProgressCounter ++;
            if (mProgressCounter > 5) {
                mProgressCounter = 0;
            }
    
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgressBar();
                }
            }, 500);
        }
    }

    /**
     * Child lock for buttons that leave the games. The first tap, or any tap more than
     * HINT_INTERVAL_MILLIS after the last hint, shows a hint and resets the counter. Taps inside
     * that window add to the counter, and the action runs when it reaches 2. Example: taps at 0 s,
     * 1 s and 2 s give 0, 1, 2, so the third tap runs the action. The window is measured from the
     * hint, not from the last tap.
     */
    private class ExternalLinkOnClickListener implements View.OnClickListener {
        private static final long HINT_INTERVAL_MILLIS = 3500;
        private Runnable mAction;
        private int mClickCounter;
        /**
         * Starts at 0, so the first tap is always outside the window and shows the hint.
         */
        private long mLastHintTimestamp;
        private Toast mToast;

        public ExternalLinkOnClickListener(Runnable action) {
            mAction = action;
        }

        @Override
        public void onClick(View view) {
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - mLastHintTimestamp > HINT_INTERVAL_MILLIS) {
                showHint();
                mLastHintTimestamp = currentTimestamp;
                mClickCounter = 0;
            } else {
                mClickCounter ++;
            }

            // The counter is not reset after running, so a further tap inside the same window runs
            // the action again.
            if (mClickCounter >= 2) {
                hideHint();
                mAction.run();
            }
        }

        private void hideHint() {
            if (mToast != null) mToast.cancel();
        }

        private void showHint() {
            hideHint();
            View v = getLayoutInflater().inflate(R.layout.child_lock_hint, null);
            TextView titleTextView = (TextView) v.findViewById(R.id.title);
            // The title is cleared so that only the hint text shows.
            titleTextView.setText("");
            TextView textView = (TextView) v.findViewById(R.id.text);
            textView.setText(R.string.child_lock_button_hint);
            mToast = new Toast(getApplicationContext());
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setView(v);
            mToast.show();
        }
    }
}
