package com.taldetor.android.letters.hd.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayStore implements Store {

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getMoreGameFileName()
     */
    @Override
    public String getMoreGameFileName() {
        return ("more_games_google_play.json");
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#openAppPage(android.content.Context, java.lang.String)
     */
    @Override
    public void openAppPage(Context context, String appId) {
        // The app id goes into the details query as the package name.
        Uri uri = Uri.parse("market://details?id=" + appId);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /* (non-Javadoc)
     * @see com.taldetor.android.letters.hd.store.Store#getFlurryAppId()
     */
    @Override
    public String getFlurryAppId() {
        return "FLURRY_APP_ID_GOOGLE_PLAY";
    }

    @Override
    public String getNotificationUrl() {
        return "http://notifications.example/kids_abc_letters_lite/notification.json";
    }

    @Override
    public String getAppId(Context context) {
        // Returns the running package name, which is also the id Play uses for the listing.
        return context.getPackageName();
    }

    @Override
    public String getFullVersionAppId() {
        // The full-version id and the package name are the same string.
        return getFullVersionPackageName();
    }

    @Override
    public String getFullVersionPackageName() {
        return "com.taldetor.android.letters";
    }

}
