/*
 * Ranking screen with two tabs sharing one header and time view: a mana ranking and a friends
 * ranking. loadRankings attaches adapters over empty lists and sends RankingTask and
 * FriendRankingTask together. Both report to the same onResult, which tells them apart by the
 * priority each was given, 1000 or 1001. Each result is kept in fields, so a tab click can show
 * its list and update time again without a new request; the click restyles both tabs, swaps the
 * containers and re-feeds that tab's adapter. When a list is missing or its request fails, that
 * tab shows its empty view.
 */
package com.mivaro.dreamhome.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.user.adapter.FriendsRankAdapter;
import com.mivaro.dreamhome.user.adapter.RankAdapter;
import com.mivaro.dreamhome.user.model.FriendRankItem;
import com.mivaro.dreamhome.user.model.RankItem;
import com.mivaro.dreamhome.user.model.RankingResponse;
import com.mivaro.dreamhome.user.task.FriendRankingTask;
import com.mivaro.dreamhome.user.task.RankingTask;
import com.mivaro.dreamhome.view.NoScrollListView;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest.ResultCallback;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingActivity extends SuningActivity implements View.OnClickListener, Nameable, ResultCallback {

    private TextView magicTab;
    private TextView energyTab;
    private TextView updateTimeView;
    private RelativeLayout magicContainer;
    private TextView noDataView;
    private LinearLayout magicListContainer;
    private NoScrollListView magicListView;
    private RankAdapter magicAdapter;
    /**
     * magicRankList and magicUpdateTime hold the last mana result so the mana tab can show it
     * again after a switch; the friend fields below do the same for the friends tab.
     */
    private List<RankItem> magicRankList;
    private String magicUpdateTime;
    private RelativeLayout friendsContainer;
    private LinearLayout friendsListContainer;
    private NoScrollListView friendsListView;
    private FriendsRankAdapter friendAdapter;
    private List<FriendRankItem> friendRankList;
    private String friendUpdateTime;

    private LinearLayout noFriendsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        initViews();
        loadRankings();
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.rank_back);
        backBtn.setOnClickListener(this);
        magicTab = (TextView) findViewById(R.id.ranking_magic_tv);
        magicTab.setOnClickListener(this);
        energyTab = (TextView) findViewById(R.id.ranking_energy_stone_tv);
        energyTab.setOnClickListener(this);
        updateTimeView = (TextView) findViewById(R.id.update_time);

        magicContainer = (RelativeLayout) findViewById(R.id.rl_magic);
        noDataView = (TextView) findViewById(R.id.no_data_tv);
        magicListContainer = (LinearLayout) findViewById(R.id.ll_magic);
        magicListView = (NoScrollListView) findViewById(R.id.rank_list);
        friendsContainer = (RelativeLayout) findViewById(R.id.rl_friends);
        friendsListContainer = (LinearLayout) findViewById(R.id.ll_friends);
        friendsListView = (NoScrollListView) findViewById(R.id.rank_friends_list);

        noFriendsLayout = (LinearLayout) findViewById(R.id.ll_no_friends);
        TextView invitationBtn = (TextView) findViewById(R.id.rank_invitation);
        invitationBtn.setOnClickListener(this);

    }

    /**
     * Adapters are attached before the requests go out, so results only need setItems to appear.
     */
    private void loadRankings() {
        magicRankList = new ArrayList<RankItem>();
        friendRankList = new ArrayList<FriendRankItem>();
        magicAdapter = new RankAdapter(this, magicRankList);
        magicListView.setAdapter(magicAdapter);
        friendAdapter = new FriendsRankAdapter(this, friendRankList);
        friendsListView.setAdapter(friendAdapter);
        RankingTask typeTask = new RankingTask("1");
        typeTask.setResultCallback(this);
        // The priority doubles as the request's identity in onResult; changing either value means
        // changing the matching case there.
        typeTask.setPriority(1000);
        typeTask.execute();

        FriendRankingTask friendsTask = new FriendRankingTask(getUserService().getUserId());
        friendsTask.setResultCallback(this);
        friendsTask.setPriority(1001);
        friendsTask.execute();
    }

    /**
     * Stores the update time so the magic tab can show it again later, showing it now only while
     * that tab is selected, then swaps in the new list. A null list here leaves the no-data view
     * as it was.
     */
    private void showMagicRanking(RankingResponse r) {
        // 更新时间
        if (!TextUtils.isEmpty(r.getUpdateTime())) {
            magicUpdateTime = r.getUpdateTime();
            if (magicContainer.getVisibility() == View.VISIBLE) {
                updateTimeView.setText(getString(R.string.ranking_time, magicUpdateTime));
            }
        }
        if (r.getRankList() != null) { // 排行榜单数据不为空
            magicListContainer.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.INVISIBLE);
            magicRankList = r.getRankList();
            magicAdapter.setItems(magicRankList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_back:
                finish();
                break;
            case R.id.ranking_magic_tv://魔力值排行
                ClickTracker.trackClick("ojcP", "VYyn", "g0001");// 统计点击事件
                magicTab.setBackgroundResource(R.drawable.rank_left_bt_bg);
                magicTab.setTextColor(ContextCompat.getColor(this, R.color.white));
                energyTab.setBackgroundResource(R.drawable.ranking_top_right_btn_normal);
                energyTab.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                magicContainer.setVisibility(View.VISIBLE);
                friendsContainer.setVisibility(View.GONE);
                // Re-feeds the stored list, so a result that arrived while the other tab was
                // showing appears now.
                magicAdapter.setItems(magicRankList);
                // The header time is replaced only when one has been stored; otherwise the view
                // keeps whatever text it had.
                if (!TextUtils.isEmpty(magicUpdateTime)) {
                    updateTimeView.setText(getString(R.string.ranking_time, magicUpdateTime));
                }
                break;
            case R.id.ranking_energy_stone_tv://好友排行
                ClickTracker.trackClick("ojcP", "VYyn","g0002");// 统计点击事件
                magicTab.setBackgroundResource(R.drawable.ranking_top_left_btn_normal);
                magicTab.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                energyTab.setBackgroundResource(R.drawable.rank_right_bt_bg);
                energyTab.setTextColor(ContextCompat.getColor(this, R.color.white));
                magicContainer.setVisibility(View.GONE);
                friendsContainer.setVisibility(View.VISIBLE);
                friendAdapter.setItems(friendRankList);
                if (!TextUtils.isEmpty(friendUpdateTime)) {
                    updateTimeView.setText(getString(R.string.ranking_time, friendUpdateTime));
                }
                break;
            case R.id.rank_invitation:// 去邀请好友
                new Navigator(this).openRegistTask();
                break;
            default:
                break;
        }

    }

    @Override
    public <T> void onResult(BaseRequest<T> baseRequest, ResultInfo resultInfo) {
        // Only the two priorities set in loadRankings are handled; results with any other priority
        // are ignored.
        switch (baseRequest.getPriority()) {
            case 1000:// 魔力值排行榜接口
                // The instanceof test also rejects a null payload, so both a failed request and an
                // unexpected payload reach the network-error branch.
                if (resultInfo.isSuccess() && resultInfo.getPayload() instanceof RankingResponse) {
                    RankingResponse rankingResponse = (RankingResponse) resultInfo.getPayload();
                    // showMagicRanking is reached only with a non-null list. A null list shows the
                    // no-data view and, when the response carries a non-empty front message, shows
                    // that message as a toast.
                    if (rankingResponse.getRankList() != null) {
                        showMagicRanking(rankingResponse);
                    } else {
                        magicListContainer.setVisibility(View.INVISIBLE);
                        noDataView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(rankingResponse.getFrontMsg())) {
                            showToastText(rankingResponse.getFrontMsg());
                        }
                    }
                } else {
                    magicListContainer.setVisibility(View.INVISIBLE);
                    noDataView.setVisibility(View.VISIBLE);
                    showToastRes(R.string.login_network_error);
                }
                break;
            case 1001:// 好友排行榜接口
                if (resultInfo.isSuccess() && resultInfo.getPayload() != null) {
                    // The payload is cast unchecked to a FriendRankItem list. It replaces
                    // friendRankList even while the magic tab is showing, and the friends tab
                    // picks it up on its next click.
                    friendRankList = (List<FriendRankItem>) resultInfo.getPayload();
                    if (friendRankList.size() > 0) {
                        // The first item's update time stands for the whole list. It reaches the
                        // header only when the friends tab is next clicked, not here.
                        friendUpdateTime = friendRankList.get(0).getUpdateTime();
                        friendsListContainer.setVisibility(View.VISIBLE);
                        noFriendsLayout.setVisibility(View.INVISIBLE);
                        if (friendsContainer.getVisibility() == View.VISIBLE) {//好友页正在显示时直接刷新列表
                            friendAdapter.setItems(friendRankList);
                        }
                    } else {
                        friendsListContainer.setVisibility(View.INVISIBLE);
                        noFriendsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    friendsListContainer.setVisibility(View.INVISIBLE);
                    noFriendsLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public String getName() {
        return getResources().getString(R.string.sa_page_name_rank);
    }
}
