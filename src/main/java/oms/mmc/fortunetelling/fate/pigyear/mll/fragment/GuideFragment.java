/*
 * Shows one page of a guide sequence. Ordinary pages show a single image chosen by page index, and
 * the last page instead shows a layout with a button that leaves the guide. The page index and
 * last-page flag come from the two-argument constructor and are saved to and restored from the
 * instance state. A page rebuilt by the system through the empty constructor therefore still knows
 * what to draw. On the last page, pressing the button slides it down. When the slide ends, it
 * opens the full or free main screen depending on purchase state and closes the host activity.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.fragment;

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
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.MllFreeMainAcitivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.util.DensityUtil;

@SuppressLint("ValidFragment")
public class GuideFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout lastLayout;
    private int pageIndex;
    private boolean isLast;

    public GuideFragment() {
    }

    public GuideFragment(int index, boolean last) {
        pageIndex = index;
        isLast = last;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageIndex", pageIndex);
        outState.putBoolean("isLast", isLast);
    }

    private void initView(View v) {
        ImageView imageView = v.findViewById(R.id.mll_guide_img);
        if (!isLast) {
            // Relies on the guide drawables having consecutive resource ids starting at
            // mll_guide_01; page index 2, for example, resolves to the id two above it.
            imageView.setBackgroundResource(R.drawable.mll_guide_01 + pageIndex);
        } else {
            lastLayout = v.findViewById(R.id.guide_last_layout);
            imageView.setVisibility(View.GONE);
            lastLayout.setVisibility(View.VISIBLE);
            Button nextBut = v.findViewById(R.id.mll_guide_nextbut);
            nextBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves the pressed button 200dp down over 250 ms; the screen change waits for
                    // the end of this move.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{DensityUtil.dipToPx(getActivity(), 200)});
                    animator.setDuration(250);
                    animator.start();
                    animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(com.nineoldandroids.animation.Animator anim) {
                        }

                        @Override
                        public void onAnimationEnd(com.nineoldandroids.animation.Animator anim) {
                            // 已付费进入完整版主界面，否则进入免费版主界面
                            Intent intent;
                            // The choice is made when the animation ends, so it reflects the
                            // purchase state at that moment rather than when the page was built.
                            if (PayServiceBase.hasPurchased(getContext())) {
                                intent = new Intent(getContext(), MllMainActivity.class);
                            } else {
                                intent = new Intent(getContext(), MllFreeMainAcitivity.class);
                            }
                            intent.putExtra("mll_anim_activity_switch", false);
                            getActivity().startActivity(intent);
                            // Finishing the host activity takes the guide off the back stack, so
                            // Back from the main screen does not return here.
                            getActivity().finish();

                        }

                        @Override
                        public void onAnimationCancel(com.nineoldandroids.animation.Animator anim) {

                        }

                        @Override
                        public void onAnimationRepeat(com.nineoldandroids.animation.Animator anim) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved values win when present; the constructor values are only fallbacks for missing
            // keys.
            pageIndex = savedInstanceState.getInt("pageIndex", pageIndex);
            isLast = savedInstanceState.getBoolean("isLast", isLast);
        }
        rootView = inflater.inflate(R.layout.fragment_guide_layout, null);
        initView(rootView);
        return rootView;
    }

}
