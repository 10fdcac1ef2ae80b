package ph.com.gartevex.raincheck.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Animates a view's layout height between zero and its full measured height. The listener set up
 * by prepareExpand must have fired before expand is called.
 */
public final class ExpandCollapse {
	View view;
	ValueAnimator expandAnimator;
	ValueAnimator collapseAnimator;
    
    public ExpandCollapse(View view) {
        this.view = view;
    }

    /**
     * Sets up a pre draw listener that hides and measures the view to obtain
     * its full height, and prepares the expand animator from that height.
     */
    public final void prepareExpand() {
        view.getViewTreeObserver().addOnPreDrawListener(new MeasureOnPreDraw(this));
    }
	
	/**
	 * expandAnimator is only set once MeasureOnPreDraw has run.
	 */
	public final void expand() {
		// A running collapse is ended first, so its end does not hide the expanding view.
		if (collapseAnimator != null)
			collapseAnimator.cancel();
		view.setVisibility(View.VISIBLE);
        expandAnimator.start();
	}
	
	public final void collapse() {
		// Collapses from the current on-screen height. Each call builds a fresh animator, which
		// hides the view when it ends.
		int initialHeight = view.getHeight();
        ValueAnimator animator = collapseAnimator = createHeightAnimator(view, initialHeight, 0);

        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {    
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Height=0, but it set visibility to GONE
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) { 
            }

            @Override
            public void onAnimationStart(Animator animation) { 
            }
        });

        animator.start();
	}

    /**
     * On every frame, the animated value is written into the view's layout height.
     */
    final ValueAnimator createHeightAnimator(View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new HeightUpdateListener(this, view));
        return animator;
    }
}
