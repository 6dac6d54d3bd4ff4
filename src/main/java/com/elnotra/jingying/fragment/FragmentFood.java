/*
 * Lists party items of category "39" in a pull-to-refresh list, leaving loading, paging and
 * joining to methods inherited from BasePlayFragment. onCreateView inflates the layout and then
 * calls initView, which configures the list and adapter, chooses the university id and loads page
 * 1. initLisener runs afterward and attaches the item and refresh handlers. Tapping a row opens
 * TogetherActivity for that item, and the adapter's join callback shows a confirmation dialog. The
 * onSetUniversityId and joinSuccess hooks each reload page 1.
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

public class FragmentFood extends BasePlayFragment implements FoodAdapter.onClickJoinLisener {
    private static final String TAG = "FragmentFood";
    private FoodAdapter foodAdapter;
    private PullToRefreshListView lv_food;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_food, null);
        initView();
        initLisener();
        return rootView;
    }

    private void initLisener() {
        lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TogetherActivity.class);
                // position counts the pull-to-refresh header row
                PartyBean partyBean= (PartyBean) foodAdapter.getItem(position-1);
                intent.putExtra("partyBean",partyBean);
                // "39" must match the code given to the adapter and to every getInfo call in this
                // class.
                intent.putExtra("type", "39");
                // Started through the parent fragment, so the result for request code 100 is
                // delivered to the parent's onActivityResult, not to this fragment.
                getParentFragment().startActivityForResult(intent, 100);
            }
        });
        lv_food.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo("39", foodAdapter, lv_food, true, Constants.pageSise, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage is the inherited page counter. Pull-up requests the page after it
                // and passes false so the new rows are appended.
                getInfo("39", foodAdapter, lv_food, false, Constants.pageSise, currentPage+1);
            }
        });
    }


    private void initView() {
        lv_food = (PullToRefreshListView) rootView.findViewById(R.id.lv_food);
        lv_food.setMode(PullToRefreshBase.Mode.BOTH);
        foodAdapter = new FoodAdapter(getActivity(), this, "39");
        lv_food.setAdapter(foodAdapter);
        // The profile file is parsed before the stored id is checked. Any exception here therefore
        // skips setUniversityId, even when preferences already hold an id. The page-1 load below
        // runs either way.
        try {
            String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
            String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
            JSONObject rootJson = new JSONObject(userInfo);
            // A university id saved in preferences takes priority; only an empty one falls back to
            // the id in the cached profile.
            String universityId=(String)SpUtil.get(getActivity(),"universityId","");
            if ("".equals(universityId)){
                 universityId= rootJson.getString("universityId") ;
            }
            setUniversityId(universityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInfo("39", foodAdapter, lv_food, true, Constants.pageSise, 1);
    }


    @Override
    public void clickJoinLisener(View v) {
        // Passes the tapped row view to the inherited dialog helper along with the confirmation
        // prompt.
        alertJoinDialog(getActivity(), R.layout.dialog_normal, "是否确认参加他的玩聚？", v);
    }

    @Override
    public void onSetUniversityId() {
        // Hook invoked when the university id is set; it reloads category "39" from page 1 and
        // replaces the rows.
        getInfo("39", foodAdapter, lv_food, true, Constants.pageSise, 1);
    }

    @Override
    public void joinSuccess() {
        // After a successful join, the list is reloaded from page 1 so the rows are fetched again.
        getInfo("39", foodAdapter, lv_food, true, Constants.pageSise, 1);

    }
}
