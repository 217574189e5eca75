/*
 * Adds an animated header to an ArticleFragment list: a zodiac picture chosen by index, and a text
 * block. The picture pops in from zero scale. The constructor takes the section titles and bodies
 * from the map under the keys titles and content. The zodiac index is kept in the instance state
 * so a recreated fragment shows the same picture.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;

@SuppressLint("ValidFragment")
public class ShengXiaoFragment extends ArticleFragment {

	/**
	 * Twelve pictures indexed 0 to 11; zodiacIndex must stay in this range or addHeader throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] headImages = new int[] {
	        R.drawable.mll_shengxiao_normal1,
			R.drawable.mll_shengxiao_normal2,
			R.drawable.mll_shengxiao_normal3,
			R.drawable.mll_shengxiao_normal4,
			R.drawable.mll_shengxiao_normal5,
			R.drawable.mll_shengxiao_normal6,
			R.drawable.mll_shengxiao_normal7,
			R.drawable.mll_shengxiao_normal8,
			R.drawable.mll_shengxiao_normal9,
			R.drawable.mll_shengxiao_normal10,
			R.drawable.mll_shengxiao_normal11,
			R.drawable.mll_shengxiao_normal12 };

	private int zodiacIndex = 0;

	public ShengXiaoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			zodiacIndex = savedInstanceState.getInt("zodiacIndex");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("zodiacIndex", zodiacIndex);
	}

	public ShengXiaoFragment(String title, Map<String, List<String>> listMap,
			int zodiacIndex) {
		super(title, listMap.get("titles"), listMap.get("content"));
		this.zodiacIndex = zodiacIndex;
	}

	@Override
	public void addHeader(AnimatedExpandableListView expandableListView) {
		// No header is added when the inherited content text is null.
		if (content != null) {
			View headView = LayoutInflater.from(getActivity()).inflate(
					R.layout.mll_shengxiao_head_layout, null);
			ImageView headImage = (ImageView) headView
					.findViewById(R.id.mll_shengxiao_head_img);
			headImage.setBackgroundResource(headImages[zodiacIndex]);
			TextView contentText = (TextView) headView
					.findViewById(R.id.mll_shengxiao_head_zhenyan_content);
			contentText.setText(content);
			
			// Nine keyframes over 500 ms give eight steps of 62.5 ms each. The first two steps
			// stay at zero, so the picture appears after 125 ms and overshoots a few times before
			// settling at 1.0.
			ObjectAnimator aniX = ObjectAnimator.ofFloat(headImage, "scaleX", new float[] {0.0f , 0.0f, 0.0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1.0f});
			ObjectAnimator aniY = ObjectAnimator.ofFloat(headImage, "scaleY", new float[] {0.0f , 0.0f, 0.0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1.0f});
			// Scale is set to zero before the 300 ms start delay so the picture is not seen at
			// full size while waiting.
			com.nineoldandroids.view.ViewHelper.setScaleX(headImage, 0.0f);
			com.nineoldandroids.view.ViewHelper.setScaleY(headImage, 0.0f);
			com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
			set.play(aniX).with(aniY);
			set.setStartDelay(300);
			set.setDuration(500);
			set.start();
			expandableListView.addHeaderView(headView);
		}
	}

}
