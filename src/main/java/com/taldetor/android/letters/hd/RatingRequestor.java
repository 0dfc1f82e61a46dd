/*
 * Decides when to show a rate-this-app dialog and records the answer in default shared
 * preferences. check shows the dialog only when it was never answered, has not been shown by this
 * instance, more than one full day has passed since the first recorded run, and the run count kept
 * by increaseRunCount exceeds 2. Rate it and No thanks both set a flag that stops future requests;
 * Remind me later stores nothing, so a new instance can ask again.
 */
package com.taldetor.android.letters.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;

import java.util.Date;

import zok.android.letters.R;

public class RatingRequestor {

    private static final String RATING_REQUEST_SHOWN_KEY = "ratingRequestShown";
    private static final String FIRST_RUN_TIMESTAMP_KEY = "firstRunTimestamp";
    private static final String RUN_COUNT_KEY = "run_count";

    private SharedPreferences preferences;
    private Context context;
    /**
     * Per-instance guard limiting the dialog to one showing per RatingRequestor, even when Remind
     * me later leaves the stored flag unset.
     */
    private boolean dialogWasShown;

    public RatingRequestor(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean check() {
        boolean skip = false;
        skip = skip || preferences.getBoolean(RATING_REQUEST_SHOWN_KEY, false);
        skip = skip || dialogWasShown;
        // Because of short-circuiting, this call, which also records the first-run timestamp, runs
        // only when both checks above pass; 47 hours counts as 1 whole day and is skipped.
        skip = skip || (getDaysCountSinceFirstRun() <= 1);
        // Requires at least three recorded runs.
        skip = skip || (getRunCount() <= 2);
        if (!skip) {
            showRatingRequestDialog();
            return true;
        }
        return false;
    }

    private void doNotShowAgain() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(RATING_REQUEST_SHOWN_KEY, true);
        editor.commit();
    }

    public void increaseRunCount() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(RUN_COUNT_KEY, getRunCount() + 1);
        editor.commit();
    }

    private long getDaysCountSinceFirstRun() {
        long result = 0;
        long firstRunTimestamp = preferences.getLong(FIRST_RUN_TIMESTAMP_KEY, 0L);
        // The first evaluation stores the current time and reports 0 days.
        if (firstRunTimestamp == 0L) {
            SharedPreferences.Editor e = preferences.edit();
            e.putLong(FIRST_RUN_TIMESTAMP_KEY, new Date().getTime());
            e.commit();
        } else {
            // Integer division floors to whole days: 2.5 days gives 2.
            result = (new Date().getTime() - firstRunTimestamp) / (1000 * 60 * 60 * 24);
        }
        return result;
    }

    private void showRatingRequestDialog() {
        dialogWasShown = true;
        FlurryAgent.onEvent("Request for rating");
        createDialog().show();
    }

    private AlertDialog createDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getString(R.string.like_this_app));
        dialog.setMessage(context.getString(R.string.please_rate));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.rate_it), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                doNotShowAgain();
                FlurryAgent.onEvent("Rating_OK button");
                // Opens the store page for the app id that Config.STORE resolves from the context.
                Config.STORE.openAppPage(context, Config.STORE.getAppId(context));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FlurryAgent.onEvent("Rating_Cancel button");
                doNotShowAgain();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.remind_me_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FlurryAgent.onEvent("Rating_Later button");
            }
        });
        return dialog;
    }

    private int getRunCount() {
        return preferences.getInt(RUN_COUNT_KEY, 0);
    }

}
