/*
 * Process-wide singleton that loads and plays short sounds through one SoundPool. Each
 * loadSoundsFor… method first calls reset, which replaces the pool, empties the name-to-id map,
 * preloads a random compliment and marks the manager initialized. It then adds that screen's
 * sounds, found by name among the R.raw fields. play ignores names that are not loaded, so a load
 * method must run first, and autoPause pauses only the last stream started.
 */
package zok.android.letters;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap = new HashMap<String, Integer>();
	private Context mContext;
	private static final Random RANDOM = new Random();
	private static final int COMPLIMENTS_COUNT = 28;
	private String mNextCompliment;
	private static SoundManager sInstance;
	private boolean mInitialized;
	private int mStreamId;

	private SoundManager(Context context) {
		this.mContext = context;
	}
	
	public static SoundManager getInstance(Context context) {
		if (sInstance == null) {
			// The first context passed is kept for all later loads; contexts from later calls are
			// ignored.
			sInstance = new SoundManager(context);
		}
		
		return sInstance;
	}
	
	public boolean isInitialized() {
		return mInitialized;
	}
	
	void loadSoundsForLearningLetter() {
		reset();
		
		for (String letter: getLetters()) {
			addSound(letter);
			addSound("little_" + letter);
		}
	}
	
	void loadSoundsForShapes() {
		reset();
		
		addSound("click1");
		addSound("build_letters");
		for (String letter: getLetters()) {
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
		for (String letter: getLetters()) {
			addSound("catch_" + letter);
		}
		addMoreSounds();
	}
	
	void loadSoundsForLettersInCotext() {
		reset();
		
		addSound("magic_bell");
		for (String letter: getLetters()) {
			addSound("find_" + letter);
		}
		addMoreSounds();
	}
	
	public void play(String letter) {
		// Playback is at 0.99 volume on both sides, priority 1, no loop and normal rate; the
		// stream id is kept for autoPause.
		if (mSoundPoolMap.containsKey(letter)) {
			mStreamId = mSoundPool.play(mSoundPoolMap.get(letter), 0.99f, 0.99f, 1, 0, 1f);
		}
	}
	
	public void playCompliment() {
		// The compliment played was chosen and loaded earlier, and the next one is loaded now, so
		// it has time to load before it is needed.
		play(mNextCompliment);
		loadRandomCompliment();
	}

	public void addSound(String letter) {
		// A name already in the map is not loaded again. A name with no matching R.raw field ends
		// in a RuntimeException.
		if (!mSoundPoolMap.containsKey(letter)) {
			try {
				addSound(letter, R.raw.class.getField(letter).getInt(null));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public void autoPause() {
		if (mSoundPool != null) {
			mSoundPool.pause(mStreamId);
		}
	}
	
	private void addSound(String letter, int resourceId) {
		mSoundPoolMap.put(letter, mSoundPool.load(mContext, resourceId, 1));
	}

	private List<String> getLetters() {
		List<String> result = new ArrayList<String>();
		Collections.addAll(result, BaseActivity.A_H);
		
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
		// The old pool is released first; the new one plays up to 4 streams at once.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	    mSoundPoolMap.clear();
	    System.gc();
	    
	    loadRandomCompliment();
	    
	    mInitialized = true;
	}
	
	private void loadRandomCompliment() {
	    // nextInt(28) gives 0 to 27, so the name runs from correct1 to correct28.
	    mNextCompliment = "correct" + (RANDOM.nextInt(COMPLIMENTS_COUNT) + 1);
	    addSound(mNextCompliment);
	}
}
