package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.a.a_2;

/**
 * For subclasses that need a single animator, which is wrapped in a one-element array.
 */
public abstract class SingleAnimatorAdapter extends AnimatorBaseAdapter{

	public SingleAnimatorAdapter(BaseAdapter adapter) {
		super(adapter);
	}

	protected abstract a_2 createAnimator(ViewGroup parent, View view);
	
	@Override
	public a_2[] getAnimators(ViewGroup parent, View view) {
		return new a_2[] {createAnimator(parent, view)};
	}

}
