/*
 * Runs a letter-finding game in which a word is laid out as tappable letter tiles and the child
 * must tap every tile showing the task's letter. Each task takes a letter from getRandomLetter and
 * a word containing it from getNextRandomWord, which draws from mWords and moves each chosen word
 * into mUsedWords. onClick judges taps, with sleep() blocking further taps while feedback plays.
 * When no occurrences remain, finishAndShowNextTask slides the tiles out, and the last tile's
 * animation end starts the next task, adding a sticker after every fifth completed task.
 */
package com.taldetor.android.letters.hd;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import zok.android.letters.R;

public class LettersInContextActivity extends BaseActivity implements View.OnClickListener {
	private static final int ANSWER_ANIMATION_DURATION = 100;
	/**
	 * Word pool in mixed case; getWord lowercases each word before searching it, so the task
	 * letter is expected in lower case.
	 */
	private static String[] WORDS = {
        "Ankle", "Ant", "Apple", "Apron", "Avid",
        "Baby", "Back", "Bag", "Ball", "Bat", "Bee", "Belt", "Bent", "Best", "Bold", "Boots", "Box", "Broken",
        "Cab", "Candle", "Cape", "Cat", "Celery", "Chair", "Cheeks", "Chimp", "Chubby", "Coffee", "Cold", "Costly", "Crazy",
        "Dad", "Decent", "Deer", "Dense", "Disc", "Dizzy", "Dog", "Door", "Drab", "Dress", "Duck",
        "Eager", "Ear", "Early", "Egg", "Engine", "Eye", "Eyes",
        "Face", "Fat", "Feet", "Fish", "Flashy", "Fly", "Fox", "Frog",
        "Game", "Giant", "Gift", "Girl", "Gloves", "Golf", "Good", "Goofy", "Goose", "Great", "Gums",
        "Hair", "Hand", "Hasty", "Hat", "Hawk", "Heavy",  "Herb", "Hockey", "Hot", "Huge",
        "Ice", "Icy", "Insect", "Iris", "Ivy",
        "Jagged", "Jaguar", "Jam", "Jaw", "Jeans", "Jet", "Jolly", "Joy", "Judo", "Jug", "Jumbo", "Jumpy", "Junior",
        "Kids", "Kind", "Kite", "Knees", "Known",
        "Lame", "Leaf", "Left", "Leg", "Lively", "Long", "Lost", "Lovely",
        "Major", "Mango", "Meteor", "Modest", "Moon", "Mouth", "Mug",
        "Net",
        "Old", "Orange", "Oyster",
        "Pen", "Pie", "Plain", "Pretty",
        "Quilt",
        "Rabbit", "Red", "Ride", "Robe", "Robot", "Roof",
        "Sofa", "Star", "Sun",
        "Tap", "Tie", "Tiger",
        "Useful",
        "Vase", "Vest", "Vital",
        "Warm", "Wasp", "Watch", "Weird", "Worm",
        "Zany", "Zebra", "Zesty", "Zigzag", "Zip",
	};
	
