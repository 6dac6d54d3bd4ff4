/*
 * Runs the part-time job screen: a job list whose header is an auto-scrolling banner carousel,
 * plus a filter popup for category, area and working dates. The three filters live in the jobday,
 * jobaddress and categoryId fields, which the grid, area dialog and calendar dialog change as the
 * user taps. getPartTimeInfo reads those fields into its request URL. Pulling down reloads the
 * banner and page 1, pulling up asks for the page after currentPage, and the save button reloads
 * page 1. All network replies arrive through Volley listeners and write straight into the adapters
 * and the fields.
 */
package com.elnotra.jingying.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.WebViewPageActivity;
import com.elnotra.jingying.activity.WorkDetailActivity;
import com.elnotra.jingying.adapter.AeraAdapter;
import com.elnotra.jingying.adapter.CalendarAdapter;
import com.elnotra.jingying.adapter.CalendarAdapter.CalendarBean;
import com.elnotra.jingying.adapter.ImagePagerAdapter;
import com.elnotra.jingying.adapter.PartTimeAdapter;
import com.elnotra.jingying.adapter.ValueAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.CategoryBean;
import com.elnotra.jingying.bean.CategoryInfoBean;
import com.elnotra.jingying.bean.SystemBannerBean;
import com.elnotra.jingying.bean.TaskBean;
import com.elnotra.jingying.bean.TaskInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.elnotra.jingying.view.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pers.medusa.circleindicator.widget.CircleIndicator;

