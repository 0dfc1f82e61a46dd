package com.taldetor.android.letters.hd;

/**
 * The store's more-games list: AppsToUnlockActivity's list, read from the file the store names.
 */
public class MoreGamesActivity extends AppsToUnlockActivity {

	@Override
	protected String getAppListFileName() {
		return Config.STORE.getMoreGameFileName();
	}
}
