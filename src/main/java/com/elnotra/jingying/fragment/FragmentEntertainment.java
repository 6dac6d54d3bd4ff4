/*
 * Lists parties of type "41" for the user's university in a pull-to-refresh list, and lets the
 * user join one through the base class's confirmation dialog. initView resolves the university id
 * once, from the saved preference or else the user file. Every later reload fetches page 1 through
 * getInfo: a pull down, a university change, a successful join, or a result code of 0 from the
 * party screen. A pull up asks for the page after currentPage.
 */
package com.elnotra.jingying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.TogetherActivity;
import com.elnotra.jingying.adapter.FoodAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

/**
 * 文娱
 */
public class FragmentEntertainment extends BasePlayFragment implements FoodAdapter.onClickJoinLisener{

    private PullToRefreshListView lv_food;
    private View rootView;
    private FoodAdapter foodAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_entertainment, null);
        initView();
        initLisener();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is Activity.RESULT_CANCELED, so only a cancelled or default result triggers
        // the reload.
        if (resultCode == 0){
            getInfo("41",foodAdapter,lv_food,true,Constants.pageSise,1);
        }
    }

    private void initLisener() {
        lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TogetherActivity.class);
                // Row positions run one ahead of adapter indexes, so row 1 opens item 0.
                PartyBean partyBean = (PartyBean) foodAdapter.getItem(position - 1);
                intent.putExtra("partyBean", partyBean);
                intent.putExtra("type", "41");
                // The party screen is started from the parent fragment with request code 1.
                getParentFragment().startActivityForResult(intent, 1);
            }
        });
        lv_food.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo("41", foodAdapter, lv_food, true, Constants.pageSise, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo("41", foodAdapter, lv_food, false, Constants.pageSise, currentPage + 1);
            }
        });
    }

    private void initView() {
        lv_food = (PullToRefreshListView) rootView.findViewById(R.id.lv_food);
        // The adapter receives this fragment as its join listener, which routes join taps to
        // clickJoinLisener.
        foodAdapter = new FoodAdapter(getActivity(),this, "41");
        lv_food.setMode(PullToRefreshBase.Mode.BOTH);
        lv_food.setAdapter(foodAdapter);
        //获取学校id并获取数据
        try {
            String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
            String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
            JSONObject rootJson = new JSONObject(userInfo);
            String universityId = (String) SpUtil.get(getActivity(), "universityId", "");
            if ("".equals(universityId)) {
                universityId = rootJson.getString("universityId");
            }
            // setUniversityId starts a first-page load through onSetUniversityId.
            setUniversityId(universityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads page 1 even when resolving the university id threw, using whatever id the base
        // class holds.
        getInfo("41",foodAdapter,lv_food,true,Constants.pageSise,1);
    }

    @Override
    public void onSetUniversityId() {
        getInfo("41",foodAdapter,lv_food,true,Constants.pageSise,1);
    }

    @Override
    public void clickJoinLisener(View v) {
        // The clicked view is passed through so the dialog's OK button can read the PartyBean in
        // its tag.
        alertJoinDialog(getActivity(), R.layout.dialog_normal, "是否确认参加他的玩聚？", v);
    }

    @Override
    public void joinSuccess() {
        getInfo("41",foodAdapter,lv_food,true,Constants.pageSise,1);
    }
}
