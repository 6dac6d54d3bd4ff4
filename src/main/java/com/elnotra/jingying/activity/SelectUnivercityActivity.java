/*
 * Lets the user pick a school from a list fetched from the server, grouped by the first letter of
 * each name's pinyin. The response becomes SortModel entries in mAllContactsList, which remains
 * the full source list. The search box shows a filtered copy, and the side bar jumps to the first
 * row for a letter. The first school is preselected once the list loads, and a tap replaces it; OK
 * then opens SelectSubjectActivity at its subject step with that school. The screen closes when
 * the Constants.changeAddUserInfo broadcast arrives.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.UniversityBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.welnodor.contacts.sidebar.CharacterParser;
import com.welnodor.contacts.sidebar.ContactsSortAdapter;
import com.welnodor.contacts.sidebar.PinyinComparator;
import com.welnodor.contacts.sidebar.SideBar;
import com.welnodor.contacts.sidebar.SortModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SelectUnivercityActivity extends BaseActivity implements BaseActivity.OnOkClickLisener {

    private ListView mListView;
    private SideBar sideBar;
    private ContactsSortAdapter adapter;
    private EditText etSearch;


    /**
     * Full sorted school list. Filtering never removes entries from it, so clearing the search
     * restores everything.
     */
    private ArrayList<SortModel> mAllContactsList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private ImageView ivClearText;
    /**
     * Current school choice. It is null until the list loads or a row is tapped, and OK does
     * nothing while it is null.
     */
    protected SortModel sortModel;
    private static final String TAG = "SelectUnivercityActivity";
    private String userinfo;

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_select_univercity;
    }

    @Override
    public void initView() {
        setBackEnable();
        setMiddleTitle("学校");
        setOkEnable(this);
        ivClearText = (ImageView) findViewById(R.id.ivClearText);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        mListView = (ListView) findViewById(R.id.lv_contacts);
        etSearch = (EditText) findViewById(R.id.et_search);
        characterParser = CharacterParser.getInstance();
        mAllContactsList = new ArrayList<SortModel>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(mAllContactsList, pinyinComparator);
        // The adapter starts on the same list object that the response later fills.
        adapter = new ContactsSortAdapter(this, mAllContactsList);
        mListView.setAdapter(adapter);
        getUnivercitys();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(intentBroadcastReceiver);
    }

    private void getUnivercitys() {


        String getuniversityUrl = Constants.host + Constants.getuniversity;
        LogUtil.e(TAG, getuniversityUrl);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                getuniversityUrl, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<UniversityBean>>() {
                    }.getType();
                    List<UniversityBean> temps = gson.fromJson(response.toString(), type);
                    // Each university becomes a SortModel holding its name, sort letter and id.
                    // That id is later sent by SelectSubjectActivity as universityId.
                    for (int i = 0; i < temps.size(); i++) {
                        UniversityBean universityBean = temps.get(i);
                        String sortLetters = getSortLetter(universityBean.getUniversity());
                        SortModel sortModel = new SortModel(universityBean.getUniversity(), sortLetters);
                        sortModel.id = universityBean.getId();
                        mAllContactsList.add(sortModel);
                    }
                    // Sorts with pinyinComparator once all entries are added, then refreshes the
                    // adapter with the full list.
                    Collections.sort(mAllContactsList, pinyinComparator);
                    adapter.updateListView(mAllContactsList);
                    if (mAllContactsList.size() > 0) {
                        // Preselects the first row after sorting, so OK works without a tap.
                        sortModel = mAllContactsList.get(0);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络错误，请稍后再试");
            }
        });
        HttpNet.startGet(jsonArrayRequest);
    }

    /**
     * Returns the uppercase first letter of the spelling from characterParser.getSelling when it
     * is A to Z, and "#" otherwise; a null name also gives "#". For example, a spelling starting
     * with "b" gives "B", and one starting with a digit gives "#".
     */
    private String getSortLetter(String universityName) {
        String sortString = "#";
        if (universityName != null) {
            String pinyin = characterParser.getSelling(universityName);
            String firstLetter = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);

            // 正则表达式，判断首字母是否是英文字母
            if (firstLetter.matches("[A-Z]")) {
                sortString = firstLetter.toUpperCase(Locale.CHINESE);
            }
        }
        return sortString;
    }

    @Override
    public void initData() {
        IntentFilter changeAddUserInfoFilter = new IntentFilter(Constants.changeAddUserInfo);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(intentBroadcastReceiver, changeAddUserInfoFilter);
        userinfo = getIntent().getStringExtra("userinfo");
    }

    BroadcastReceiver intentBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SelectUnivercityActivity.this.finish();

        }

    };

    @Override
    public void initLisener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first row of its section. A result of -1 means no
                // school has that letter, so the list is left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position counts rows in whichever list the adapter currently shows, filtered or
                // full. The model that selectSex returns for that row becomes the choice sent on
                // OK.
                sortModel = adapter.selectSex(position);
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box rather than s; both hold the same text at this point.
                String content = etSearch.getText().toString();
                if ("".equals(content)) {
                    ivClearText.setVisibility(View.INVISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                // Non-empty text shows matches from the full list, and empty text restores the
                // full list. In either case the view then scrolls to the top.
                if (content.length() > 0) {
                    List<SortModel> fileterList = search(content);
                    // Filtering leaves sortModel alone, so an earlier choice stays selected even
                    // when it is filtered out of view.
                    adapter.updateListView(fileterList);
                } else {
                    adapter.updateListView(mAllContactsList);
                }
                mListView.setSelection(0);
            }
        });
    }


    // 按名称过滤学校列表
    private List<SortModel> search(String keyword) {
        // Case-insensitive substring match on the name, so the keyword "Ab" matches "xabc".
        // Entries with a null name are skipped, duplicates are added once, and order follows
        // mAllContactsList.
        List<SortModel> filterList = new ArrayList<SortModel>();
        for (SortModel contact : mAllContactsList) {
            if (contact.name != null && contact.name.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))) {
                if (!filterList.contains(contact)) {
                    filterList.add(contact);
                }
            }
        }
        return filterList;
    }

    @Override
    public void onOkClick(View v) {
        // There is nothing to send until a school is chosen or preselected.
        if (sortModel == null) {
            return;
        }
        Intent intent = new Intent(this, SelectSubjectActivity.class);
        // Type "1" starts SelectSubjectActivity at its subject step.
        intent.putExtra("type", "1");
        intent.putExtra("sortModel", sortModel);
        intent.putExtra("userinfo", userinfo);
        startActivity(intent);
    }


}
