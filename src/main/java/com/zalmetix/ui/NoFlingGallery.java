/*
 * Gallery that discards the speed of a fling and substitutes a fixed velocity computed from the
 * default display's width, keeping only the horizontal direction. Every constructor calls init,
 * which sets the width and multiplier once.
 */
package com.zalmetix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Gallery;

public class NoFlingGallery extends Gallery {

	private static final String TAG = NoFlingGallery.class.getSimpleName(); 
	
	private int width;
	private double mult = 1.65d;
	
    public NoFlingGallery(Context context) {
        super(context);
        init();
    }

    public NoFlingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoFlingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
    	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	width = display.getWidth();
    	// Wider displays use 1.1 and narrower ones keep 1.65, so 480 pixels gives 528 and 320
    	// pixels also gives 528.
    	if (width > 320) {
    		mult = 1.1;
    	}
    }
    
    /** {@inheritDoc} */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		double newVelocity = width * mult;
		// A zero horizontal velocity is treated as positive.
		if (velocityX < 0) {
			newVelocity = -newVelocity;
		}
		return super.onFling(e1, e2, (float) newVelocity, velocityY);
	}

}
