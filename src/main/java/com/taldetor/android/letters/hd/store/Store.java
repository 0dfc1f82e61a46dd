/*
 * Abstracts per-store differences: app page launching, app and full-version identifiers, analytics
 * key, notification URL and more-games file name.
 */
package com.taldetor.android.letters.hd.store;

import android.content.Context;

public interface Store {

    String getMoreGameFileName();

    void openAppPage(Context context, String appId);

    String getFlurryAppId();

    String getNotificationUrl();

    String getAppId(Context context);

    String getFullVersionAppId();

    String getFullVersionPackageName();
}
