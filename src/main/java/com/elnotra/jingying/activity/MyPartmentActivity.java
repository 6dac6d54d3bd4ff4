/*
 * Shows the user's part-time job records in four tabs that share one container. initView builds
 * the four fragments once, adds them all and leaves only the first visible. onClick then hides the
 * fragment at currentTabIndex, shows the one for the tapped tab and redraws the tab bar. The
 * tapped tab gets a visible indicator and white text, while the others get a hidden indicator and
 * grey text. Together, fragments and currentTabIndex decide what is on screen, so any other code
 * that switches tabs must keep currentTabIndex equal to the position of the fragment being shown.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.fragment.FragmentConfirmed;
import com.elnotra.jingying.fragment.FragmentEvaluated;
import com.elnotra.jingying.fragment.FragmentPendingPay;
import com.elnotra.jingying.fragment.FragmentPosts;

/**
 * 我的兼职记录
 */

public class MyPartmentActivity extends BaseActivity implements OnClickListener {


    private RelativeLayout rr_confirmed, rr_posts, rr_pengingpay, rr_evaluation;
    private ImageView iv_confirmed, iv_posts, iv_pengingpay, iv_evaluation;
    private TextView tv_confirmed, tv_posts, tv_pengingpay, tv_evaluation;

    /**
     * Fixed order: 0 confirmed, 1 posts, 2 pending pay, 3 evaluated, matching the index values set
     * in onClick.
     */
    private Fragment[] fragments;
    /**
     * 当前的 tab
     */
    private int index = 0;
    /**
     * 上一个 tab
     */
    private int currentTabIndex = 0;

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_mypartment;
    }

    @Override
    public void initView() {
        setGreyTitle("我的兼职");
        setBackEnable();

        rr_confirmed = (RelativeLayout) findViewById(R.id.rr_confirmed);
        rr_posts = (RelativeLayout) findViewById(R.id.rr_posts);
        rr_pengingpay = (RelativeLayout) findViewById(R.id.rr_pengingpay);
        rr_evaluation = (RelativeLayout) findViewById(R.id.rr_evaluation);

        iv_confirmed = (ImageView) findViewById(R.id.iv_confirmed);
        iv_posts = (ImageView) findViewById(R.id.iv_posts);
        iv_pengingpay = (ImageView) findViewById(R.id.iv_pengingpay);
        iv_evaluation = (ImageView) findViewById(R.id.iv_evaluation);

        tv_confirmed = (TextView) findViewById(R.id.tv_confirmed);
        tv_posts = (TextView) findViewById(R.id.tv_posts);
        tv_pengingpay = (TextView) findViewById(R.id.tv_pengingpay);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);

        // 重建时先去掉系统恢复的fragment, 再添加显示第一个fragment
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // When the activity is recreated, the fragment manager has already put the old
            // fragments back into ff_container. Removing each one synchronously with commitNow
            // clears them before the new set is added; otherwise two sets would stack in the
            // container.
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        FragmentConfirmed fragmentConfirmed = new FragmentConfirmed();
        FragmentPosts fragmentPosts = new FragmentPosts();
        FragmentPendingPay fragmentPendingPay = new FragmentPendingPay();
        FragmentEvaluated fragmentEvaluated = new FragmentEvaluated();
        fragments = new Fragment[]{fragmentConfirmed, fragmentPosts,
                fragmentPendingPay, fragmentEvaluated};
        // All four fragments are added once and kept alive. Hiding every one and then showing
        // fragmentConfirmed in the same transaction leaves tab 0 visible, which matches the
        // starting value 0 of both index and currentTabIndex.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.ff_container, fragmentConfirmed)
                .add(R.id.ff_container, fragmentPosts)
                .add(R.id.ff_container, fragmentPendingPay)
                .add(R.id.ff_container, fragmentEvaluated)
                .hide(fragmentConfirmed).hide(fragmentPosts)
                .hide(fragmentPendingPay).hide(fragmentEvaluated)
                .show(fragmentConfirmed).commit();
    }

    @Override
    public void initData() {


    }

    @Override
    public void initLisener() {
        rr_confirmed.setOnClickListener(this);
        rr_posts.setOnClickListener(this);
        rr_pengingpay.setOnClickListener(this);
        rr_evaluation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // Every case runs the same steps. It sets index and swaps fragments only if that differs
        // from the tab shown. Then it records the new tab and repaints the bar. Tapping the tab
        // already shown runs no transaction but still repaints.
        switch (v.getId()) {
            case R.id.rr_confirmed:
                index = 0;
                if (index != currentTabIndex) {
                    // Hide and show keep both fragments and their views alive, so going back to a
                    // tab does not rebuild it.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragments[currentTabIndex])
                            .show(fragments[index]).commit();
                }
                // Updated only after the transaction, so the hide above targets the fragment that
                // was showing.
                currentTabIndex = index;
                iv_confirmed.setVisibility(View.VISIBLE);
                iv_posts.setVisibility(View.GONE);
                iv_pengingpay.setVisibility(View.GONE);
                iv_evaluation.setVisibility(View.GONE);

                // White marks the selected label; 0xffb4b4b4 is an opaque grey for the rest.
                tv_confirmed.setTextColor(getResources().getColor(android.R.color.white));
                tv_posts.setTextColor(0xffb4b4b4);
                tv_pengingpay.setTextColor(0xffb4b4b4);
                tv_evaluation.setTextColor(0xffb4b4b4);

                break;

            case R.id.rr_posts:
                // Same steps as the first case, for the posts fragment at position 1.
                index = 1;
                if (index != currentTabIndex) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragments[currentTabIndex])
                            .show(fragments[index]).commit();
                }
                currentTabIndex = index;
                iv_confirmed.setVisibility(View.GONE);
                iv_posts.setVisibility(View.VISIBLE);
                iv_pengingpay.setVisibility(View.GONE);
                iv_evaluation.setVisibility(View.GONE);

                tv_confirmed.setTextColor(0xffb4b4b4);
                tv_posts.setTextColor(getResources().getColor(android.R.color.white));
                tv_pengingpay.setTextColor(0xffb4b4b4);
                tv_evaluation.setTextColor(0xffb4b4b4);
                break;
            case R.id.rr_pengingpay:
                // Same steps, for the pending-pay fragment at position 2.
                index = 2;
                if (index != currentTabIndex) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragments[currentTabIndex])
                            .show(fragments[index]).commit();
                }
                currentTabIndex = index;
                iv_confirmed.setVisibility(View.GONE);
                iv_posts.setVisibility(View.GONE);
                iv_pengingpay.setVisibility(View.VISIBLE);
                iv_evaluation.setVisibility(View.GONE);

                tv_confirmed.setTextColor(0xffb4b4b4);
                tv_posts.setTextColor(0xffb4b4b4);
                tv_pengingpay.setTextColor(getResources().getColor(android.R.color.white));
                tv_evaluation.setTextColor(0xffb4b4b4);
                break;
            case R.id.rr_evaluation:
                // Same steps, for the evaluated fragment at position 3.
                index = 3;
                if (index != currentTabIndex) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragments[currentTabIndex])
                            .show(fragments[index]).commit();
                }
                currentTabIndex = index;
                iv_confirmed.setVisibility(View.GONE);
                iv_posts.setVisibility(View.GONE);
                iv_pengingpay.setVisibility(View.GONE);
                iv_evaluation.setVisibility(View.VISIBLE);
                tv_confirmed.setTextColor(0xffb4b4b4);
                tv_posts.setTextColor(0xffb4b4b4);
                tv_pengingpay.setTextColor(0xffb4b4b4);
                tv_evaluation.setTextColor(getResources().getColor(android.R.color.white));
                break;
            default:
                break;
        }
    }
}
