/*
 * Fetches an optional notification from the store's notification URL on a background thread and
 * keeps it in a process-wide singleton. checkNotification creates a Handler on the calling thread,
 * which therefore needs a Looper. It then starts a thread that downloads the text, parses it as
 * JSON and hands it, with the context and handler, to NotificationFactory. Any IO or JSON error
 * leaves the stored notification null, and showNotifacation does nothing until a fetch has
 * produced one.
 */
package com.soltelix.notification;

import android.content.Context;
import android.os.Handler;

import com.taldetor.android.letters.hd.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationManager {

    private static final NotificationManager INSTANCE = new NotificationManager();

    /**
     * Volatile because the fetch thread writes it while callers on other threads read it.
     */
    private volatile Notification mNotification;

    private Handler mHandler;

    private NotificationManager() {

    }

    public void checkNotification(final Context context) {
        // Each call replaces the handler and starts a new fetch; whichever thread finishes last
        // sets mNotification.
        mHandler = new Handler();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                mNotification = fetchNotification(context, mHandler);
            }

        });
        t.start();

    }

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public void showNotifacation(Context context) {
        if (mNotification != null) {
            mNotification.show(context);
        }
    }

    private Notification fetchNotification(final Context context, Handler handler) {
        String json = fetchNotificationAsString();

        if (json != null) {
            try {
                JSONObject jObject = new JSONObject(json);
                return NotificationFactory.createNotification(jObject, context, handler);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    private String fetchNotificationAsString() {
        URLConnection conn;
        String json = null;
        try {
            URL url = new URL(Config.STORE.getNotificationUrl());
            conn = url.openConnection();
            InputStream input = conn.getInputStream();
            json = readText(input);
        } catch (IOException e) {
            return null;
        }
        return json;
    }

    private String readText(InputStream input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                // Reads up to 1024 bytes per call until read returns -1 at end of stream.
                int len = input.read(buffer);

                if (len == -1) {
                    break;
                }

                output.write(buffer, 0, len);
            }

            output.close();

        } catch (IOException e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        // Decodes the collected bytes with the platform default charset.
        return output.toString();
    }
}
