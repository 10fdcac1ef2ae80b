/*
 * An ImageView whose two constructors both load the animation drawable and queue its start, so XML
 * inflation and construction in code behave the same.
 */
package ph.com.calmebex.updater;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the loading screen that plays smart_loading_animation once it is shown.
 */
public final class SmartLoadingView extends ImageView {

	AnimationDrawable animation;

	public SmartLoadingView(Context context) {
		super(context);
		init();
	}

	public SmartLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setImageResource(Drawables.smart_loading_animation);
		// The cast holds only if smart_loading_animation is an animation-list drawable; the
		// reference is kept in a package-visible field.
		animation = (AnimationDrawable) getDrawable();
		// started once the view is attached and its message queue runs
		post(new LoadingAnimationStarter(this));
	}
}