// 兼职社区界面
public class FragmentPartTime extends BaseFragment implements OnClickListener{
      protected String TAG = "FragmentPartTime";
      // 根视图
	  private View rootView;
	  // 轮播界面viewpager
	  private AutoScrollViewPager view_pager;
	  // 滑动view圆点标识
      private CircleIndicator circleIndicator;
      // 广告viewpager adapter
      private ImagePagerAdapter imagePagerAdapter;
      private TextView tv_middle_title;
      private TextView tv_title;
      private ImageView iv_select;
      private ImageView iv_close;
      private ImageView iv_save;
      // toolbar
      private LinearLayout ll_title;
      // 下拉刷新listview，兼职列表
      private PullToRefreshPinnedSectionListView lv_parttime;
      // 兼职适配器
      private PartTimeAdapter partTimeAdapter;
      // popwindow
      private PopupWindow mPopupWindow;
      // popwindow view
      private View mPopView;
      private TextView tv_date;
      private TextView tv_aera;
      private RelativeLayout rr_aera;
      private NoScrollGridView gv_value;
      private RelativeLayout rr_calender;
      // value适配器
      private ValueAdapter valueAdapter;
      // 日历gridview
      private GridView gv_calendar;
      private GridView gv_aera;
      // 地区适配器
      private AeraAdapter aeraAdapter;
      // 工作日期，多个用逗号分隔
      private String jobday = "1900-01-01";
      // 地区名
      private String jobaddress = "0";
      // 分类id
      private String categoryId = "0";
      // 暂时兼职列表数据容器
      private List<TaskBean> temps = new ArrayList<>();
      // 服务器返回的 当前下一页
      private int currentPage = 1;  
      /**
       * Holds the lastPage flag of the previous reply. While it is true, load-more replies are
       * dropped instead of appended, but the request is still sent.
       */
      private boolean lastPage;   
      protected String userId;
      /**
       * Dates picked in the calendar, in yyyy-MM-dd form. The list lives on the fragment and is
       * passed into each new CalendarAdapter, so picks carry over when the dialog is opened again.
       */
      private List<String> checkDateLists = new ArrayList<String>();
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
      			Bundle savedInstanceState) {
      		// initView must run before initLisener, because the listeners are attached to views
      		// and to imagePagerAdapter that initView creates; initData does nothing.
      		rootView = View.inflate(getActivity(), R.layout.fragment_parttime, null);
      		 initData();
      		 initView();           //初始化控件
      		 initLisener();
      		 
      		 return rootView;
      }
     	/**
      	 * 初始化数据
      	 */
      private void initData() {
      }
      //初始化控件
      private void initView() {
      		iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
      		iv_save = (ImageView) rootView.findViewById(R.id.iv_save);
      		tv_middle_title = (TextView) rootView.findViewById(R.id.tv_middle_title);
      		ll_title = (LinearLayout) rootView.findViewById(R.id.ll_title);
      		View v_bottom_line = rootView.findViewById(R.id.v_bottom_line);
      		// Shows the toolbar's bottom divider, which the shared title layout otherwise leaves
      		// to this flag.
      		v_bottom_line.setVisibility(View.VISIBLE);
      		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
      		tv_title.setText("兼职社区");
      		iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
      		iv_select.setVisibility(View.VISIBLE);
      		tv_title.setVisibility(View.VISIBLE);
         	lv_parttime = (PullToRefreshPinnedSectionListView) rootView.findViewById(R.id.lv_parttime);
         	// The carousel is inflated on its own and added as a list header. That shifts list
         	// positions relative to adapter indexes, which the item click handler compensates for.
         	View layoutCarouselView = View.inflate(getActivity(), R.layout.layout_carousel, null);
         	// 轮播图片
           	List<SystemBannerBean> imageIdList = new ArrayList<>();
           	view_pager = (AutoScrollViewPager)layoutCarouselView.findViewById(R.id.view_pager);
          	// Starts with an empty banner list; getSystenBanner fills it once its reply arrives.
          	imagePagerAdapter = new ImagePagerAdapter(getActivity(), imageIdList);
          	view_pager.setAdapter(imagePagerAdapter);
          	view_pager.startAutoScroll();
          	// Pages advance every 2000 ms.
          	view_pager.setInterval(2000);
            // 轮播圆点
            circleIndicator = (CircleIndicator)layoutCarouselView.findViewById(R.id.indicator);
            // 兼职列表
            lv_parttime.getRefreshableView().addHeaderView(layoutCarouselView);
            // BOTH turns on pull-down and pull-up, which the OnRefreshListener2 in initLisener
            // maps to reload and load-more.
            lv_parttime.setMode(Mode.BOTH);
    		partTimeAdapter = new PartTimeAdapter(getActivity());
    		lv_parttime.setAdapter(partTimeAdapter);
    		
    		// popwindow view
    		mPopView = View.inflate(getActivity(), R.layout.layout_pop, null);
    		tv_date = (TextView) mPopView.findViewById(R.id.tv_date);
    		tv_aera = (TextView) mPopView.findViewById(R.id.tv_aera);
    		gv_value = (NoScrollGridView) mPopView.findViewById(R.id.gv_value);
    		rr_aera = (RelativeLayout) mPopView.findViewById(R.id.rr_aera);
    		rr_calender = (RelativeLayout) mPopView.findViewById(R.id.rr_calender);
    		valueAdapter = new ValueAdapter(getActivity());
    		gv_value.setAdapter(valueAdapter);
    		// 获取任务类型
    		String taskTypeUrl = Constants.host+Constants.taskType+"1_999";
    		HttpNet.startGet(new JsonObjectRequest(taskTypeUrl, null, new Listener<JSONObject>() {
	
					@Override
					public void onResponse(JSONObject response) {
						if(response!=null){
							LogUtil.e(TAG, response.toString());
							Gson gson = new Gson();
							CategoryInfoBean categoryInfoBean	= gson.fromJson(response.toString(), CategoryInfoBean.class);
							// 分类列表
							if(categoryInfoBean!=null&&categoryInfoBean.getContent()!=null&&categoryInfoBean.getContent().size()!=0){
								valueAdapter.setLists(categoryInfoBean.getContent());
							}
						}
					}
			
			
				}, new ErrorListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
					}
	    		} ));
			// Sized to fill the parent and created non-focusable; its content is the filter view
			// inflated above.
			mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
			// 获取系统广告
			getSystenBanner();
			// 兼职界面列表信息
			getPartTimeInfo(true, Constants.pageSise, 1);
			
      }
  	/**
  	 * 获取系统广告
  	 */
  	private void getSystenBanner() {
  		String urlSystemBanner = Constants.host+Constants.systemBanner;
  		// The banner endpoint returns a bare JSON array, so a JsonArrayRequest is used.
  		HttpNet.startGet(new JsonArrayRequest(urlSystemBanner, new Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				if(response!=null){
					Gson gson = new Gson();
					// A TypeToken is needed because Gson cannot recover the List element type from
					// List.class alone.
					Type listType = new TypeToken<List<SystemBannerBean>>(){}.getType();
					List<SystemBannerBean> temps	= gson.fromJson(response.toString(), listType);
					// 设置轮播图
					if(temps!=null){
						imagePagerAdapter.setImageIdList(temps);
						// After the adapter takes the new list, the indicator's tab items are
						// cleared and the indicator is bound to view_pager again, so its dots are
						// rebuilt for the new banner count.
						circleIndicator.getTabItems().clear();
						circleIndicator.setViewPager(view_pager);
					}
				}
			}
			
			
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
   			}));
  	}
      /**
       * 初始化监听
       */
      private void initLisener() {
      		iv_select.setOnClickListener(this);
      		iv_close.setOnClickListener(this);
      		iv_save.setOnClickListener(this);
      		imagePagerAdapter.setOnViewPageItemClick(new ImagePagerAdapter.OnViewPageItemClick() {
      			
      			@Override
      			public void viewPageItemClick(int position,View view) {
      				// A banner opens WebViewPageActivity only when it has an external link; the
      				// banner title becomes the page title.
      				SystemBannerBean  systemBannerBean = imagePagerAdapter.getSystemBannerBean(position);
      				if(systemBannerBean.getExternallink()!=null){
      					Intent intent = new Intent(getActivity(),WebViewPageActivity.class);
      					intent.putExtra("url", systemBannerBean.getExternallink());
      					intent.putExtra("title", systemBannerBean.getBannertitle());
      					getActivity().startActivity(intent);
      				
      				}
      	
      			}
      		});
      		
      		
      		gv_value.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position is passed as a string, and whatever getSelects returns
					// becomes categoryId for the next job request.
					valueAdapter.setSelect(position+"");
					categoryId	= valueAdapter.getSelects();
					LogUtil.e(TAG, categoryId);
				}
			});
      		
      		rr_aera.setOnClickListener(this);
      		rr_calender.setOnClickListener(this);
      		lv_parttime.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The list carries two rows ahead of adapter index 0, and index 0 is the
					// type-1 entry a refresh inserts. So only positions above 2 are real tasks:
					// position 3 maps through position-2 to adapter index 1, the first task.
					if(position>2){
						// An empty phone number, the default when none is stored, is treated as
						// logged out below.
						String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
						try {
							// The user id is read from a per-phone JSON file. If reading or
							// parsing fails, the exception is only printed and userId keeps the
							// value it held before.
							String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum+"userinfo.json");
							JSONObject rootJson = new JSONObject(userInfo);
							userId	= rootJson.getString("id");
						} catch (Exception e) {
							e.printStackTrace();
						}
						TaskBean taskBean = (TaskBean) partTimeAdapter.getItem(position-2);
						Intent intent = new Intent(getActivity(),WorkDetailActivity.class);
						// Logged-out users get the task with isLogin false and no userId;
						// otherwise userId is added as well.
						if("".equals(phonenum)){
							intent.putExtra("taskBean",taskBean);
							intent.putExtra("isLogin", false);
						}else{
							intent.putExtra("taskBean",taskBean);
							intent.putExtra("isLogin", true);
							intent.putExtra("userId", userId);
						}
						
						startActivity(intent);
					}
					
				}
			});
      		
      		lv_parttime.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 刷新广告
					getSystenBanner();
					// 刷新兼职列表信息
					getPartTimeInfo(true, Constants.pageSise, 1);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up always asks for the page after the last one returned, whatever
					// lastPage says.
					getPartTimeInfo(false, Constants.pageSise, currentPage+1);
				}
			});
      		
      }
   	/**
   	 * 获取搜索兼职信息
   	 */
   	private void getPartTimeInfo(final boolean isRefresh,int pageSize,int pageNum) {
		// The filter fields are appended as they are. With the defaults and pageNum 1 the tail
		// reads 1_<pageSize>?jobday=1900-01-01&jobaddress=0&categoryId=0.
		String urlTask = Constants.host+Constants.taskselect+pageNum+"_"+pageSize+"?jobday="+jobday+"&jobaddress="+jobaddress+"&categoryId="+categoryId;
		LogUtil.e(TAG, urlTask);
		HttpNet.startGet(new JsonObjectRequest(urlTask, null, new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if(response!=null){
								LogUtil.e(TAG, response.toString());
								Gson gson = new Gson();
								TaskInfoBean taskInfoBean =	gson.fromJson(response.toString(), TaskInfoBean.class);
								// 新的当前页
								currentPage = Integer.parseInt(taskInfoBean.getNumber())+1;
								// 数据集
								if(isRefresh){
									temps.clear();
									List<TaskBean>	content = taskInfoBean.getContent();
									for (int i = 0; i < content.size(); i++) {
										TaskBean taskBean= content.get(i);
										taskBean.setType(0);
									}
									
									TaskBean taskBean = new TaskBean();
									taskBean.setType(1);
									content.add(0, taskBean);
									temps.addAll(content);
									partTimeAdapter.setLists(temps);
								}else if(!lastPage){
									List<TaskBean>	content = taskInfoBean.getContent();
									temps.addAll(content);
									partTimeAdapter.setLists(temps);
								}
								
								lastPage = taskInfoBean.isLastPage();
								
									
							}
							// The pull indicator is stopped on both success and error, so the list
							// never stays in its refreshing state.
							lv_parttime.onRefreshComplete();
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							lv_parttime.onRefreshComplete();
						}
					}));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 地区
		case R.id.rr_aera:
			alertAeraDialog(getActivity());
			break;
		// 筛选
		case R.id.iv_select:
			// Switches the toolbar into filter mode, with close, save and the "筛选" title, and
			// drops the popup under the toolbar.
			iv_close.setVisibility(View.VISIBLE);
      		iv_save.setVisibility(View.VISIBLE);
      		tv_middle_title.setVisibility(View.VISIBLE);
      		tv_middle_title.setText("筛选");
      		tv_title.setVisibility(View.GONE);
      		iv_select.setVisibility(View.GONE);
      		alertPopwindow(ll_title);
			break;
		// 日历
		case R.id.rr_calender:
			alerCalenderDialog(getActivity());
			break;
		// 关闭筛选
		case R.id.iv_close:
			// Closing only restores the toolbar and hides the popup. Filters already changed by
			// taps keep their values and apply on the next pull-down.
			iv_close.setVisibility(View.GONE);
      		iv_save.setVisibility(View.GONE);
      		tv_middle_title.setVisibility(View.GONE);
      		tv_middle_title.setText("筛选");
      		tv_title.setVisibility(View.VISIBLE);
      		iv_select.setVisibility(View.VISIBLE);
			mPopupWindow.dismiss();
			break;
		// 保存
		case R.id.iv_save:
			// Same toolbar reset as close, then page 1 is reloaded with the current filter fields.
			iv_close.setVisibility(View.GONE);
      		iv_save.setVisibility(View.GONE);
      		tv_middle_title.setVisibility(View.GONE);
      		tv_middle_title.setText("筛选");
      		tv_title.setVisibility(View.VISIBLE);
      		iv_select.setVisibility(View.VISIBLE);
      		mPopupWindow.dismiss();
      		getPartTimeInfo(true, Constants.pageSise, 1);
			break;

		default:
			break;
		}
		
	}
   		// 获取城市的地区信息
		private void getAreaInfo(String cityId,final AeraAdapter aeraAdapter) {
			// The city id is followed by page 1 and size 999, in the same form as the category
			// request.
			String getCityAeraUrl	=  Constants.host+Constants.getCityAeraInfo+cityId+"_1_999";
			LogUtil.e(TAG, getCityAeraUrl);
			HttpNet.startGet(new JsonObjectRequest(getCityAeraUrl, null, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if(response!=null){
						LogUtil.e(TAG, response.toString());
						Gson gson = new Gson();
						CategoryInfoBean categoryInfoBean = gson.fromJson(response.toString(), CategoryInfoBean.class);
						// The category list is copied into an array because setAreas takes an
						// array.
						CategoryBean[] contents = categoryInfoBean.getContent().toArray(new CategoryBean[categoryInfoBean.getContent().size()]);
						aeraAdapter.setAreas(contents);
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			}));
		}
		/**
		 * 地区 选择框
		 */
		private void alertAeraDialog(Context context) {
			final	AlertDialog dlg = new AlertDialog.Builder(context).create();
			// The dialog is shown before its window is changed. setContentView later replaces the
			// content the AlertDialog installs when shown, and the width is set to 85% of the
			// screen, so a 1080 px wide display gives 918 px.
			dlg.show();
			Window window = dlg.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
			window.setAttributes(p);
			View view = View.inflate(context, R.layout.dialog_area, null);
			window.setContentView(view);
			gv_aera = (GridView) view.findViewById(R.id.gv_aera);
			Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
			Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
			// A new adapter is made on every opening, so checked marks are not restored, while
			// jobaddress keeps its earlier value.
			aeraAdapter = new AeraAdapter(context);
			gv_aera.setAdapter(aeraAdapter);
			// 地区列表
			getAreaInfo("7",aeraAdapter);
			bt_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// OK copies jobaddress into the label, showing "0" when nothing is checked.
					// Cancel only dismisses, but taps have already changed jobaddress.
					tv_aera.setText(jobaddress);
					dlg.dismiss();
				}
			});
			bt_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			gv_aera.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps at most one area checked: tapping the checked area clears all and
					// resets jobaddress to "0", and tapping another clears all and checks only it.
					CategoryBean categoryBean = (CategoryBean) aeraAdapter.getItem(position);
					if(categoryBean.isCheck()){
						aeraAdapter.setAllNotCheck();
						jobaddress="0";
					}else{
						aeraAdapter.setAllNotCheck();
						categoryBean.setCheck(true);
						jobaddress 	= categoryBean.getCategoryName();
					}
					aeraAdapter.notifyDataSetChanged();
				}
			});
		}
	/**
	 * 日历框
	 */
	private void alerCalenderDialog(Context context) {
			final	AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
			window.setAttributes(p);
			View view = View.inflate(context, R.layout.dialog_calender, null);
			 gv_calendar = (GridView) view.findViewById(R.id.gv_calendar);
			 // The adapter is given checkDateLists, and the click handler below adds to and
			 // removes from that same list.
			 final CalendarAdapter calendarAdapter = new CalendarAdapter(getActivity(), checkDateLists);
			 gv_calendar.setAdapter(calendarAdapter);
			 gv_calendar.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CalendarBean calendarBean = (CalendarBean) calendarAdapter.getItem(position);
					String resultDays = "";
					// 选择的是时间格子
					if( 1 != calendarBean.getDateType() &&4 != calendarBean.getDateType()){
						// 是激活状态，点击后，设置成非激活，同时去掉列表中
						if(calendarBean.isCheck()){
							calendarBean.setCheck(false);
							checkDateLists.remove(calendarBean.getDate());
						}else{
							// At most three dates: with three already checked, a fourth tap shows
							// a toast and returns before anything changes.
							if(calendarAdapter.getCheckDate().size()>2){
								// 最多选3天
								showToast("时间不能超过3个!");
								return;
							}else{
				
								checkDateLists.add(calendarBean.getDate());
								calendarBean.setCheck(true);
							}
						}
						// 刷新日历
						calendarAdapter.notifyDataSetChanged();
						// Rebuilds both strings from the checked dates. Two dates d1 and d2 give
						// jobday "d1,d2" and a label of both dates in MM.dd form, comma-joined;
						// the trailing comma is cut off each.
						List<CalendarBean> checkDateList = calendarAdapter.getCheckDate();
						if(checkDateList.size()!=0){
							jobday = "";
							for (int i = 0; i < checkDateList.size(); i++) {
								resultDays	= resultDays		+DateUtil.strDate2strDate("yyyy-MM-dd", "MM.dd", checkDateList.get(i).getDate())+",";
								jobday = jobday+checkDateList.get(i).getDate()+",";
							}
							jobday	= jobday.substring(0, jobday.length()-1);
							resultDays= resultDays.substring(0, resultDays.length()-1);
						}else{
							// With no dates left, jobday goes back to its default and the label is
							// cleared.
							jobday = "1900-01-01";
							resultDays = "";
						}
						tv_date.setText(resultDays);
					}
				}
			});
			Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
			Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
			// Both buttons only dismiss, because each tap has already updated jobday and tv_date.
			bt_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			bt_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			// The content is set after show(), as in the area dialog, with all listeners already
			// attached.
			window.setContentView(view);
		}
	
	/**
	 * 弹出Popupwindow
	 */
	private void alertPopwindow(View v) {
		// A white background is set before the popup is shown under the given view, with zero
		// offset.
		mPopupWindow .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
  		mPopupWindow.showAsDropDown(v, 0, 0);
  		mPopupWindow.update();
	}
}
