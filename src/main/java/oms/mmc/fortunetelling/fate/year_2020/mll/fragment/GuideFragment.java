/*
 * One page of a guide pager: ordinary pages show an image picked by index, while the last page
 * shows a layout whose button slides down and then opens the main screen. guideIndex and
 * isLastGuide come from the constructor and are saved in onSaveInstanceState. onCreateView reads
 * them back before initGuide uses them, so a page recreated through the empty constructor still
 * shows the right content. When the slide ends, the full or free main activity starts depending on
 * MllLoginUtils.isFullVersion, and the host activity finishes.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllFreeMainAcitivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllMainActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.util.DensityUtil;

@SuppressLint("ValidFragment")
public class GuideFragment extends BaseFragment {

	private int guideIndex;
	private boolean isLastGuide;
	private View rootView;
	private RelativeLayout mll_guide_layout_last;

	public GuideFragment() {
	}

	public GuideFragment(int guide, boolean last) {
		guideIndex = guide;
		isLastGuide = last;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("guideIndex", guideIndex);
		outState.putBoolean("isLastGuide", isLastGuide);
	}

	private void initGuide(View view) {
		ImageView mll_guide_img = view.findViewById(R.id.mll_guide_img);
		if (!isLastGuide) {
			// The drawable id is computed as an offset from the first guide image, e.g. index 2
			// yields the id two past guide_01, so the generated ids of the guide drawables must be
			// consecutive and in order.
			mll_guide_img.setBackgroundResource(R.drawable.year_2020_mll_guide_01 + guideIndex);
		} else {
			mll_guide_layout_last = view.findViewById(R.id.guide_last_layout);
			mll_guide_img.setVisibility(View.GONE);
			mll_guide_layout_last.setVisibility(View.VISIBLE);
			Button mGuideNextBut = view.findViewById(R.id.mll_guide_nextbut);
			mGuideNextBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Slides the tapped button 200dp down, e.g. 400px at density 2.0, over 250 ms.
					ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", DensityUtil.dipToPx(getActivity(), 200.0F));
					animator.setDuration(250);
					animator.start();
					// Attached after start(), so the start callback may be missed, but it is
					// empty; onAnimationEnd arrives once the 250 ms run ends.
					animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

						}

						// Opens the main screen once the button animation has finished
						@Override
						public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
							Intent intent;
							if (MllLoginUtils.isFullVersion(getContext())) {
								intent = new Intent(getContext(), MllMainActivity.class);
							} else {
								intent = new Intent(getContext(), MllFreeMainAcitivity.class);
							}
							intent.putExtra("mll_anim_activity_switch", false);
							getActivity().startActivity(intent);
							// Finishing the host takes the guide off the back stack, so Back from
							// the main screen does not return here.
							getActivity().finish();
						}

						@Override
						public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

						}

						@Override
						public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

						}
					});
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Saved values take priority, and the constructor values stay as defaults when a key
			// is missing.
			guideIndex = savedInstanceState.getInt("guideIndex", guideIndex);
			isLastGuide = savedInstanceState.getBoolean("isLastGuide", isLastGuide);
		}
		rootView = inflater.inflate(R.layout.year_2020_fragment_guide_layout, null);
		initGuide(rootView);
		return rootView;
	}

}
