/*
 * Animator update listener that copies each animated integer into the view's layout height and
 * reapplies the layout params, so the view is laid out at that height on every frame.
 */
package ph.com.gartevex.raincheck.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

final class HeightUpdateListener implements 
	ValueAnimator.AnimatorUpdateListener {
	private final View view;
    final ExpandCollapse owner;

    HeightUpdateListener(
    		ExpandCollapse owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast holds because ExpandCollapse builds its animators with ValueAnimator.ofInt.
        int value = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value;
        view.setLayoutParams(layoutParams);
    }
}
