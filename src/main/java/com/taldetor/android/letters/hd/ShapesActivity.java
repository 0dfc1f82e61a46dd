/*
 * Runs the letter-building puzzle screen. Each task is built once by TaskFactory and keyed by
 * name. It is looked up through an index into the list from getLetters(), then shown as an outline
 * image plus the task's pieces in DrawView. DrawView reports back through TaskListener: a started
 * task hides the prev/next buttons, and a completed one fades the pieces out, fades the full
 * letter image in, and plays a compliment and the letter's name. The index is read from shared
 * preferences in onResume and written back in onPause. Field and button sizes are scaled to the
 * display once in onCreate.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Map;

import zok.android.letters.R;

public class ShapesActivity extends BaseActivity implements TaskListener {

	// Reference field size the puzzle is laid out for
	private static final int ORIGINAL_WIDTH = 1250;
	private static final int ORIGINAL_HEIGHT = 750;

	private ImageView mImage;
	private ImageView mOutline;
	private DrawView mDrawView;
	private Map<String, Task> mTaskMap;
	private View mPrevButton;
	private View mNextButton;
	private SharedPreferences mPreferences;
	private int mTaskIndex;
	/**
	 * Set on the first focus gain, so the first task and the intro sound are shown once per
	 * activity instance rather than on every later focus gain.
	 */
	private boolean mDirty;
	private Handler mHandler;
	private SoundManager mSoundManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shapes);
		setBackground(R.id.main_bg, "shapes_bg");

		// Holds the saved "taskIndex" and the "easy_positioning_enabled" setting read in
		// setupPositioning.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mHandler = new Handler();

		mPrevButton = findViewById(R.id.prev_button);
		mNextButton = findViewById(R.id.next_button);
		registerNavigationButtonListeners();

		mImage = (ImageView) findViewById(R.id.image);
		mOutline = (ImageView) findViewById(R.id.outline);
		mDrawView = (DrawView) findViewById(R.id.draw_view);
		mDrawView.setTaskListener(this);

		TaskFactory taskFactory = new TaskFactory(this);
		mTaskMap = taskFactory.createTasks();

		mSoundManager = SoundManager.getInstance(this);

		// Sizes come from the display metrics at creation only.
		setupDimensions();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stored index may be out of range for the current letter list; getTask() wraps it
		// back to 0. It is read first, so onPause stores it back even when the screen closes.
		mTaskIndex = mPreferences.getInt("taskIndex", 0);
		SoundManager manager = SoundManager.getInstance(this);
		// isInitialized turns true only after one of SoundManager's load methods has run reset();
		// without loaded sounds this screen closes instead of running.
		if (!manager.isInitialized()) {
			finish();
		} else {
			setupPositioning();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Without this flag every focus return would call showTask again and reset the puzzle
			// the user is working on.
			if (!mDirty) {
				mDirty = true;
				showTask();
				// The intro prompt plays 1000 ms after the first task appears.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mSoundManager.play("build_letters");
					}
				}, 1000);
			}
			// Navigation buttons are shown on every focus gain, including in the middle of a task.
			showNavigationButtons();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		storeTaskIndex();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from opening, so the menu key only toggles the
		// navigation buttons.
		toggleNavigation();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity result resets DrawView with the current task's pieces and reloads
		// its outline.
		showTask();
	}

	public void onTaskCompleted() {
		mImage.setImageResource(getTask().getImageResource());
		mImage.setVisibility(View.VISIBLE);
		mOutline.setVisibility(View.GONE);
		// DrawView fades from 1 to 0 while the finished image fades from 0 to 1; both start after
		// 500 ms, run 2000 ms and keep their final alpha through setFillAfter.
		mDrawView.startAnimation(createAnimation(1, 0));
		mImage.setVisibility(View.VISIBLE);
		mImage.startAnimation(createAnimation(0, 1));
		// The compliment plays after 500 ms, and playLetterName adds a further 1500 ms before the
		// letter's name.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mSoundManager.playCompliment();
				playLetterName(getTask().getName());
				showNavigationButtons();
			}
		}, 500);
	}

	public void onTaskStarted() {
		hideNavigationButtons();
	}

	private void showTask() {
		Task task = getTask();
		// Clearing the animations drops the fill-after alpha left by onTaskCompleted, so DrawView
		// is fully visible again for the new task.
		mImage.clearAnimation();
		mImage.setVisibility(View.GONE);
		mDrawView.reset(task.getPieces());
		mDrawView.clearAnimation();
		mDrawView.requestFocus();
		// Both image drawables are cleared before the new outline is loaded.
		releaseResources();
		mOutline.setImageResource(task.getOutlineResource());
		mOutline.setVisibility(View.VISIBLE);
	}

	private Task getTask() {
		if (mTaskIndex >= getLetters().size()) {
			mTaskIndex = 0;
		}
		return mTaskMap.get(getLetters().get(mTaskIndex));
	}

	private void hideNavigationButtons() {
		mPrevButton.setVisibility(View.GONE);
		mNextButton.setVisibility(View.GONE);
	}

	private void showNavigationButtons() {
		mPrevButton.setVisibility(View.VISIBLE);
		mNextButton.setVisibility(View.VISIBLE);
	}

	private void toggleNavigation() {
		if (mPrevButton.getVisibility() == View.VISIBLE) {
			hideNavigationButtons();
		} else {
			showNavigationButtons();
		}
	}

	private AlphaAnimation createAnimation(int fromAlpha, int toAlpha) {
		AlphaAnimation result = new AlphaAnimation(fromAlpha, toAlpha);
		result.setFillAfter(true);
		result.setDuration(2000);
		result.setStartOffset(500);
		return result;
	}

	private void registerNavigationButtonListeners() {
		mPrevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreviousTask();
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNextTask();
			}
		});
	}

	private void showNextTask() {
		// Must be computed before increaseIndex, which wraps the last index to 0. With 10 letters,
		// index 9 gives true and becomes 0, so outside the promo version the proposal is shown and
		// the index already points at the first letter.
		boolean lastLetter = mTaskIndex == getLetters().size() - 1;
		increaseIndex();
		if (!isPromoVersion() && lastLetter) {
			showFullVersionProposal();
		} else {
			showTask();
		}
	}

	private void showPreviousTask() {
		decreaseIndex();
		showTask();
	}

	private void increaseIndex() {
		// With 10 letters, index 9 becomes (9 + 1) % 10 = 0.
		mTaskIndex = (mTaskIndex + 1) % getLetters().size();
	}

	private void decreaseIndex() {
		// Adding the size before the modulo keeps the result non-negative: with 10 letters, index
		// 0 gives (0 - 1 + 10) % 10 = 9.
		mTaskIndex = (mTaskIndex - 1 + getLetters().size()) % getLetters().size();
	}

    /* Stores mTaskIndex in preferencies */
	private void storeTaskIndex() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("taskIndex", mTaskIndex);
		// commit() writes synchronously, so the index is stored before onPause returns.
		editor.commit();
	}

	private void releaseResources() {
		mImage.setImageDrawable(null);
		mOutline.setImageDrawable(null);
		System.gc();
	}

	private void setupPositioning() {
		boolean easyPositioningEnabled = mPreferences.getBoolean("easy_positioning_enabled", true);
		// sDestEpsilon is 20 when the setting is on (the default) and 10 when it is off.
		int factor = easyPositioningEnabled ? 2 : 1;
		Piece.sDestEpsilon = 10 * factor;
	}

	private void playLetterName(final String letter) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The name plays only if the same task is still shown after 1500 ms, so moving to
				// another letter in that time skips it.
				if (getTask().getName().equals(letter)) {
					mSoundManager.play(letter);
				}
			}
		}, 1500);
	}

	private void setupDimensions() {
		setupPuzzleDimensions();
		setupButtonDimensions();
	}

	private void setupButtonDimensions() {
		setupButtonDimensions(mNextButton);
		setupButtonDimensions(mPrevButton);
	}

	private void setupButtonDimensions(View button) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
		// 128 is a button dimension for 1125 screen height
		int size = (int) (128 * Math.min(1, getDisplayMetrics().heightPixels / 1125.0f));
		lp.width = size;
		lp.height = size;
	}

	private void setupPuzzleDimensions() {
		DisplayMetrics displaymetrics = getDisplayMetrics();
		int screenHeight = displaymetrics.heightPixels;
		int screenWidth = displaymetrics.widthPixels;

		Piece.FIELD_WIDTH = ORIGINAL_WIDTH;
		Piece.FIELD_HEIGHT = ORIGINAL_HEIGHT;

		// The field stays at 1250x750 only when the screen is at least that large and no wider
		// than 1800 px. For example, 1280x800 is unchanged, while 2560x1600 is scaled.
		if (screenWidth < ORIGINAL_WIDTH
				|| screenHeight < ORIGINAL_HEIGHT
				|| screenWidth > ORIGINAL_WIDTH + 550) {
			// Taking the smaller ratio fits both dimensions and keeps the 5:3 shape. For 800x480
			// the ratio is 0.64 and the field is 800x480; for 2560x1600 it is 2.048 and the field
			// is 2560x1536.
			float ratio = Math.min(screenWidth / (float) ORIGINAL_WIDTH,
					screenHeight / (float) ORIGINAL_HEIGHT);
			int width = (int) (ORIGINAL_WIDTH * ratio);
			int height = (int) (ORIGINAL_HEIGHT * ratio);
			Piece.FIELD_WIDTH = width;
			Piece.FIELD_HEIGHT = height;
			findViewById(R.id.task_container).setLayoutParams(
					new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

			// DrawView gets the same ratio only in this branch; at the reference size
			// setScalingRatio is not called.
			mDrawView.setScalingRatio(ratio);
		}
	}
}
