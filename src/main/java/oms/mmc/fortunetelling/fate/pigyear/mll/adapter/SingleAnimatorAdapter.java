package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.AnimatorAdapter;

/**
 * For subclasses that need a single animator, which is wrapped in a one-element array.
 */
public abstract class SingleAnimatorAdapter extends AnimatorAdapter{

	public SingleAnimatorAdapter(BaseAdapter adapter) {
		super(adapter);
	}

	protected abstract Animator createAnimator(ViewGroup parent, View view);
	
	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[] {createAnimator(parent, view)};
	}

}
