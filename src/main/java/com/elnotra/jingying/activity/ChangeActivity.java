/*
 * Edits one profile field, chosen by the "position" extra, and returns the value to the caller
 * through setResult. Nickname, age and signature are typed in and sent with the ok icon. Sex, job
 * intent and hobbies come from fixed local lists. School and entry year are fetched as JSON
 * arrays, with school picked in two steps, university then subject. One adapter serves every mode
 * and is told which one by a mode string, and the list click handler decides what to return from
 * the runtime type of the clicked item.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.SexAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SubjectBean;
import com.elnotra.jingying.bean.UniversityBean;
import com.elnotra.jingying.bean.YearBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChangeActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_sex;
	private SexAdapter sexAdapter;
	/**
	 * Set in initData from the "position" extra. initData runs before initView, so the branches
	 * below can rely on it.
	 */
	private String type;
	private String TAG="ChangeActivity";
	private ImageView iv_ok;
	private EditText et_nike;
	private LinearLayout ll_nike;
	private LinearLayout ll_qianming;
	private EditText et_qianming;
	
	@Override
	public void initView() {
		setBottomLineEnable();
		setBackEnable();
		// The ok icon is shown for every mode except "3". There it stays hidden until a university
		// has been picked and its subjects arrive.
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setVisibility(View.VISIBLE);
		lv_sex = (ListView) findViewById(R.id.lv_sex);
		ll_nike = (LinearLayout) findViewById(R.id.ll_nike);
		et_nike = (EditText) findViewById(R.id.et_nike);
		ll_qianming = (LinearLayout) findViewById(R.id.ll_qianming);
		et_qianming = (EditText) findViewById(R.id.et_qianming);
		sexAdapter = new SexAdapter<Object>(this);
		lv_sex.setAdapter(sexAdapter);
		List<String> temps = new ArrayList<String>();
		// An unknown or missing type leaves every input hidden and the list empty.
		if("0".equals(type)){
			ll_nike.setVisibility(View.VISIBLE);
			String nikeName  = getIntent().getStringExtra("nikeName");
			et_nike.setText(nikeName);
			setMiddleTitle("昵称");
		}
		else if("1".equals(type)){
			temps.add("男");
			temps.add("女");
			sexAdapter.setLists(temps,"1");
			setMiddleTitle("性别");
		}else if("2".equals(type)){
			et_nike.setHint("请输入年龄");
			et_nike.setInputType(InputType.TYPE_CLASS_NUMBER);
			ll_nike.setVisibility(View.VISIBLE);
			setMiddleTitle("年龄");
		}else if("3".equals(type)){
			setMiddleTitle("学校");
			String getuniversityUrl = Constants.host+Constants.getuniversity;
			LogUtil.e(TAG, getuniversityUrl);
			iv_ok.setVisibility(View.GONE);
			// A null university marks the first step, so the response is parsed as universities.
			getUnivercityInfo(getuniversityUrl,null);
		}else if("5".equals(type)){
			String getYearUrl = Constants.host+Constants.gogetYears;
			LogUtil.e(TAG, getYearUrl);
			getUnivercityInfo(getYearUrl,null);
			setMiddleTitle("入学年份");
		}else if("6".equals(type)){
			temps.add("C++");
			temps.add(".NET");
			temps.add("JAVA");
			setMiddleTitle("求职意向");
			sexAdapter.setLists(temps,"6");
		}else if("7".equals(type)){
			temps.add("篮球");
			temps.add("乒乓球");
			temps.add("足球");
			setMiddleTitle("兴趣爱好");
			sexAdapter.setLists(temps,"7");
		}else if("8".equals(type)){
			setMiddleTitle("签名");
			String qianming = getIntent().getStringExtra("sign");
			et_qianming.setText(qianming);
			ll_qianming.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		type  = getIntent().getStringExtra("position");
	}

	@Override
	public void initLisener() {
		iv_ok.setOnClickListener(this);
		lv_sex.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The branch is chosen by the runtime type of the item at that row. Choosing an
				// item only sets the result; the screen stays open until back or ok is tapped.
				Object selectSex = sexAdapter.selectSex(position);
				if(selectSex instanceof String){
					String sex = (String) selectSex;
					Intent data = new Intent();
					data.putExtra("sex", sex);
					setResult(1, data);
				}else if(selectSex instanceof UniversityBean){
					UniversityBean universityBean = (UniversityBean) sexAdapter.selectSex(position);
					String universityId = universityBean.getId();
					String getSubjectInfoUrl = Constants.host+Constants.getSubjectInfo+"?universityId="+universityId;
					sexAdapter.setSelect(0);
					getUnivercityInfo(getSubjectInfoUrl,universityBean);
				}else if(selectSex instanceof SubjectBean){
					SubjectBean subjectBean = (SubjectBean) sexAdapter.selectSex(position);
					Intent data = new Intent();
					data.putExtra("subjectBean",subjectBean); 
					setResult(1, data);
				}
				else if(selectSex instanceof YearBean){
					YearBean yearBean = (YearBean) sexAdapter.selectSex(position);
					Intent data = new Intent();
					data.putExtra("yearBean",yearBean); 
					setResult(1, data);
				}
			}
		});
	}
	
	/**
	 * Shared loader for universities, subjects and years. Which parse runs depends on the current
	 * type and on whether a university was passed. In mode "3" a subject response also enters the
	 * first branch, but the subject branch runs after it, so its setLists call with "4" is the
	 * last one.
	 */
	private void getUnivercityInfo (String getInfoUrl, final UniversityBean university){
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getInfoUrl, 
				new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				if(response!=null&&"3".equals(type)){
					Gson gson = new Gson();
					List<UniversityBean> temps = gson.fromJson(response.toString(),
							new TypeToken<List<UniversityBean>>() {}.getType());
					sexAdapter.setLists(temps,"3");
				}
				if(response!=null&&university!=null){
					iv_ok.setVisibility(View.VISIBLE);
					Gson gson = new Gson();
					List<SubjectBean> temps = gson.fromJson(response.toString(),
							new TypeToken<List<SubjectBean>>() {}.getType());
					// Each subject is stamped with the chosen university's name and id, so a
					// returned SubjectBean carries both.
					for(int i = 0 ;i<temps.size();i++){
						SubjectBean subjectBean = temps.get(i);
						subjectBean.setUniversity(university.getUniversity());
						subjectBean.setUniversityId(university.getId());
					}
					sexAdapter.setLists(temps,"4");
				}
				if(response!=null&&"5".equals(type)){
					Gson gson = new Gson();
					List<YearBean> temps = gson.fromJson(response.toString(),
							new TypeToken<List<YearBean>>() {}.getType());
					sexAdapter.setLists(temps,"5");
				}
			}
		}, 
		new Response.ErrorListener() {

			// Failures leave the list as it was, with no message.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		HttpNet.startGet(jsonArrayRequest);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_ok:
			// Result codes differ by field: 0 for nickname, 2 for age, 8 for signature and 1 for
			// subject. List-only modes set nothing here, so the caller gets whatever result an
			// earlier row tap set.
			if("0".equals(type)){
				Intent data = new Intent();
				data.putExtra("nikeName", et_nike.getText().toString());
				setResult(0, data);
			}else if("2".equals(type)){
				Intent data = new Intent();
				data.putExtra("userage", et_nike.getText().toString());
				setResult(2, data);
			}else if("8".equals(type)){
				Intent data = new Intent();
				data.putExtra("usersign", et_qianming.getText().toString());
				setResult(8, data);
			}else if("3".equals(type)){
				// The ok icon only becomes visible once subjects have loaded, so the selected item
				// is expected to be a SubjectBean here.
				SubjectBean subjectBean = (SubjectBean) sexAdapter.getSelectSex();
				Intent data = new Intent();
				data.putExtra("subjectBean", subjectBean);
				setResult(1, data);
			}
			// Runs for every mode, so tapping ok always closes the screen.
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_change;
	}

}
