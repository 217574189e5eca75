/*
 * Article page for one zodiac sign. The base article receives titles and texts from the map, and
 * addHeader puts a header with the sign's image and a motto above the list. The image index comes
 * from the constructor, survives recreation through the saved state, and selects one of twelve
 * drawables. The header image grows from zero with a short bounce after a delay.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;

/**
 * 显示生肖的值
 *
 */
@SuppressLint("ValidFragment")
public class ShengxiaoFragment extends ArticleFragment{
	
	/**
	 * Index into shengxiaoImages, valid from 0 to 11; any other value throws when the header is
	 * built. It is 0 when the page is created by the empty constructor without saved state.
	 */
	private int shenxiaoImage;
	private int[] shengxiaoImages = {R.drawable.year_2020_mll_shengxiao_normal1,
									 R.drawable.year_2020_mll_shengxiao_normal2, 
									 R.drawable.year_2020_mll_shengxiao_normal3, 
									 R.drawable.year_2020_mll_shengxiao_normal4, 
									 R.drawable.year_2020_mll_shengxiao_normal5,
									 R.drawable.year_2020_mll_shengxiao_normal6, 
									 R.drawable.year_2020_mll_shengxiao_normal7, 
									 R.drawable.year_2020_mll_shengxiao_normal8, 
									 R.drawable.year_2020_mll_shengxiao_normal9, 
									 R.drawable.year_2020_mll_shengxiao_normal10, 
									 R.drawable.year_2020_mll_shengxiao_normal11, 
									 R.drawable.year_2020_mll_shengxiao_normal12};

	public ShengxiaoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			shenxiaoImage = savedInstanceState.getInt("shenxiaoImage");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shenxiaoImage", shenxiaoImage);
	}

	public ShengxiaoFragment(String contentTitle, Map<String, List<String>> contents, int index) {
		// Reads the map keys titles and content, and a missing key passes null to the base class.
		super(contentTitle, contents.get("titles"), contents.get("content"));
		shenxiaoImage = index;
	}
	
	@Override
	public void addHeader(AnimatedExpandableListView listView) {
		// The header, with its image and animation, is built only when the inherited content text
		// is non-null.
		if (null != content) {
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.year_2020_mll_shengxiao_head_layout, null);
			ImageView imageView = headerView.findViewById(R.id.mll_shengxiao_head_img);
			imageView.setBackgroundResource(shengxiaoImages[shenxiaoImage]);
			TextView shengxiaoZhenyan = headerView.findViewById(R.id.mll_shengxiao_head_zhenyan_content);
			shengxiaoZhenyan.setText(content);
			//生肖图片缩放
			ObjectAnimator  scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0,0,0, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f);
			ObjectAnimator  scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0,0,0, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f);
			
			// Set to zero now because the animation waits 300 ms; otherwise the image would show
			// at full size during the delay.
			com.nineoldandroids.view.ViewHelper.setScaleX(imageView, 0);
			com.nineoldandroids.view.ViewHelper.setScaleY(imageView, 0);
		    
		    com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
		    animSet.play(scaleX).with(scaleY);
		    animSet.setStartDelay(300);
		    animSet.setDuration(500);
		    animSet.start(); 
			listView.addHeaderView(headerView);
		}
	}


}
