/*
 * Acts as the home screen and starts the four letter activities. Each activity button shows a
 * loading overlay with a five-step progress bar, loads that activity's sounds on a new thread, and
 * then posts the start of the activity back to the main thread through mHandler. The run count and
 * first-run time are kept in default shared preferences, and onResume uses them to offer either
 * the reading-app proposal or a rating request. The back key opens the first promo that qualifies,
 * and when that promo returns, this activity finishes. Flurry events record button presses and
 * dialog answers.
 */
package zok.android.letters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeActivity extends BaseActivity
{
    /**
     * Request code for promo screens; onActivityResult finishes this activity whenever a result
     * with this code arrives, whatever its resultCode.
     */
    private static final int PROMO_ACTIVITY_REQUEST = 0;
    private Handler mHandler;
    /**
     * Number of lit progress segments, cycling from 1 to 5.
     */
    private int mProgressCounter;
    private SharedPreferences mPreferences;
    private SoundManager mSoundManager;
    /**
     * Overlay that is visible while sounds load and hidden again in onResume.
     */
    private View mLoading;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("main"));

        mSoundManager = SoundManager.getInstance(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mHandler = new Handler();
        mLoading = findViewById(R.id.loading);

        registerLearningLettersButtonListener();
        registerFishingButtonListener();
        registerShapeButtonListener();
        registerLettersInContextButtonListener();

        findViewById(R.id.preferences).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(HomeActivity.this, PreferencesActivity.class));
            }
        });

        findViewById(R.id.more_games).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlurryAgent.onEvent("More Games button was pressed");
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse("market://search?q=pub:Soltelix")));
            }
        });

        findViewById(R.id.buy_full_version).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlurryAgent.onEvent("Buy button was pressed (step 1)");
                Intent intent = new Intent(HomeActivity.this, GetFullVersionActivity.class);
                intent.putExtra("event", "Buy button was pressed (step 2)");
                startActivity(intent);
            }
        });

        // The empty listener makes the overlay take taps, so buttons beneath it can't be pressed
        // again while sounds are loading.
        mLoading.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // no op
            }
        });

        // Counted in onCreate, so the count rises with each creation of this activity and not with
        // each resume.
        increaseRunCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Because && binds tighter than ?:, only the back key tries the promos. The || chain stops
        // at the first promo that starts, so at most one opens, and true keeps the back press from
        // closing the activity. If no promo qualifies, or the key is not back, super handles the
        // key.
        return keyCode == KeyEvent.KEYCODE_BACK
            && (showPromo(new PhonicsPromoActivity())
                || showPromo(new ReadingPromoActivity())
                || showPromo(new ShapesPromoActivity())
                || showPromo(new DotsPromoActivity())
                || showPromo(new LearnShapesPromoActivity()) 
                || showPromo(new MathPromoActivity())) ? true 
                : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PROMO_ACTIVITY_REQUEST)
        {
            finish();
        }
    }

    private void registerLettersInContextButtonListener()
    {
        findViewById(R.id.letters_in_context).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startProgressAnimation();
                // Sounds load off the main thread so updateProgressBar keeps running, and
                // startActivity(Class) posts the actual start back to the main thread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSoundManager.loadSoundsForLettersInCotext();
                        startActivity(LettersInContextActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerShapeButtonListener()
    {
        findViewById(R.id.shapes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startProgressAnimation();
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mSoundManager.loadSoundsForShapes();
                        startActivity(ShapesActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerFishingButtonListener()
    {
        findViewById(R.id.fishing).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startProgressAnimation();
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mSoundManager.loadSoundsForFishing();
                        startActivity(GoFishingActivity.class);
                    }
                }).start();
            }
        });
    }

    private void registerLearningLettersButtonListener()
    {
        findViewById(R.id.learning_letters).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startProgressAnimation();
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mSoundManager.loadSoundsForLearningLetter();
                        startActivity(LearningLettersActivity.class);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mLoading.setVisibility(View.GONE);
        // At most one dialog appears per resume: the reading proposal goes first, and the rating
        // check runs only when the proposal was not shown.
        if (!checkReadingPrompt())
        {
            checkForRatingRequest();
        }
    }

    private void increaseRunCount()
    {
        SharedPreferences.Editor prefs = mPreferences.edit();
        prefs.putInt("runCount", getRunCount() + 1);
        prefs.commit();
    }

    /**
     * On the first call it stores the current time and returns 0. After that it returns whole
     * days, because the milliseconds are divided by 86,400,000 in integer math, so 2.9 days gives
     * 2. It is called only from checkForRatingRequest, after the ratingRequestShown test, so the
     * first-run time is recorded when that check first gets that far.
     */
    public long getDaysCountSinceFirstRun()
    {
        long daysCount;
        long firstRun = mPreferences.getLong("firstRunTimestamp", 0);
        if (firstRun == 0)
        {
            SharedPreferences.Editor prefs = mPreferences.edit();
            prefs.putLong("firstRunTimestamp", new Date().getTime());
            prefs.commit();
            daysCount = 0;
        }
        else
        {
            daysCount = (new Date().getTime() - firstRun) / (3600 * 24 * 1000);
        }
        return daysCount;
    }

    private void showRatingRequestDialog()
    {
        FlurryAgent.onEvent("Request for rating was shown");
        DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FlurryAgent.onEvent("Request for rating was accepted");
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=zok.android.letters")));
            }
        };

        new AlertDialog.Builder(this).setTitle(R.string.like_this_app)
            .setMessage(getString(R.string.please_rate))
            .setPositiveButton(getString(R.string.rate_it), onYesClickListener)
            .setNegativeButton(R.string.no_thanks, null).show();
    }

    private int getRunCount()
    {
        return mPreferences.getInt("runCount", 0);
    }

    private void checkForRatingRequest()
    {
        // The request needs the flag unset, at least 3 whole days (more than 2) and at least 5
        // runs (more than 4). The flag is saved before the dialog shows, so the request appears
        // once whatever the answer.
        if (!mPreferences.getBoolean("ratingRequestShown", false)
            && (getDaysCountSinceFirstRun() > 2) && (getRunCount() > 4))
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("ratingRequestShown", true);
            editor.commit();
            showRatingRequestDialog();
        }
    }

    private void startActivity(final Class<? extends Activity> activity)
    {
        // Called from the sound-loading threads, so the Intent is started on the main thread
        // through the handler.
        mHandler.post(new Runnable()
        {
            public void run()
            {
                startActivity(new Intent(HomeActivity.this, activity));
            }
        });
    }

    private void startProgressAnimation()
    {
        mLoading.setVisibility(View.VISIBLE);
        // Starts the cycle with one lit segment.
        mProgressCounter = 1;
        updateProgressBar();
    }

    private void updateProgressBar()
    {
        // The animation reschedules itself every 500 ms and stops only once mActive is false.
        if (mActive)
        {
            View progressBarContaier = findViewById(R.id.progress_bar);
            for (int i = 1; i <= 5; i++)
            {
                // Segments are found by string tags "1" to "5". With a counter of 3, segments 1 to
                // 3 are visible and 4 and 5 are invisible.
                progressBarContaier.findViewWithTag(i + "").setVisibility(
                    i <= mProgressCounter ? View.VISIBLE : View.INVISIBLE);
            }
            mProgressCounter++;
            // After 5 lit segments, the counter goes back to 1, so the bar fills and restarts.
            if (mProgressCounter > 5)
            {
                mProgressCounter = 1;
            }
            mHandler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    updateProgressBar();
                }
            }, 500);
        }
    }

    /**
     * A linear scan of installed applications; a null package name returns false without querying.
     */
    private boolean isInstalled(String packageName)
    {
        if (packageName != null)
        {
            List<ApplicationInfo> installedApplications = getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : installedApplications)
            {
                if (packageName.equals(applicationInfo.packageName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean showPromo(PromoActivity promoActivity)
    {
        // A promo opens only when its preference allows it and neither its free nor its paid
        // package is installed.
        if (promoActivity.isShowable(mPreferences) && !isInstalled(promoActivity.getFreeAppPackageName())
            && !isInstalled(promoActivity.getPaidAppPackageName()))
        {
            startActivityForResult(new Intent(this, promoActivity.getClass()), PROMO_ACTIVITY_REQUEST);
            return true;
        }
        return false;
    }
    
    private boolean checkReadingPrompt()
    {
        // The proposal shows only while the current time is not after the cutoff built by
        // createDate, after at least 3 runs, and once only, since the flag is saved after the
        // dialog is built. Returning true makes onResume skip the rating check.
        if (!new Date().after(createDate(2011, 6, 30)) && getRunCount() >= 3 && !mPreferences.getBoolean("reading_proposal_was_shown", false))
        {
            FlurryAgent.onEvent("Reading proposal was shown");
            new AlertDialog.Builder(this).setTitle("New App!").setMessage("Check out our new free app\nKids Learn to Read FREE!")
                .setPositiveButton("Get it now!", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        FlurryAgent.onEvent("Reading proposal was accepted");
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.soltelix.android.reading.free")));
                    }
                })
                .setNegativeButton("No Thanks", null)
                .show();
            
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("reading_proposal_was_shown", true);
            editor.commit();
            return true;
        }
        return false;
    }
    
    /**
     * The month argument counts from 1, as on a calendar, while Calendar.MONTH counts from 0, so 6
     * becomes 5. The time-of-day fields keep the current time from Calendar.getInstance.
     */
    private Date createDate(int year, int month, int day)
    {
        Calendar result = Calendar.getInstance();
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month - 1);
        result.set(Calendar.DAY_OF_MONTH, day);
        return result.getTime();
    }


}
