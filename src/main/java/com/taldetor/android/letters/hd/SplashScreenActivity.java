/*
 * Shows the splash layout and runs a notification check. After 4000 ms it opens HomeActivity and
 * finishes, but the isFinishing check skips both if the splash was already closed during the wait.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.soltelix.notification.NotificationManager;

import zok.android.letters.R;

public class SplashScreenActivity extends Activity {

	private static final int TIMEOUT = 4000;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        NotificationManager.getInstance().checkNotification(this);
        
        new Handler().postDelayed(new Runnable() {
        	public void run() {
        		if (!isFinishing()) {
        			startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
    				finish();
        		}
        	}
        }, TIMEOUT);
    }
}
