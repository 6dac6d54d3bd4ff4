/*
 * Binds a list of PartyBean entries into rows of the item_food layout. Each row shows the
 * organiser's avatar, name, age, title, district, time and counts, plus up to four applicant
 * avatars. The constructor looks up the current user's id once, and getView compares it with each
 * party's creator and record users to decide whether the join button is enabled. Avatar and join
 * clicks read the row's PartyBean back from the view tag: avatar clicks open UserDetailActivity,
 * and join clicks are forwarded to the fragment picked by the type string. setLists swaps in new
 * data and redraws.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.UserDetailActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.RecordBean;
import com.elnotra.jingying.fragment.FragmentEntertainment;
import com.elnotra.jingying.fragment.FragmentFood;
import com.elnotra.jingying.fragment.FragmentGame;
import com.elnotra.jingying.fragment.FragmentSport;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.elnotra.jingying.view.DrawableCenterTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 说明：聚会列表适配器
 * 
 */
public class FoodAdapter extends BaseAdapter {
	private static final String TAG="FoodAdapter";
	private Context context;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only refers
	 * to the current row while that call runs.
	 */
	private ViewHolder viewHolder;
	/**
	 * Null until setLists is called; getCount reports 0 in that case.
	 */
	private List<PartyBean> lists;
	private DisplayImageOptions headImageOption;
	/**
	 * Must be the fragment class that matches type, because the join listener casts it according
	 * to type.
	 */
	private Fragment fragment;
	private String type;

	/**
	 * Current user's id; stays null if the user info file can't be read or parsed.
	 */
	private String userId;

