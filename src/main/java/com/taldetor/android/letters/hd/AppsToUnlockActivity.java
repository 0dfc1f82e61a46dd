/*
 * Builds a list of apps from a JSON asset, one row per entry, each with a title, an icon and an "
 * (Installed)" marker for packages present on the device. Tapping a row logs an analytics event
 * and opens that app's store page. The list is rebuilt on every resume after clearing
 * BaseActivity's installed-packages cache, so the status is fresh when the user comes back from
 * the store.
 */
package com.taldetor.android.letters.hd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zok.android.letters.R;

public class AppsToUnlockActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_to_unlock);
    }
	
	protected void onResume() {
		super.onResume();
		createAppList();
	};
	
	public void _onListItemClick(View v) {
        // The row's tag holds the package name that createAppView stored there, and this handler
        // reads it back.
        String packageName = v.getTag().toString();
        FlurryAgent.onEvent("Selected_for_unlock " + packageName);
        Config.STORE.openAppPage(this, packageName);
    }
	
	public void createAppList() {
        clearInstalledPackagesCache();
		try {
			// Any failure opening or parsing the asset, or building a row, is rethrown as a
			// RuntimeException.
			InputStream inputStream = getAssets().open(getAppListFileName());
			JSONArray appsToUnlock = new JSONArray(Utils.readText(inputStream));
			createAppList(R.id.app_list, appsToUnlock);
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	
	/** The asset that lists the apps; MoreGamesActivity lists another. */
	protected String getAppListFileName() {
		return "apps_to_unlock.json";
	}

	private void createAppList(int listId, JSONArray apps) throws JSONException {
		ViewGroup listView = (ViewGroup) findViewById(listId);
        // Clearing first keeps rows from piling up, since this runs on every resume.
        listView.removeAllViews();
        for (int i=0; i<apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            View view = createAppView(app);
            listView.addView(view);
        }
	}
	
	private View createAppView(JSONObject app) throws JSONException {
		View result = getLayoutInflater().inflate(R.layout.apps_to_unlock_item, null);
		// Each entry needs the string keys "package", "title" and "icon". A missing key throws
		// JSONException.
		String packageName = app.getString("package");
		View appRow = result.findViewWithTag("app_row");
		appRow.setTag(packageName);
		TextView titleView = (TextView) result.findViewWithTag("title");
        titleView.setText(app.getString("title"));
		TextView statusView = (TextView) result.findViewWithTag("status");
        statusView.setText(getAppStatus(packageName));
		ImageView imageView = (ImageView) result.findViewWithTag("icon");
        imageView.setImageResource(getDrawableId(app.getString("icon")));
        return result;
	}

	private String getAppStatus(String packageName) {
        if (isInstalled(packageName)) {
		    return " (Installed)";
        } else {
            return "";
        }
	}

	private int getDrawableId(String name) {
		try {
			// Looks up the generated R.drawable field with exactly this name by reflection. An
			// unknown name ends in a RuntimeException.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
