/*
 * Sets the app-wide Store implementation to a GooglePlayStore.
 */
package com.taldetor.android.letters.hd;

import com.taldetor.android.letters.hd.store.GooglePlayStore;
import com.taldetor.android.letters.hd.store.Store;

public interface Config {

    Store STORE = new GooglePlayStore();
}
