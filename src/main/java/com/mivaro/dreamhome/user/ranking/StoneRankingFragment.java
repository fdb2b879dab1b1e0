package com.mivaro.dreamhome.user.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.user.adapter.RankAdapter;
import com.mivaro.dreamhome.user.model.RankItem;
import com.mivaro.dreamhome.user.model.RankingResponse;
import com.mivaro.dreamhome.user.task.RankingTask;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ranking fetched by RankingTask("0") and passes the update time to a
 * RankingTimeCallback set from outside.
 */
public class StoneRankingFragment extends Fragment implements BaseRequest.ResultCallback {
    private ListView listView;
    private RankAdapter adapter;
    private RankingTimeCallback timeCallback;
    /** The update time shown when this page becomes visible: the placeholder until a ranking arrives. */
    private String updateTime = "2018年10月30日08";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stone_ranking,container,false);
        initListView(view);
        // The request starts on every onCreateView; listView is assigned first because onResult
        // uses it.
        loadRanking();
        return view;
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.stone_list);
    }

    private void loadRanking() {
        RankingTask task = new RankingTask("0");
        task.setResultCallback(this);
        task.execute();
    }

    private void showRanking(RankingResponse response) {
        if (!TextUtils.isEmpty(response.getUpdateTime())) {
            updateTime = response.getUpdateTime();
            // timeCallback is not null-checked here, so setTimeCallback must be called before a
            // successful result arrives.
            timeCallback.showTime(getString(R.string.ranking_time, response.getUpdateTime()));
        }
        // getRankList() is null when the response had no rows, and that null is passed to the
        // adapter as is.
        adapter = new RankAdapter(getActivity(), response.getRankList());
        listView.setAdapter(adapter);
    }

    public void setTimeCallback(RankingTimeCallback callback) {
        this.timeCallback = callback;
    }

    @Override
    public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
        // A result that arrives after this page's view was destroyed or the page left its screen
        // is dropped; the next onCreateView asks again.
        if (getView() == null) {
            return;
        }
        // A failed request or a payload of any other type falls through to the local list below.
        if (result.isSuccess() && result.getPayload() instanceof RankingResponse) {
            showRanking((RankingResponse) result.getPayload());
        } else {
            // Placeholder ranking shown when the request fails
            List<RankItem> list = new ArrayList<>();
            // 100 rows ranked 1 to 100; counts run from "99999.99999" at row 1 down to
            // "99900.99999" at row 100.
            for (int i = 0; i < 100; i ++) {
                RankItem item = new RankItem();
                item.setRank((i + 1) + "");
                item.setNickName("能量石总数排名昵称" + (i + 1));
                item.setCnt((99999 - i) + ".99999");
                list.add(item);
            }
            adapter = new RankAdapter(getActivity(),list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Nothing is shown when no callback is set or getActivity() returns null.
        if (visible && timeCallback != null && getActivity() != null) {
            timeCallback.showTime(getActivity().getString(R.string.ranking_time, updateTime));
        }
    }
}
