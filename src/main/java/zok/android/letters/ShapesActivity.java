/*
 * Screen where the child builds a letter from pieces dragged in a DrawView over the letter's
 * outline. onCreate wires the views and loads every task by name through TaskFactory; onResume
 * restores the saved index, applies the vibration and positioning preferences and shows the
 * current task. DrawView reports back through TaskListener: onTaskStarted hides the arrows, and
 * onTaskCompleted fades to the finished picture, says the letter and brings the arrows back.
 * onPause saves the index, and the order of tasks follows getLetters(), whose names are looked up
 * in the task map.
 */
package zok.android.letters;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.Map;

public class ShapesActivity extends BaseActivity implements TaskListener {
	private View mPrevButton;
	private View mNextButton;
	private DrawView mDrawView;
	private ImageView mOutline;
	private ImageView mImage;
	private int mTaskIndex;
	private Map<String, Task> mTaskMap;
	private SharedPreferences mPreferences;
	private Handler mHandler; // for UI actions to be run delayed
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shapes);
		findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("shapes"));
		// The hardware volume keys then adjust the music stream, which is the stream
		// SoundManager's pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mHandler = new Handler();
		
		mPrevButton = findViewById(R.id.prev_button);
		mNextButton = findViewById(R.id.next_button);
		registerNavigationButtonListeners();

		mImage = (ImageView) findViewById(R.id.image);
        mOutline = (ImageView) findViewById(R.id.outline);
		mDrawView = (DrawView) findViewById(R.id.draw_view);
		mDrawView.setTaskListener(this);
		// Keys are the task names from letters.json; getTask looks them up by the entries of
		// getLetters(), so a listed letter with no matching name gives a null task.
		mTaskMap = new TaskFactory(this).createTasks();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A stored index may be out of range for the current letter list; getTask wraps it
		// back to 0. It is read first, so onPause stores it back even when the screen closes.
		mTaskIndex = mPreferences.getInt("taskIndex", 0);
		// If no SoundManager load method has run yet, the screen is closed rather than shown
		// without sounds.
		if (!SoundManager.getInstance(this).isInitialized()) {
			finish();
		} else {
			mDrawView.setVibrationOnDragStartEnabled(mPreferences.getBoolean("vibration_on_drag_start_enabled", true));
			mDrawView.setVibrationOnMatchEnabled(mPreferences.getBoolean("vibration_on_match_enabled", true));
			setupPositioning();

			showTask();
			showNavigationButtons();
		}
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Each time the window regains focus, the instruction sound is posted to play one second
    	// later on the UI thread.
    	if (hasFocus) {
    		mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					play("build_letters");
				}
			}, 1000);
    	}
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		storeTaskIndex();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu key toggles the arrows; returning false keeps the options menu itself from
		// appearing.
		toggleNavigation();
		return false;
	}

	@Override
	public void onTaskCompleted() {
		mImage.setImageResource(getTask().getImageResource());
		mImage.setVisibility(View.VISIBLE);
		mOutline.setVisibility(View.GONE);

		// Cross-fade: the draw view fades from opaque to clear while the finished image fades in,
		// both over 2 s after a 0.5 s wait.
		mDrawView.startAnimation(createAnimation(1, 0));
		mImage.setVisibility(View.VISIBLE);
		mImage.startAnimation(createAnimation(0, 1));
		
		final String letter = getTask().getName();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// play the letter only if the task has not been switched meanwhile
				if (getTask().getName().equals(letter)) {
					play(letter);
				}
				
				// The arrows return even if the letter changed, because onTaskStarted hid them.
				showNavigationButtons();
			}
		}, 500);
	}
	
	@Override
	public void onTaskStarted() {
		hideNavigationButtons();
	}

	/**
	 * clearAnimation is needed because the fill-after fades from onTaskCompleted would otherwise
	 * keep both views at their final alpha. Old drawables are released before the new outline is
	 * set.
	 */
	private void showTask() {
		final Task task = getTask();
		mImage.clearAnimation();
		mImage.setVisibility(View.GONE);
		mDrawView.reset(task.getPieces());
		mDrawView.clearAnimation();
		mDrawView.requestFocus();
		releaseResources();
        mOutline.setImageResource(task.getOutlineResource());
        mOutline.setVisibility(View.VISIBLE); 
	}
	
	/**
	 * The wrap is written back to the field. For example, with 8 letters and a stored index of 9,
	 * the index becomes 0 and the first letter's task is returned.
	 */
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

	/**
	 * Arguments are 0 or 1 here, meaning fully clear or fully opaque; fill-after holds the end
	 * alpha until clearAnimation is called.
	 */
	private AlphaAnimation createAnimation(int fromAlpha, int toAlpha) {
		final AlphaAnimation result = new AlphaAnimation(fromAlpha, toAlpha);
		result.setFillAfter(true);
		result.setDuration(2000);
		result.setStartOffset(500);
		
		return result;
	}

	private void registerNavigationButtonListeners() {
		mPrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreviousTask();
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextTask();
			}
		});
	}

	/**
	 * At the last letter it calls showFullVersionProposal and then still wraps around: with 8
	 * letters at index 7, the index becomes 0.
	 */
	private void showNextTask() {
		if (mTaskIndex == (getLetters().size() - 1)) {
			showFullVersionProposal();
		}
		
		increaseIndex();
		showTask();
	}

	private void showPreviousTask() {
		decreaseIndex();
		showTask();
	}
	
	private void increaseIndex() {
		mTaskIndex = (mTaskIndex + 1) % (getLetters().size());
	}

	/**
	 * The size is added before the modulo because Java's % keeps the dividend's sign: from index 0
	 * with 8 letters, (0 - 1 + 8) % 8 = 7.
	 */
	private void decreaseIndex() {
		mTaskIndex = (mTaskIndex - 1 + (getLetters().size())) % (getLetters().size());
	}
	
    private void storeTaskIndex() {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putInt("taskIndex", mTaskIndex);
    	// commit writes synchronously, so the index is saved before onPause returns.
    	editor.commit();
	}
    
    /**
     * Both image views drop their drawables and a garbage collection is requested before the next
     * outline is loaded; System.gc is only a request.
     */
    private void releaseResources() {
    	mImage.setImageDrawable(null);
        mOutline.setImageDrawable(null);
        System.gc();
    }
    
	private void setupPositioning() {
		boolean easyPositioningEnabled = mPreferences.getBoolean("easy_positioning_enabled", true);
		// This writes the static Piece.sDestEpsilon, shared by every piece: 10 with easy
		// positioning on, which is the default, otherwise 5.
		Piece.sDestEpsilon = (easyPositioningEnabled ? 2 : 1) * 5;
	}
}