	/**
	 * Sticker drawables, shuffled once in onCreate and then handed out in that order by
	 * mStickerIndex.
	 */
	private List<Integer> mStickerResources = new ArrayList<Integer>(Arrays.asList(new Integer[] {
		R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5,
		R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10,
		R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15,
		R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20, 
	}));
	private LinearLayout mContainer;
	private LinearLayout mStickerContainer;
	/**
	 * Position of the next sticker to show; addSticker wraps it to 0 after the 20th sticker.
	 */
	private int mStickerIndex;
	private String mLetter;
	/**
	 * Tasks completed since the last sticker; reset to 0 when it reaches 5.
	 */
	private int mTaskCounter;
	private Handler mHandler;
	/**
	 * Tiles of the task letter not yet tapped; counted in showNextTask and lowered by each right
	 * tap.
	 */
	private int mLetterOccurences;
	/**
	 * True while answer feedback plays; onClick ignores every tap until the delayed reset in
	 * sleep() clears it.
	 */
	private boolean mSleeping; 
	private Set<String> mWords;
	private Set<String> mUsedWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.letters_in_context);
		mContainer = (LinearLayout) findViewById(R.id.letters_container);
		mStickerContainer = (LinearLayout) findViewById(R.id.sticker_container);
		findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("blackboard"));
		
		mHandler = new Handler();
		// Copied into a HashSet so words can be removed as they are used; duplicate entries would
		// collapse into one.
		mWords = new HashSet<String>(Arrays.asList(WORDS));
		mUsedWords = new HashSet<String>();
		
		Collections.shuffle(mStickerResources);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
        // Without initialized sounds the activity closes instead of starting a task.
        if (!SoundManager.getInstance(this).isInitialized()) {
        	finish();
        } else {
        	// Every resume starts a fresh task, so returning to the screen replaces the word in
        	// progress.
        	showNextTask();
        }
    }
	
	public void onClick(View v) {
		if (!mSleeping) {
			TextView view = (TextView) v;
			// Lowercased with Locale.US so the comparison with mLetter does not depend on the
			// device locale.
			String letter = view.getText().toString().toLowerCase(Locale.US);
			if (!letter.equals(mLetter)) {
				// The 3 s block covers the try-again prompt posted 2.5 s later, so no tap can
				// interrupt it.
				sleep(3000);
				animateWrongAnswer(view);
				play("wrong_" + letter);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						play("try_again_" + mLetter);
					}}, 2500);
			} else {
				sleep(1000);
				animateRightAnswer(view);
				// A found tile stops responding, so it counts once.
				view.setOnClickListener(null);
				mLetterOccurences--;
				// For "Apple" with letter "p" the count starts at 2: the first right tap leaves 1
				// and plays "more_1", and the second leaves 0, which plays a compliment and moves
				// on after 1 s.
				if (mLetterOccurences > 0) {
					play("more_" + mLetterOccurences);
				} else {
					playCompliment();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							finishAndShowNextTask();
						}}, 1000);
				}
			}
		}
	}
	
	/**
	 * Turns the tile red and builds a 50 ms rise of 20 px plus a 50 ms return, passed to
	 * AnimationUtils.startAnimationChain.
	 */
	private void animateWrongAnswer(TextView v) {
		v.setTextColor(Color.RED);
		int value = -20;
        TranslateAnimation a1 = new TranslateAnimation(0, 0, 0, value);
        a1.setDuration(50);
        a1.setInterpolator(new DecelerateInterpolator(1.0f));
        
        TranslateAnimation a2 = new TranslateAnimation(0, 0, value, 0);
        a2.setDuration(50);
        a2.setInterpolator(new AccelerateInterpolator(1.0f));
        
        AnimationUtils.startAnimationChain(v, a1, a2);
	}
	
	private void animateRightAnswer(TextView v) {
		v.setTextColor(Color.GREEN);
		// Grows to 120% around the tile's centre, then one reversed repeat shrinks it back, 300 ms
		// in all.
		ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new AccelerateInterpolator());
        scale.setRepeatCount(1);
        scale.setDuration(150);
        scale.setRepeatMode(Animation.REVERSE);
        v.startAnimation(scale);
	}
	
	private void showNextTask() {
		mLetter = getRandomLetter();
		String word = getNextRandomWord(mLetter);
		mLetterOccurences = 0;
		mContainer.removeAllViews();
		// The font is loaded from assets again on every task.
		Typeface font = Typeface.createFromAsset(getAssets(), "GEOMETRI.ttf");
		int counter = 0;
    	for(int i = 0; i < word.length(); i++) {
    		String letter = String.valueOf(word.charAt(i));
    		// Counted without regard to case, so for "Apple" with "a" the capital A counts as an
    		// occurrence.
    		if (letter.equalsIgnoreCase(mLetter)) {
    			mLetterOccurences++;
    		}
    		TextView text = new TextView(this);
			text.setTypeface(font);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
			text.setTextColor(Color.WHITE);
			text.setPadding(5, 5, 5, 5);
			text.setText(letter);
			text.setOnClickListener(this);
    		mContainer.addView(text);
    		// Tiles drop in staggered by 150 ms, so the fourth tile starts after 450 ms.
    		text.startAnimation(createMoveInAnimation(counter * 150));
    		counter++;
    		
    		// A wrong tap can only hit one of this word's letters, so exactly those "wrong_"
    		// sounds are loaded.
    		SoundManager.getInstance(this).addSound("wrong_" + letter.toLowerCase(Locale.US));
    	}
    	play("find_" + mLetter);
    	// Loaded ahead of the try-again prompt that onClick plays after a delay.
    	SoundManager.getInstance(this).addSound("try_again_" + mLetter.toLowerCase(Locale.US));
	}
	
	/**
	 * Prefers words not used yet and falls back to used ones, so words repeat only once no unused
	 * word contains the letter; returns null if no word in either set contains it.
	 */
	private String getNextRandomWord(String letter) {
		String word = getWord(mWords, letter);
		if (word == null) {
			word = getWord(mUsedWords, letter);
		}
		if (word != null) {
			// On the fallback path the word is already in mUsedWords, so this add changes nothing.
			mUsedWords.add(word);
			mWords.remove(word);
		}
		return word;
	}
	
	/**
	 * Shuffles a copy so the first matching word is a random choice; the source set is left
	 * unchanged.
	 */
	private String getWord(Set<String> source, String letter) {
		List<String> list = new ArrayList<String>(source);
		Collections.shuffle(list);
		for(String word : list) {
			if (word.toLowerCase(Locale.US).contains(letter)) {
				return word;
			}
		}
		return null;
	}
	
	private void finishAndShowNextTask() {
		mTaskCounter++;
		// Tiles fall out after 1 s with a 150 ms stagger, and their listeners are removed so no
		// tap counts during the exit.
		for(int i = 0; i < mContainer.getChildCount(); i++) {
			View v = mContainer.getChildAt(i);
			v.startAnimation(createMoveOutAnimation(1000 + i * 150));
			v.setOnClickListener(null);
		}
		// The last tile starts latest, so its animation ends last and is the one that triggers the
		// next task; at least one tile is assumed.
		View last = mContainer.getChildAt(mContainer.getChildCount() - 1);
		last.getAnimation().setAnimationListener(new AnimationListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After every fifth completed task a sticker is awarded and the count restarts.
				if (mTaskCounter >= 5) {
					mTaskCounter = 0;
					addSticker();
				}
				showNextTask();
			}
			
		});
	}
	
	/**
	 * Slides a tile down by the container's height in 500 ms; setFillAfter keeps it out of view
	 * until showNextTask removes the views.
	 */
	private Animation createMoveOutAnimation(int offset) {
        TranslateAnimation animation;
		animation = new TranslateAnimation(0, 0, 0, mContainer.getHeight());
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartOffset(offset);
        
        return animation;
	}
	
	private Animation createMoveInAnimation(int offset) {
        TranslateAnimation animation;
		// Starts a tile one container height above its place and brings it down to rest in 500 ms.
		animation = new TranslateAnimation(0, 0, -mContainer.getHeight(), 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartOffset(offset);
        
        return animation;
	}
	
	private void addSticker() {
		// Once 8 stickers are shown the row is cleared, so the ninth starts a new row.
		if (mStickerContainer.getChildCount() >= 8) {
			mStickerContainer.removeAllViews();
		}
		
		// After all 20 stickers the same shuffled order repeats.
		if (mStickerIndex >= mStickerResources.size()) {
			mStickerIndex = 0;
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setPadding(5, 5, 5, 5);
		imageView.setImageResource(mStickerResources.get(mStickerIndex));
		mStickerContainer.addView(imageView);
		play("magic_bell");
		
		mStickerIndex++;
	}
	
	/**
	 * Sets the flag and posts a runnable that clears it after millis, reopening onClick.
	 */
	private void sleep(long millis) {
		mSleeping = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mSleeping = false;
			}
		}, millis);
	}
}
