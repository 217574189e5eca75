/*
 * Shows a zodiac article as an expandable list with an optional header. When content is set, the
 * header holds the icon for the chosen zodiac position and the content text, and the icon pops in
 * with a scale animation. Titles and item lists come from the "titles" and "content" entries of
 * the constructor's map. position is saved and restored across recreation.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;

@SuppressLint("ValidFragment")
public class ShengxiaoFragment extends ArticleFragment {
	/**
	 * Twelve icons in order; position indexes this array directly, so it must be 0 to 11.
	 */
	private int[] zodiacIcons = { R.drawable.mll_shengxiao_normal1,R.drawable.mll_shengxiao_normal2,R.drawable.mll_shengxiao_normal3,
			R.drawable.mll_shengxiao_normal4,R.drawable.mll_shengxiao_normal5,R.drawable.mll_shengxiao_normal6,
			R.drawable.mll_shengxiao_normal7,R.drawable.mll_shengxiao_normal8,R.drawable.mll_shengxiao_normal9,
			R.drawable.mll_shengxiao_normal10,R.drawable.mll_shengxiao_normal11,R.drawable.mll_shengxiao_normal12
	};
	
	private int position;

	public ShengxiaoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// If the key is missing, getInt returns 0, which selects the first icon.
			position = savedInstanceState.getInt("position");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	public ShengxiaoFragment(String content,Map<String, List<String>> data, int position) {
		super(content, data.get("titles"), data.get("content"));
		this.position = position;
	}

	@Override
	public void addHeader(AnimatedExpandableListView listView) {
		if (content != null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.mll_shengxiao_head_layout, null);
			ImageView imageView = view.findViewById(R.id.mll_shengxiao_head_img);
			imageView.setBackgroundResource(zodiacIcons[position]);
			TextView textView = view.findViewById(R.id.mll_shengxiao_head_zhenyan_content);
			textView.setText(content);

			 // Keyframes hold the icon at scale 0, then overshoot and settle on 1. Nine values
			 // over 500 ms give eight steps of 62.5 ms, so after the 300 ms delay the icon stays
			 // hidden for another 125 ms.
			 ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", new float[] { 0f, 0f, 0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f });
			 ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", new float[] { 0f, 0f, 0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f });
			
			 // Scale is set to 0 at once, so the icon is not drawn at full size during the start
			 // delay.
			 ViewHelper.setScaleX(imageView, 0f);
			 ViewHelper.setScaleY(imageView, 0f);
			 AnimatorSet animatorSet = new AnimatorSet();
			 animatorSet.play(scaleX).with(scaleY);
			 animatorSet.setStartDelay(300l);
			 animatorSet.setDuration(500L);
			 animatorSet.start();

			// The header is added right away while the animation is still pending; when content is
			// null, no header is added.
			listView.addHeaderView(view);
		}
	}
}
