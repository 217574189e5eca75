package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.AnimatorAdapter;

public class ScaleAnimatorAdapter extends AnimatorAdapter{
	
	private float scaleFactor;
	private long delayMillis;
	private long durationMillis;
	
	/**
	 * Defaults to a 100 ms delay and a 500 ms duration.
	 */
	public ScaleAnimatorAdapter(BaseAdapter adapter, float scaleFactor) {
		this(adapter, scaleFactor, 100, 500);
	}
	
	public ScaleAnimatorAdapter(BaseAdapter adapter, float scaleFactor, long delay, long durationMillis) {
		super(adapter);
		this.scaleFactor = scaleFactor;
		this.delayMillis = delay;
		this.durationMillis = durationMillis;
	}

	@Override
	protected long getDelayMillis() {
		return delayMillis;
	}
	@Override
	protected long getDurationMillis() {
		return durationMillis;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// Both axes get the same values, so scaling stays uniform: from scaleFactor up to 1.2,
		// then settling at 1.
		return new ObjectAnimator[] {ObjectAnimator.ofFloat(view, "scaleX", new float[] { scaleFactor, 1.2f, 1f }), ObjectAnimator.ofFloat(view, "scaleY", new float[] { scaleFactor, 1.2f, 1f })};
	}

}
