/*
 * Every adapter call except binding goes straight to the wrapped adapter; after each bind, the
 * subclass's getAnimator supplies an animator for the row's view, which is timed and started here.
 * lastPosition is the position last animated and starts at -1, so position 0 always animates
 * first.
 */
package com.ralnomex.recyclerviewflexibledivider;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

// Wraps an adapter and animates each row when it is bound: only the first time a position shows
// when firstOnly is set, else every time.
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final RecyclerView.Adapter adapter;
	private Interpolator interpolator = new LinearInterpolator();
	private boolean firstOnly = true;
	private int lastPosition = -1;

	public AnimationAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	protected abstract Animator getAnimator(View view);

	public void setFirstOnly(boolean firstOnly) {
		this.firstOnly = firstOnly;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The wrapped adapter fills the row before the animation starts, so the animated view
		// already shows its content.
		adapter.onBindViewHolder(holder, position);
		// With firstOnly, once rows 0 to 5 have shown lastPosition is 5, so scrolling back to row
		// 3 skips the animation and reaching row 6 runs it.
		if (!firstOnly || position > lastPosition) {
			Animator animator = getAnimator(holder.itemView);
			animator.setDuration(300);
			animator.setInterpolator(interpolator);
			animator.start();
			lastPosition = position;
		}
	}

	@Override
	public int getItemCount() {
		return adapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}
}