	public FoodAdapter(Context context, Fragment fragment,String type) {
		super();
		this.context = context;
		this.fragment = fragment;
		this.type=type;
		// Built once and reused for organiser avatars loaded from the server.
		headImageOption = ImageloaderUtil.getHeadImageOption(context);

		// The phone number from preferences (default "") names the file "<phone>userinfo.json",
		// whose content is parsed as JSON and whose "id" string is kept. Any failure, such as a
		// missing file, bad JSON or no "id" key, is only printed and leaves userId null.
		try {
			String phonenum = (String) SpUtil.get(context, Constants.phonenum,
					"");
			String userInfo = ReadAndWriteUtil.readFromFile(context,phonenum
					+ "userinfo.json");
			JSONObject jsonObject = new JSONObject(userInfo);
			userId = jsonObject.getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the given list by reference and triggers a redraw; passing null makes the list show no
	 * rows.
	 */
	public void setLists(List<PartyBean> temps) {
		lists = temps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (lists == null) {
			return 0;
		} else {
			return lists.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// No null check; the list only asks for positions below getCount.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row inflates item_food and caches its subviews in a ViewHolder stored as the
		// view tag. A recycled row reuses that holder, so each property set below must be written
		// on every path, or the previous row's value stays visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_food, null);
			viewHolder.rr_item = (RelativeLayout) convertView
					.findViewById(R.id.rr_item);
			viewHolder.rr_baoming = (RelativeLayout) convertView
					.findViewById(R.id.rr_baoming);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.iv_join= (ImageView) convertView
					.findViewById(R.id.iv_join);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_nikename = (TextView) convertView
					.findViewById(R.id.tv_nikename);
			viewHolder.tv_age = (DrawableCenterTextView) convertView
					.findViewById(R.id.tv_age);
			viewHolder.bt_name = (Button) convertView
					.findViewById(R.id.bt_name);
			viewHolder.iv_icon1 = (CircleImageView) convertView
					.findViewById(R.id.iv_icon1);
			viewHolder.iv_icon2 = (CircleImageView) convertView
					.findViewById(R.id.iv_icon2);
			viewHolder.iv_icon3 = (CircleImageView) convertView
					.findViewById(R.id.iv_icon3);
			viewHolder.iv_icon4 = (CircleImageView) convertView
					.findViewById(R.id.iv_icon4);
			viewHolder.tv_submit = (TextView) convertView
					.findViewById(R.id.tv_submit);
			viewHolder.tv_aera = (TextView) convertView
					.findViewById(R.id.tv_aera);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_people_count = (TextView) convertView
					.findViewById(R.id.tv_people_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 奇偶行背景
		if (position % 2 == 0) {
			// Even positions (0, 2, 4, ...) get the lighter #F5F5F5 background and the
			// fenleibiaoqian label; odd positions get #ebebeb and the _d variant.
			viewHolder.rr_item
					.setBackgroundColor(Color.parseColor("#F5F5f5"));
			viewHolder.bt_name.setBackgroundResource(R.drawable.fenleibiaoqian);
		} else {
			viewHolder.bt_name.setBackgroundResource(R.drawable.fenleibiaoqian_d);
			viewHolder.rr_item.setBackgroundColor(Color.parseColor("#ebebeb"));
		}

		PartyBean partyBean = lists.get(position);
		String sts = partyBean.getSts();
		// Status "F" draws yibaoming_d with grey (0xFF646464) count and submit text; status "R"
		// below uses yibaoming with 0xFFFF7D6C.
		if ("F".equals(sts)) {
			viewHolder.rr_baoming
					.setBackgroundResource(R.drawable.yibaoming_d);
			viewHolder.tv_num.setTextColor(0xFF646464);
			viewHolder.tv_submit.setTextColor(0xFF646464);

		}
		if ("R".equals(sts)) {
			viewHolder.rr_baoming.setBackgroundResource(R.drawable.yibaoming);
			viewHolder.tv_num.setTextColor(0xFFFF7D6C);
			viewHolder.tv_submit.setTextColor(0xFFFF7D6C);
		}
		// Both clickable views carry the row's PartyBean as their tag, so the shared listeners can
		// tell which party was clicked.
		viewHolder.iv_icon.setOnClickListener(onClickUserDetaillistener);
		viewHolder.iv_icon.setTag(partyBean);
		viewHolder.iv_join.setOnClickListener(onClickJoinlistener);
		viewHolder.iv_join.setTag(partyBean);


		// Setting empty text when there is no sub class clears a label left over from a recycled
		// row.
		if(partyBean.getSubClass()!=null){
			viewHolder.bt_name
					.setText(partyBean.getSubClass()
							.getCategoryName());
		}else
		{
			viewHolder.bt_name
					.setText("");
		}


		// Appending "" turns a null path into the string "null". The check below therefore treats
		// a null path and a literal "null" alike and falls back to a gender default: "男" gives
		// head_male, and anything else, including null, gives head_female.
		String picpathBig = partyBean.getUser().getPicpathBig()+"";
		String msexy = partyBean.getUser().getSexy();


		// 没有头像时按性别显示默认头像
		if("null".equals(picpathBig))
		{
			if("男".equals(msexy)){
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.head_male, viewHolder.iv_icon,
						ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}else
			{
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.head_female, viewHolder.iv_icon,
						ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}
		}else
		{
			// Real avatars are fetched from Constants.host + headImagesPath + the file name, using
			// the options built in the constructor.
			ImageLoader.getInstance().displayImage(
					Constants.host + Constants.headImagesPath
							+ partyBean.getUser().getPicpathBig(), viewHolder.iv_icon,
					headImageOption);
		}

		// 设置昵称
		viewHolder.tv_nikename.setText(partyBean.getUser().getName());
		// 设置年龄
		viewHolder.tv_age.setText(partyBean.getUser().getUserage());
		// 设置标题
		viewHolder.tv_title.setText(partyBean.getTitle());
		// 设置城区
		viewHolder.tv_aera.setText(partyBean.getDistrict()
				.getCategoryName());
		// 设置时间
		viewHolder.tv_date.setText(DateUtil.strDate2strDate(
				"yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm",
				partyBean.getPartyTime()));
		// 设置人数
		viewHolder.tv_people_count
				.setText(partyBean.getPeopleCount() + "人");
		// 报名人数
		int applyCount = Integer.parseInt(partyBean
				.getApplyCount());
		// The apply count text is parsed with Integer.parseInt, so non-numeric text throws. The
		// shown number is one more than the parsed value; for example "3" displays "4人".
		viewHolder.tv_num.setText((applyCount + 1) + "人");

		// 性别判断，图标颜色
		String sexy = partyBean.getUser().getSexy();
		// "男" gives the nan icon with blue 0xFF4095FF age text; any other value, including null,
		// gives the nv icon with red 0xFFE65252.
		if ("男".equals(sexy)) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.nan);
			viewHolder.tv_age.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);

			viewHolder.tv_age.setTextColor(0xFF4095FF);
		} else {
			viewHolder.tv_age.setTextColor(0xFFE65252);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.nv);
			viewHolder.tv_age.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
		}

		List<RecordBean>recordBeans=partyBean.getRecords();
		// isJoin is true only when the current user is absent from the records. The button ends up
		// enabled only when all three hold: the user isn't in the records, isn't the creator and
		// the status isn't "F". A user already in the records always sees it disabled.
		boolean isJoin=isJoin(recordBeans);
		if(isJoin)
		{
			String createUserId=partyBean.getUser().getId();
			// 自己发起的聚会不能报名
			if(createUserId.equals(userId))
			{
				viewHolder.iv_join.setEnabled(false);
			}
			else
				{
			           // For someone else's party that the user hasn't joined, only status "F"
			           // disables the button.
			           if("F".equals(sts))
			            {
				               viewHolder.iv_join.setEnabled(false);
			            }else
			            {
				               viewHolder.iv_join.setEnabled(true);
			            }
				}
		}else
		{
			// Reached when the current user's id appears in the records.
			viewHolder.iv_join.setEnabled(false);
		}


		// Records fill the avatar slots in list order. Five or more records still show only the
		// first four. Fewer records leave the trailing slots INVISIBLE, so they keep their layout
		// space. Each slot uses the same null/"null" gender fallback as the organiser avatar, but
		// always with the circle options.
		if(recordBeans.size()>=4)
		{
			String sex1=recordBeans.get(0).getUser().getSexy();
			String pic1=recordBeans.get(0).getUser().getPicpathBig()+"";
			if("null".equals(pic1))
			{
				if("男".equals(sex1))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(0).getUser().getPicpathBig(),
						viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			String sex2=recordBeans.get(1).getUser().getSexy();
			String pic2=recordBeans.get(1).getUser().getPicpathBig()+"";
			if("null".equals(pic2)){
				if("男".equals(sex2))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(1).getUser().getPicpathBig(),
						viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			String sex3=recordBeans.get(2).getUser().getSexy();
			String pic3=recordBeans.get(2).getUser().getPicpathBig()+"";
			if("null".equals(pic3)){
				if("男".equals(sex3))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon3,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon3,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(2).getUser().getPicpathBig(),
						viewHolder.iv_icon3,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			String sex4=recordBeans.get(3).getUser().getSexy();
			String pic4=recordBeans.get(3).getUser().getPicpathBig()+"";
			if("null".equals(pic4)){
				if("男".equals(sex4))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon4,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon4,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(3).getUser().getPicpathBig(),
						viewHolder.iv_icon4,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}


			// With four or more records, every slot is shown.
			viewHolder.iv_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_icon2.setVisibility(View.VISIBLE);
			viewHolder.iv_icon3.setVisibility(View.VISIBLE);
			viewHolder.iv_icon4.setVisibility(View.VISIBLE);
		}else if(recordBeans.size()==1)
		{

			String sex1=recordBeans.get(0).getUser().getSexy();
			String pic1=recordBeans.get(0).getUser().getPicpathBig()+"";
			if("null".equals(pic1))
			{
				if("男".equals(sex1))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}

			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(0).getUser().getPicpathBig(),
						viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			// One record: only the first slot is visible.
			viewHolder.iv_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_icon2.setVisibility(View.INVISIBLE);
			viewHolder.iv_icon3.setVisibility(View.INVISIBLE);
			viewHolder.iv_icon4.setVisibility(View.INVISIBLE);
		}else if(recordBeans.size()==2)
		{
			String sex1=recordBeans.get(0).getUser().getSexy();
			String pic1=recordBeans.get(0).getUser().getPicpathBig()+"";
			if("null".equals(pic1))
			{
				if("男".equals(sex1))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(0).getUser().getPicpathBig(),
						viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			String sex2=recordBeans.get(1).getUser().getSexy();
			String pic2=recordBeans.get(1).getUser().getPicpathBig()+"";
			if("null".equals(pic2)){
				if("男".equals(sex2))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(1).getUser().getPicpathBig(),
						viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			// Two records: the first two slots are visible.
			viewHolder.iv_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_icon2.setVisibility(View.VISIBLE);
			viewHolder.iv_icon3.setVisibility(View.INVISIBLE);
			viewHolder.iv_icon4.setVisibility(View.INVISIBLE);
		}else if(recordBeans.size()==3)
		{
			String sex1=recordBeans.get(0).getUser().getSexy();
			String pic1=recordBeans.get(0).getUser().getPicpathBig()+"";
			if("null".equals(pic1))
			{
				if("男".equals(sex1))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(0).getUser().getPicpathBig(),
						viewHolder.iv_icon1,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			String sex2=recordBeans.get(1).getUser().getSexy();
			String pic2=recordBeans.get(1).getUser().getPicpathBig()+"";
			if("null".equals(pic2)){
				if("男".equals(sex2))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(1).getUser().getPicpathBig(),
						viewHolder.iv_icon2,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			String sex3=recordBeans.get(2).getUser().getSexy();
			String pic3=recordBeans.get(2).getUser().getPicpathBig()+"";
			if("null".equals(pic3)){
				if("男".equals(sex3))
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male,
							viewHolder.iv_icon3,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}else
				{
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female,
							viewHolder.iv_icon3,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
				}
			}else
			{
				ImageLoader.getInstance().displayImage(
						Constants.host+ Constants.headImagesPath
								+recordBeans.get(2).getUser().getPicpathBig(),
						viewHolder.iv_icon3,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}

			// Three records: only the fourth slot is hidden.
			viewHolder.iv_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_icon2.setVisibility(View.VISIBLE);
			viewHolder.iv_icon3.setVisibility(View.VISIBLE);
			viewHolder.iv_icon4.setVisibility(View.INVISIBLE);
		}else if(recordBeans.size()==0)
		{
			// No records: all slots are hidden and no image is loaded.
			viewHolder.iv_icon1.setVisibility(View.INVISIBLE);
			viewHolder.iv_icon2.setVisibility(View.INVISIBLE);
			viewHolder.iv_icon3.setVisibility(View.INVISIBLE);
			viewHolder.iv_icon4.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}



	// 当前用户已在报名记录中时返回false
	private boolean isJoin(List<RecordBean>recordBeans)
	{
		// A null or empty userId skips the scan and returns true. Otherwise the first record whose
		// user id equals userId returns false, and an empty record list returns true.
		if(userId!=null&&!"".equals(userId))
		{
			for(int i=0;i<recordBeans.size();i++)
			{
				String tempId=recordBeans.get(i).getUser().getId();
				if(userId.equals(tempId))
				{
					return false;
				}
			}
			return true;
		}
		return true;

	}


	/**
	 * Caches subview lookups for each inflated row, so findViewById runs only once per row view.
	 */
	static class ViewHolder {
		public RelativeLayout rr_item;
		public RelativeLayout rr_baoming;
		public ImageView iv_icon,iv_join;
		public TextView tv_num;
		public TextView tv_title;
		public TextView tv_nikename;
		public DrawableCenterTextView tv_age;
		public Button bt_name;
		public CircleImageView iv_icon1;
		public CircleImageView iv_icon2;
		public CircleImageView iv_icon3;
		public CircleImageView iv_icon4;
		public TextView tv_submit;
		public TextView tv_aera;
		public TextView tv_date;
		public TextView tv_people_count;

	}

	private View.OnClickListener onClickUserDetaillistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens UserDetailActivity for the organiser of the tagged party, passing the userId,
			// loginName and name extras, started from the adapter's context.
			Intent intent = new Intent(context, UserDetailActivity.class);
			PartyBean tempBean = (PartyBean) v.getTag();
			intent.putExtra("userId", tempBean.getUser().getId());
			intent.putExtra("loginName", tempBean.getUser().getLoginName());
			intent.putExtra("name", tempBean.getUser().getName());
			context.startActivity(intent);
		}
	};



	private View.OnClickListener onClickJoinlistener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// type selects the cast: "39" FragmentFood, "40" FragmentGame, "41"
			// FragmentEntertainment, "42" FragmentSport. Any other type does nothing, and a
			// fragment of a different class throws ClassCastException. The clicked view is passed
			// on, so the fragment can read the PartyBean from its tag.
			if("39".equals(type))
			{
				((FragmentFood)fragment).clickJoinLisener(v);
			}else if("40".equals(type))
			{
				((FragmentGame)fragment).clickJoinLisener(v);
			}else if("41".equals(type))
			{
				((FragmentEntertainment)fragment).clickJoinLisener(v);
			}else if("42".equals(type))
			{
				((FragmentSport)fragment).clickJoinLisener(v);
			}

		}
	};


	/**
	 * Declares the clickJoinLisener(View) callback signature that the join listener invokes on the
	 * cast fragments.
	 */
	public interface onClickJoinLisener{
		void clickJoinLisener(View view);
	}

}
