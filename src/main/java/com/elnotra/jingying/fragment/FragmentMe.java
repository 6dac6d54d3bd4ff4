/*
 * Builds the personal-centre screen from a per-phone profile JSON file in local storage and from a
 * sign-in web service. On view creation it registers two broadcast receivers, binds the views,
 * fills the head image and nickname from the file, and wires the click handlers. The username and
 * password fields are set from the stored profile and go into the query string of each Volley GET
 * request. getSignInfo switches between the sign button and the total-days text. A successful
 * addSignDay chains addCode and then a fresh getSignInfo.
 */
package com.elnotra.jingying.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.IntegralActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MeActivity;
import com.elnotra.jingying.activity.MyPartmentActivity;
import com.elnotra.jingying.activity.MyPlayActivity;
import com.elnotra.jingying.activity.SetActivity;
import com.elnotra.jingying.adapter.MeAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.MeBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.elnotra.jingying.view.DrawableCenterTextView;
import com.welnodor.damp.DampView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 个人中心
 *
 */
public class FragmentMe extends BaseFragment implements View.OnClickListener{
	protected static final String TAG = "FragmentMe";
	private View rootView;
	private String username;
	private String password;
	private DrawableCenterTextView tv_no_all_qiandao;
	private TextView tv_all_qiandao;
	private String name;
	private TextView tv_title;
	private CircleImageView iv_head;
	private ListView lv_me;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=View.inflate(getActivity(), R.layout.fragment_me, null);
		// initView must run before initLisener, because the listeners are attached to views that
		// initView looks up; the other order would throw a NullPointerException.
		initData();
		initView();
		initLisener();
		return rootView;
	}

	/**
	 * Both receivers are registered on the host activity and stay there until onDestroy
	 * unregisters them, so each registration here is paired with exactly one unregister.
	 */
	public void initData() {
		IntentFilter changeIconIntentFilter = new IntentFilter(
				Constants.closeActivty);
		getActivity().registerReceiver(changeIconBroast, changeIconIntentFilter);

		IntentFilter loginIntentFilter = new IntentFilter(
				Constants.login);
		getActivity().registerReceiver(loginBroast, loginIntentFilter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on the same activity that initData registered on.
		getActivity().unregisterReceiver(changeIconBroast);
		getActivity().unregisterReceiver(loginBroast);
	}

	/**
	 * On the closeActivty broadcast, fetches the head image URL again, using the username and
	 * password already held in the fields.
	 */
	BroadcastReceiver changeIconBroast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getUserImageUrl();
		}
	};

	/**
	 * On the login broadcast, rereads the profile stored for the current phone number and
	 * refreshes the head, nickname and sign-in state; unlike initView, it calls getSignInfo
	 * without checking the phone number. A missing file or key ends in the catch and is only
	 * printed.
	 */
	BroadcastReceiver loginBroast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String phonenum=(String) SpUtil.get(getActivity(), Constants.phonenum, "");
				String userinfo = ReadAndWriteUtil.readFromFile(
						getActivity(), phonenum + "userinfo.json");
				JSONObject rootJson = new JSONObject(userinfo);
				username = rootJson.getString("loginName");
				String picpathBig="" + rootJson.getString("picpathBig");//个人头像
				password = (String) SpUtil.get(getActivity(), Constants.password, "");//获取密码
				name = rootJson.getString("name");//个人昵称
				String sexy=rootJson.getString("sexy");
				// The check treats the text "null" as no uploaded picture; the default head then
				// follows the sexy field, where "男" gives the male drawable and any other value
				// gives the female one.
				if("null".equals(picpathBig)){
					if("男".equals(sexy)){
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_male,
								iv_head,
								ImageloaderUtil.getCircleImageViewHeadImageOption(getActivity()));
					}else{
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_female,
								iv_head,
								ImageloaderUtil.getCircleImageViewHeadImageOption(getActivity()));
					}
				}else{
					// A real picture is loaded from host plus headImagesPath plus the stored file
					// name, with the circular head options.
					ImageLoader.getInstance().displayImage(
							Constants.host + Constants.headImagesPath + picpathBig,
							iv_head,
							ImageloaderUtil.getCircleImageViewHeadImageOption(getActivity()));
				}
				tv_title.setText(name);
				getSignInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initLisener() {
		tv_no_all_qiandao.setOnClickListener(this);
		// Rows are handled by position, which matches the order in which initView adds the four
		// MeBean items; rows 1 and 2 need a logged-in user, while rows 0 and 3 open directly.
		lv_me.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 3) {// 设置
					Intent intent = new Intent(getActivity(),
							SetActivity.class);
					getActivity().startActivity(intent);
				}
				if (position == 2) {// 我的玩聚
					String phonenum = (String) SpUtil.get(getActivity(),
							Constants.phonenum, "");
					// An empty stored phone number means no user is logged in, so the login screen
					// opens instead.
					if (!"".equals(phonenum)) {
						Intent intent = new Intent(getActivity(),
								MyPlayActivity.class);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);
					}
				}
				if (position == 1) {// 我的兼职
					String phonenum = (String) SpUtil.get(getActivity(),
							Constants.phonenum, "");
					if (!"".equals(phonenum)) {
						Intent intent = new Intent(getActivity(),
								MyPartmentActivity.class);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);
					}
				}
				if (position == 0) {// 活跃积分
					Intent intent = new Intent(getActivity(),
							IntegralActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		iv_head.setOnClickListener(this);
	}

	private void initView() {
		lv_me = (ListView) rootView.findViewById(R.id.lv_me);
		tv_all_qiandao = (TextView) rootView.findViewById(R.id.tv_all_qiandao);
		tv_no_all_qiandao = (DrawableCenterTextView) rootView.findViewById(R.id.tv_no_all_qiandao);
		DampView damp = (DampView) rootView.findViewById(R.id.dampview);
		ImageView imageview = (ImageView) rootView.findViewById(R.id.imageview);
		imageview.setImageDrawable(getResources().getDrawable(R.drawable.beijing));
		damp.setImageView(imageview);
		MeAdapter meAdapter = new MeAdapter(getActivity());
		lv_me.setAdapter(meAdapter);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		iv_head = (CircleImageView) rootView.findViewById(R.id.iv_head);
		// A missing or unparsable profile file lands in the catch, which leaves the head and title
		// unset and skips getSignInfo; the menu below is still built.
		try {
			// 读取本地保存的用户信息和密码
			String phonenum=(String) SpUtil.get(getActivity(), Constants.phonenum, "");
			String userinfo = ReadAndWriteUtil.readFromFile(
					getActivity(), phonenum + "userinfo.json");
			JSONObject rootJson = new JSONObject(userinfo);
			username = rootJson.getString("loginName");
			String picpathBig="" + rootJson.getString("picpathBig");//个人头像
			password = (String) SpUtil.get(getActivity(), Constants.password, "");//获取密码
			name = rootJson.getString("name");//个人昵称
			String sexy=rootJson.getString("sexy");
			if("null".equals(picpathBig)){
				if("男".equals(sexy)){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_male,
							iv_head,
							ImageloaderUtil.getCircleImageViewHeadImageOption(getActivity()));
				}else{
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_female,
							iv_head,
							ImageloaderUtil.getCircleImageViewHeadImageOption(getActivity()));
				}
			}else{
				ImageLoader.getInstance().displayImage(
						Constants.host + Constants.headImagesPath + picpathBig,
						iv_head,
						ImageloaderUtil.getCircleImageViewHeadImageOption(getActivity()));
			}
			tv_title.setText(name);
			// Sign info is requested only when a phone number is stored, because the request
			// relies on the username read from that user's profile.
			if(!"".equals(phonenum)){//如果本地存有用户信息
				getSignInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order of adding sets the list positions that initLisener switches on, so reordering
		// here means changing the click handling too.
		ArrayList<MeBean> temps=new ArrayList<MeBean>();
		MeBean meBean=new MeBean();
		meBean.setIcon(R.drawable.huoyuejifen);
		meBean.setName("活跃积分");
		meBean.setLineVShow(true);//显示竖线
		meBean.setLineShow(false);//不显示横线
		
		MeBean meBean1=new MeBean();
		meBean1.setIcon(R.drawable.wodejianzhi);
		meBean1.setName("我的兼职");
		meBean1.setLineVShow(false);//不显示竖线
		meBean1.setLineShow(true);//显示横线
		
		MeBean meBean2=new MeBean();
		meBean2.setIcon(R.drawable.wodewanju);
		meBean2.setName("我的玩聚");
		meBean2.setLineVShow(true);//显示竖线
		meBean2.setLineShow(false);//不显示横线
		
		MeBean meBean3=new MeBean();
		meBean3.setIcon(R.drawable.shezhi);
		meBean3.setName("设置");
		meBean3.setLineVShow(false);//不显示竖线
		meBean3.setLineShow(false);//不显示横线
		
		temps.add(meBean);
		temps.add(meBean1);
		temps.add(meBean2);
		temps.add(meBean3);
		meAdapter.setLists(temps);
		// Each row is built with a null convertView and measured with 0 specs, which is
		// MeasureSpec.UNSPECIFIED; the loop bound of 4 must equal the number of items added above.
		int counth=0;
		for(int i=0;i<4;i++){//测量4个item的高度
			View item=lv_me.getAdapter().getView(i, null, lv_me);//得到每个item
			item.measure(0, 0);//不限定宽高测量item
			int itemh=item.getMeasuredHeight();//获取item的高
			counth +=itemh;//获取item的高的总和	
		}
		ViewGroup.LayoutParams params=lv_me.getLayoutParams();
		// Height is the row heights plus one divider between each pair of rows; for example, four
		// rows of 100px and a 1px divider give 4*100 + 3*1 = 403px.
		params.height=lv_me.getDividerHeight()*(lv_me.getCount()-1)+counth;
		lv_me.setLayoutParams(params);//设置listview的高度
	}

	@Override
	public void onClick(View v) {
		// Serves the head image and the sign button, the two views that initLisener registers this
		// listener on.
		switch (v.getId()) {
		case R.id.iv_head://点击头像
			Intent intent = new Intent(getActivity(), MeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_no_all_qiandao://点击签到
			addSignDay();
			break;
		}
	}

	/**
	 * Shows the sign button when the server reports no earlier sign-in, or a last sign date other
	 * than today; otherwise it shows the total-days text. A failed request changes nothing.
	 */
	private void getSignInfo() {
		String gogetsignindayinfo = Constants.host + Constants.gogetsignindayinfo
				+ "?username=" + username + "&digest=" + password;
		LogUtil.e(TAG, Constants.host + Constants.gogetsignindayinfo + "?username=" + username);
		HttpNet.startGet(new JsonObjectRequest(gogetsignindayinfo, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								LogUtil.e(TAG, "" + response);
								// "totaldays": "1",//累计签到的次数
								String totaldays = response.getString("totaldays");
								String lastsignday = response.getString("lastsignday");
								// The text "null" in lastsignday means the user has never signed
								// in.
								if ("null".equals(lastsignday)) {// 还未签到过
									tv_no_all_qiandao.setVisibility(View.VISIBLE);
									tv_all_qiandao.setVisibility(View.GONE);
								} else {// 已经签到过
									boolean iStodaySign = iStodaySign(lastsignday);
									if (!iStodaySign) {// 最新的一条签到日期不是今天的
										tv_no_all_qiandao.setVisibility(View.VISIBLE);
										tv_all_qiandao.setVisibility(View.GONE);
									} else {// 今天已经签到了
										tv_no_all_qiandao.setVisibility(View.GONE);
										tv_all_qiandao.setVisibility(View.VISIBLE);
										tv_all_qiandao.setText("已累计签到："	+ totaldays + "天");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	// 判断一个时间是不是今天
	private boolean iStodaySign(String date) {
		// Compares the first ten characters of the server date, the yyyy-MM-dd part of a
		// yyyy-MM-dd HH:mm:ss value, with today's date on the device clock. A string shorter than
		// ten characters throws, and getSignInfo's catch absorbs that.
		String s = date.substring(0, 10);
		String today = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd");
		return today.equals(s);
	}

	// 添加签到记录
	private void addSignDay() {
		String addSignDayUrl = Constants.host + Constants.addSignDay
				+ "?username=" + username + "&digest=" + password;

		LogUtil.e(TAG, Constants.host + Constants.addSignDay + "?username=" + username);
		HttpNet.startGet(new JsonObjectRequest(addSignDayUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.e(TAG, response.toString());
						try {
							String retCode = response.getString("retCode");
							String retInfo = response.getString("retInfo");
							// On retCode "1" the signed-in view is shown at once. addCode then
							// awards points, and getSignInfo fills in the total-days text. retInfo
							// is shown as a toast whatever the code is.
							if ("1".equals(retCode)) {// 签到成功为签到添加积分
								tv_no_all_qiandao.setVisibility(View.GONE);
								tv_all_qiandao.setVisibility(View.VISIBLE);
								addCode();
								getSignInfo();
							}
							showToast(retInfo);
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	// 给签到添加积分
	private void addCode() {
		// Asks for a fixed award of 5 points tagged with the sign-in event text, and shows the
		// reply's retInfo as a toast.
		String addCodeUrl = Constants.host + Constants.addCode
				+ "?username=" + username + "&digest=" + password + "&upoint=5"
				+ "&upointevent=签到";
		LogUtil.e(TAG, Constants.host + Constants.addCode + "?username=" + username
				+ "&upoint=5" + "&upointevent=签到");
		HttpNet.startGet(new JsonObjectRequest(addCodeUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.e(TAG, response.toString());
						try {
							String retCode = response.getString("retCode");
							String retInfo = response.getString("retInfo");
							showToast(retInfo);
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	// 登录后 拿到用户头像地址
	private void getUserImageUrl() {
		// Reissues the login request. When the reply text contains loginName, it loads the
		// returned head picture without the circular display options used elsewhere.
		String userloginUrl = Constants.host + Constants.userlogin
				+ "?username=" + username + "&digest=" + password;
		LogUtil.e(TAG, Constants.host + Constants.userlogin + "?username=" + username);
		HttpNet.startGet(new JsonObjectRequest(userloginUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								LogUtil.e(TAG, "" + response);
								if (response != null&& response.toString().contains("loginName")) {
									// 登录成功
									String picpathBig = response.getString("picpathBig");
									ImageLoader.getInstance().displayImage(Constants.host+ Constants.headImagesPath + picpathBig,iv_head);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

}
