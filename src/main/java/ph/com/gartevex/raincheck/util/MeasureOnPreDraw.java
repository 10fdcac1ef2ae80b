/*
 * One-shot pre-draw listener that measures an ExpandCollapse view's natural height and builds its
 * expand animator from 0 to that height; expand() needs that animator, so it can run only after
 * this listener has.
 */
package ph.com.gartevex.raincheck.util;

import android.view.View;
import android.view.ViewTreeObserver;

final class MeasureOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
	final ExpandCollapse owner;

    MeasureOnPreDraw(
    		ExpandCollapse owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
    	// The listener removes itself first so it runs once, and returning true lets the frame
    	// draw.
    	owner.view.getViewTreeObserver().removeOnPreDrawListener(this);

    	owner.view.setVisibility(View.GONE);
    	// Unspecified specs let the view report its full content height, unbounded by its parent.
    	int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	owner.view.measure(widthSpec, heightSpec);

        owner.expandAnimator = owner.createHeightAnimator(
        		owner.view, 0, owner.view.getMeasuredHeight());
        return true;
    }
}
