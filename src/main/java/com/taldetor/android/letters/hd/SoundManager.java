/*
 * Keeps one shared SoundPool and a map from sound name to pool sample id. Each screen calls one
 * loadSoundsFor... method, which releases the previous pool through reset() and loads only the
 * sounds that screen needs. Each sound is found by reflection as the R.raw field named like its
 * key. play() looks a key up and logs a miss instead of failing. A random compliment is preloaded
 * at every reset and after each playCompliment, so the next one is already loaded when requested.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import zok.android.letters.R;

// Does sounds loading, managing and playing of all sound files
public class SoundManager {
	private static final Random RANDOM = new Random();
    private static final int COMPLIMENTS_COUNT = 28;

	private boolean mInitialized;
	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap = new HashMap<String, Integer>();
	/**
	 * Only the most recently started stream is kept, and it is the only one autoPause pauses.
	 */
	private int mStreamId;
	private String mNextCompliment;
	
	private static SoundManager sInstance;

	private SoundManager(Context context) {
		mContext = context;
	}
	
	/**
	 * The first caller's context is kept for all later loads; contexts passed afterwards are
	 * ignored.
	 */
	public static SoundManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SoundManager(context);
		}
		return sInstance;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	void loadSoundsForLearningLetter() {
		reset();
		for (String letter : getLetters()) {
			addSound(letter);
			addSound("little_" + letter);
		}
	}

	void loadSoundsForShapes() {
		reset();
		addSound("click1");
		addSound("build_letters");
		for (String letter : getLetters()) {
			addSound(letter);
		}
	}

	void loadSoundsForFishing() {
		reset();
		addSound("splash");
		addSound("magic_bell");
		addSound("cat_1");
		addSound("cat_2");
		addSound("cat_3");
		addSound("cat_4");
		for (String letter : getLetters()) {
			addSound(letter);
			addSound("catch_" + letter);
		}
		addMoreSounds();
	}
	
	void loadSoundsForLettersInCotext() {
		reset();
		addSound("magic_bell");
		for (String letter : getLetters()) {
			addSound("find_" + letter);
		}
		addMoreSounds();
	}

	public void play(String key) {
		if (mSoundPoolMap.containsKey(key)) {
			// Plays at 0.99 volume on both channels, priority 1, no loop and normal rate.
			mStreamId = mSoundPool.play(mSoundPoolMap.get(key), 0.99f, 0.99f, 1, 0, 1.0f);
    	} else {
    		Log.d("SoundManager", "++++++++++++ Cannot find " + key);
    	}
	}

	
	/* Plays existing compliment (mNextCompliment) and loads new random compliment. */
	public void playCompliment() {
		play(mNextCompliment);
		loadRandomCompliment();
	}

	public void addSound(String key) {
		try {
			if (!mSoundPoolMap.containsKey(key)) {
				// The key must equal an R.raw field name; otherwise getField throws and the error
				// is rethrown as RuntimeException. Keys already in the map are skipped, so
				// duplicate adds load nothing.
				addSound(key, R.raw.class.getField(key).getInt(null));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void autoPause() {
		if (mSoundPool != null) {
			mSoundPool.pause(mStreamId);
		}
	}

	private void addSound(String key, int soundId) {
		mSoundPoolMap.put(key, mSoundPool.load(mContext, soundId, 1));
	}

	private List<String> getLetters() {
		List<String> result = new ArrayList<String>();
		Collections.addAll(result, BaseActivity.A_H);
		Collections.addAll(result, BaseActivity.I_Q);
		Collections.addAll(result, BaseActivity.R_Z);
		return result;
	}

	private void addMoreSounds() {
		addSound("more_1");
		addSound("more_2");
		addSound("more_3");
		addSound("more_4");
	}
	
	private void reset() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
    	// At most four streams play at once on the music stream.
    	mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    	mSoundPoolMap.clear();
    	gc();
    	loadRandomCompliment();
    	mInitialized = true;
	}

	private void gc() {
		System.gc();
		System.gc();
		System.gc();
	}
	
	/* Loads new random compliment. */
	private void loadRandomCompliment() {
		// nextInt(28) + 1 yields names "correct1" through "correct28".
		mNextCompliment = "correct" + (RANDOM.nextInt(COMPLIMENTS_COUNT) + 1);
		addSound(mNextCompliment);
	}

}
