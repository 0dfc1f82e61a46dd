/*
 * Store implementation for the Amazon Appstore. App pages open as web links on amazon.com, and the
 * full version is the fixed package com.taldetor.android.letters.hd. The notification feed and the
 * more-games file use Amazon-specific names.
 */
package com.taldetor.android.letters.hd.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AmazonStore implements Store {

    /**
     * Base of the app page link; openAppPage appends the app id as the value of the p query
     * parameter.
     */
    private static final String URL = "http://www.amazon.com/gp/mas/dl/android?p=";

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getMoreGameFileName()
     */
    @Override
    public String getMoreGameFileName() {
        return ("more_games_amazon.json");
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#openAppPage(android.content.Context, java.lang.String)
     */
    @Override
    public void openAppPage(Context context, String appId) {
        String url = URL + appId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getAppId(android.content.Context)
     */
    @Override
    public String getAppId(Context context) {
        // Uses the running package name, so the id is whatever package this build is installed as.
        return context.getPackageName();
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getFullVersionAppId()
     */
    @Override
    public String getFullVersionAppId() {
        // The full-version id is the same string as its package name.
        return getFullVersionPackageName();
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getFullVersionPackageName()
     */
    @Override
    public String getFullVersionPackageName() {
        return "com.taldetor.android.letters.hd";
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getFlurryAppId()
     */
    @Override
    public String getFlurryAppId() {
        // Key passed to Flurry for builds distributed through this store.
        return "FLURRY_APP_ID_AMAZON";
    }

    @Override
    public String getNotificationUrl() {
        return "http://notifications.example/kids_abc_letters_lite_amazon/notification.json";
    }

}
