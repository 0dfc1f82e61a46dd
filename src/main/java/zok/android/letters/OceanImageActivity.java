/*
 * Shows one prize image over an underwater background on each resume, stepping through a list
 * shuffled once per process and shared by all instances through static fields. A touch plays a
 * bell, opens FishingActivity and closes this screen.
 */
package zok.android.letters;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OceanImageActivity extends BaseActivity {
	private ImageView mImageView;
	private static List<Integer> RESOURCES = Arrays.asList(new Integer [] {
		R.drawable.prize_1,
		R.drawable.prize_2,
		R.drawable.prize_3,
		R.drawable.prize_4,
		R.drawable.prize_5,
		R.drawable.prize_6,
		R.drawable.prize_7,
		R.drawable.prize_8,
		R.drawable.prize_9,
		R.drawable.prize_10,
		R.drawable.prize_11,
		R.drawable.prize_12,
		R.drawable.prize_13,
		R.drawable.prize_14,
		R.drawable.prize_15,
		R.drawable.prize_16,
	});
	/**
	 * Static, so the order carries on across instances of the activity instead of restarting.
	 */
	private static int sIndex;
	
	static {
		// Shuffled once when the class loads; the list from Arrays.asList has a fixed size but
		// allows reordering.
		Collections.shuffle(RESOURCES);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ocean_image);
		
		findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("underwater"));
		mImageView = (ImageView) findViewById(R.id.image);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
        mImageView.setImageResource(RESOURCES.get(sIndex));
        // Wraps with modulo: after index 15, the 16th image, the next resume shows index 0.
        sIndex = (sIndex + 1) % RESOURCES.size();
        SoundManager.getInstance(this).play("magic_bell");
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only the initial press reacts; moves and releases return false and are left to default
    	// handling.
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		SoundManager.getInstance(this).play("magic_bell");
    		startActivity(new Intent(this, FishingActivity.class));
    		finish();
    		return true;
    	}
    	
    	return false;
    }
}
