package com.soltelix.notification;

import android.content.Context;

/**
 * A notification from the maker's server, held by NotificationManager and shown on the home screen.
 */
public interface Notification {

    void show(Context context);
}
