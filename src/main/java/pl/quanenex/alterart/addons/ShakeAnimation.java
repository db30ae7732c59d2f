package pl.quanenex.alterart.addons;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shakes a view sideways: three swings of up to 10 px within half a second.
 */
public class ShakeAnimation extends Animation {

	public ShakeAnimation() {
		setDuration(500);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setTranslate((float) (10 * Math.sin(interpolatedTime * 6 * Math.PI)), 0);
	}
}
