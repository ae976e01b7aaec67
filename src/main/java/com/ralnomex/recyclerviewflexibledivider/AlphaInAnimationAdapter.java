/*
 * Gives AnimationAdapter an animator that takes a row's alpha from fully transparent to opaque;
 * the base class sets its duration and interpolator and starts it.
 */
package com.ralnomex.recyclerviewflexibledivider;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Rows fade in when they are bound.
public class AlphaInAnimationAdapter extends AnimationAdapter {

	public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	protected Animator getAnimator(View view) {
		return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
	}
}
