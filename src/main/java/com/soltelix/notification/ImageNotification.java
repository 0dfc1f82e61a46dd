/*
 * Models a notification shown as a full-screen image: it holds a drawable and three strings, and
 * show() hands the object to ImageNotificationActivity through that activity's static
 * sNotification field, then starts the activity. Whether it shows depends on a boolean in the
 * default shared preferences, stored under mPreferenceKey.
 */
package com.soltelix.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

/**
 * A notification shown as an image with Later, No thanks and Get now (ImageNotificationActivity).
 */
public class ImageNotification implements Notification {

    private final Drawable mBackgroundDrawable;
    private final String mEventPrefix;
    private final String mPreferenceKey;
    private final String mFreeAppPackageName;

    ImageNotification(Drawable backgroundDrawable, String eventPrefix, String preferenceKey,
            String freeAppPackageName) {
        mBackgroundDrawable = backgroundDrawable;
        mEventPrefix = eventPrefix;
        mPreferenceKey = preferenceKey;
        mFreeAppPackageName = freeAppPackageName;
    }

    /**
     * Opens ImageNotificationActivity with this notification, unless No thanks or Get now ended it
     * before.
     */
    @Override
    public void show(Context context) {
        // The preference defaults to true, so a key that was never written still lets the
        // notification show; only a stored false stops it.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(mPreferenceKey, true)) {
            // The object travels in a static field rather than in the Intent, and it is assigned
            // before startActivity so it is already in place when the activity is launched.
            ImageNotificationActivity.sNotification = this;
            context.startActivity(new Intent(context, ImageNotificationActivity.class));
        }
    }

    public Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }

    public String getEventPrefix() {
        return mEventPrefix;
    }

    public String getPreferenceKey() {
        return mPreferenceKey;
    }

    public String getFreeAppPackageName() {
        return mFreeAppPackageName;
    }
}
