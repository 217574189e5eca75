/*
 * Article fragment whose list header shows a zodiac picture and a motto above the sections. The
 * constructor takes the motto and a map whose "titles" and "content" lists are passed to
 * ArticleFragment, plus the zodiac index, which the saved state bundle keeps across recreation.
 * addHeader inflates the header and picks the picture by index from twelve drawables. It then
 * starts a pop-in scale animation and adds the header to the list.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment;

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

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * 生肖
 */
@SuppressLint("ValidFragment")
public class ZodiacHeaderFragment extends ArticleFragment {

	/**
	 * Index into zodiacIcons, so it must lie between 0 and 11; it is restored in onCreate, where a
	 * missing key yields 0.
	 */
	private int zodiacIndex;
	/**
	 * 生肖图片
	 */
	private int[] zodiacIcons = new int[] {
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
			R.drawable.mll_shengxiao_normal12,
	};

	public ZodiacHeaderFragment() {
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

	public ZodiacHeaderFragment(String data, Map<String, List<String>> map, int zodiac) {
		super(data, map.get("titles"), map.get("content"));
		zodiacIndex = zodiac;
	}

	@Override
	public void addHeader(AnimatedExpandableListView aelv) {
		// Without motto text, no header is added at all.
		if(content == null) {
			return;
		}

		// 加载数据
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.mll_shengxiao_head_layout_chicken, null);
		ImageView imgx = head.findViewById(R.id.mll_shengxiao_head_img);
		imgx.setBackgroundResource(zodiacIcons[zodiacIndex]);
		TextView textView = head.findViewById(R.id.mll_shengxiao_head_zhenyan_content);
		textView.setText(content);

		// 添加动画
		ObjectAnimator oaX = ObjectAnimator.ofFloat(imgx, "scaleX", 0.0f,0.0f,0.0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1.0f);
		ObjectAnimator oaY = ObjectAnimator.ofFloat(imgx, "scaleY", 0.0f,0.0f,0.0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1.0f);
		// Starting at scale 0 hides the picture during the 300ms start delay, before the animators
		// apply their first value.
		ViewHelper.setScaleX(imgx, 0.0f);
		ViewHelper.setScaleY(imgx, 0.0f);

		AnimatorSet set = new AnimatorSet();
		set.play(oaX).with(oaY);
		set.setStartDelay(300L);
		// Both axes animate together over 500ms, so the picture keeps its proportions.
		set.setDuration(500L);
		set.start();

		aelv.addHeaderView(head);
	}
}
