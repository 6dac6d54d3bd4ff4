/*
 * Hosts four BasePlayFragment pages in a ViewPager with a tab strip above it. Switching pages
 * records a category code, "39" to "42", which is passed to CreatePlayActivity when the send
 * button is tapped by a user with a stored phone number. Without one, the send button opens
 * LoginActivity instead. The circle button starts CircleActivity for a result. A result with data
 * sets a university id on every page, while a result without data uses result codes 39 to 42 to
 * call joinSuccess on the matching page.
 */
package com.elnotra.jingying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.CircleActivity;
import com.elnotra.jingying.activity.CreatePlayActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.adapter.FragmentPlayAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.UniversityBean;
import com.elnotra.jingying.utils.DensityUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.util.ArrayList;

public class FragmentPlay extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "FragmentPlay";
	private View rootView;
	private ImageView iv_circle;
	private ImageView iv_send;
	private PagerSlidingTabStrip pt_tabs;
	private ViewPager vp_fragment;
	/**
	 * Page order is fixed by initView: food, game, entertainment, sport, and both onPageSelected
	 * and onActivityResult index into it by that order.
	 */
	private ArrayList<BasePlayFragment> temps;
	private String index="39";//category of the selected tab: 39, 40, 41, 42

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_play, null);
		initView();
		initLisener();
		return rootView;
	}

	private void initLisener() {
		iv_circle.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		
		vp_fragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 0 to 3 maps to "39" to "42"; any other position leaves index unchanged.
				if (position==0) {
					index="39";
				}else if (position==1) {
					index="40";
				}else if (position==2) {
					index="41";
				}else if (position==3) {
					index="42";
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

		});
		
	}

	private void initView() {
		iv_circle = (ImageView) rootView.findViewById(R.id.iv_circle);
		iv_send = (ImageView) rootView.findViewById(R.id.iv_send);
		temps = new ArrayList<BasePlayFragment>();
		FragmentFood fragmentFood = new FragmentFood();
		FragmentGame fragmentGame = new FragmentGame();
		FragmentEntertainment fragmentEntertainment = new FragmentEntertainment();
		FragmentSport fragmentSport = new FragmentSport();

		temps.add(fragmentFood);
		temps.add(fragmentGame);
		temps.add(fragmentEntertainment);
		temps.add(fragmentSport);

		rootView.findViewById(R.id.tv_title);
		
		vp_fragment = (ViewPager) rootView.findViewById(R.id.vp_fragment);
		FragmentPlayAdapter fragmentPlayAdapter = new FragmentPlayAdapter(getChildFragmentManager(), temps);
		vp_fragment.setAdapter(fragmentPlayAdapter);
		// A limit of 4 keeps all four pages alive, so their loaded state survives tab switches.
		vp_fragment.setOffscreenPageLimit(4);

		pt_tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.pt_tabs);
		pt_tabs.setShouldExpand(true);
		pt_tabs.setIndicatorColor(getResources().getColor(R.color.orange));
		pt_tabs.setIndicatorHeight(2);
		pt_tabs.setUnderlineHeight(0);
		// The 13 dp size is converted to pixels before being passed to the tab strip.
		pt_tabs.setTextSize(DensityUtil.dip2px(getActivity(), 13));
		pt_tabs.setTextColor(0xffb4b4b4);
		pt_tabs.setViewPager(vp_fragment);
		pt_tabs.setTabBackground(R.drawable.ic_launcher);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data is read as a university pick; the request code is not checked.
		if (data!=null) {
			UniversityBean universityBean = (UniversityBean) data.getSerializableExtra("universityBean");
			// The id is saved under "universityId" and then pushed to each page in list order.
			SpUtil.put(getActivity(), "universityId", universityBean.getId());
			for(int i=0;i<temps.size();i++){
				BasePlayFragment fragment=temps.get(i);
				fragment.setUniversityId(universityBean.getId());
			}
		}else {
			// With no data, result codes 39 to 42 select pages 0 to 3, matching the index mapping
			// above; other codes do nothing.
			if(resultCode==39){
				temps.get(0).joinSuccess();
			}else if (resultCode==40) {
				temps.get(1).joinSuccess();
			}else if (resultCode==41) {
				temps.get(2).joinSuccess();
			}else if (resultCode==42) {
				temps.get(3).joinSuccess();
			}
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_circle:
			Intent intent=new Intent(getActivity(), CircleActivity.class);
			// Request code 1 is sent, but onActivityResult branches only on data and result code.
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_send:
			String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
			// A non-empty stored phone number is taken as a logged-in user.
			if (!"".equals(phonenum)) {
				Intent intent2=new Intent(getActivity(), CreatePlayActivity.class);
				// Passes the code of the currently selected tab, "39" if no page change has
				// happened yet.
				intent2.putExtra("index", index);
				getActivity().startActivity(intent2);
				
			}else {
				Intent intent3=new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent3);
			}
			
			break;
		default:
			break;
		}
		
	}
}
