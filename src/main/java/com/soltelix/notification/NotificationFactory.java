package com.soltelix.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the notification that the server's JSON describes. It runs on NotificationManager's
 * worker thread, so the image is loaded here, off the main thread.
 */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    /**
     * Returns null when the image can't be loaded; a missing field throws JSONException.
     */
    public static Notification createNotification(JSONObject json, Context context, Handler handler)
            throws JSONException {
        String imageUrl = json.getString("image");
        String eventPrefix = json.getString("event_prefix");
        String preferenceKey = json.getString("preference_key");
        String freeAppPackageName = json.getString("free_app_package");
        try (InputStream input = new URL(imageUrl).openStream()) {
            Drawable image = Drawable.createFromStream(input, imageUrl);
            return image == null ? null
                    : new ImageNotification(image, eventPrefix, preferenceKey, freeAppPackageName);
        } catch (IOException e) {
            return null;
        }
    }
}
