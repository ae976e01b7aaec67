/*
 * Gives AnimationAdapter an animator that moves a row's translationX from the root view's width to
 * 0, so each bound row starts off the right edge of the window and slides into place.
 */
package com.ralnomex.recyclerviewflexibledivider;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Rows slide in from the right when they are bound.
public class SlideInRightAnimationAdapter extends AnimationAdapter {

	public SlideInRightAnimationAdapter(RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	protected Animator getAnimator(View view) {
		return ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f);
	}
}
