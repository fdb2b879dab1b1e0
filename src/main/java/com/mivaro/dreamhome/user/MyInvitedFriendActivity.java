/*
 * Shows the friends the user has invited, or an invite prompt when there are none or the request
 * fails. onCreate sets a titled layout, shows loading, finds the views and sends
 * InviteDetailRequest with this activity as its callback. onResult hides loading and passes the
 * invite limit, used count and friend list to showFriendState, which picks the layout and the
 * progress text. Both invite buttons open RegisterTaskActivity.
 */
package com.mivaro.dreamhome.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.task.RegisterTaskActivity;
import com.mivaro.dreamhome.task.model.InviteFriend;
import com.mivaro.dreamhome.task.model.InviteInfo;
import com.mivaro.dreamhome.task.request.InviteDetailRequest;
import com.mivaro.dreamhome.user.adapter.FriendInviteAdapter;
import com.mivaro.mobile.components.view.header.HeaderBar;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest.ResultCallback;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class MyInvitedFriendActivity extends SuningActivity implements View.OnClickListener, ResultCallback {

    private View friendTitleView;
    private LinearLayout noInvitedLayout;
    private TextView inviteFriendButton;
    private LinearLayout hasInvitedLayout;
    private TextView residueFriendView;
    private TextView inviteNowButton;
    private ListView friendListView;
    private View inviteHeadView;
    private List<InviteFriend> invitedFriends = new ArrayList<InviteFriend>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_invited_friend, true);
        showLoading();
        initViews();
        requestInvitedFriends();
    }

    private void requestInvitedFriends() {
        InviteDetailRequest request = new InviteDetailRequest();
        request.setResultCallback(this);
        request.execute();
    }

    private void initViews() {
        friendTitleView = findViewById(R.id.ll_fri_title);
        noInvitedLayout = (LinearLayout) findViewById(R.id.ll_no_invited_friend);
        inviteFriendButton = (TextView) findViewById(R.id.tv_invite_friend);
        inviteFriendButton.setOnClickListener(this);
        hasInvitedLayout = (LinearLayout) findViewById(R.id.ll_has_invited_friend);
        residueFriendView = (TextView) findViewById(R.id.tv_residue_friend);
        inviteNowButton = (TextView) findViewById(R.id.tv_invite_now);
        inviteNowButton.setOnClickListener(this);
        friendListView = (ListView) findViewById(R.id.lv_friend_info);
        inviteHeadView = findViewById(R.id.rl_invite_head);
    }

    /**
     * The title is set after the superclass has set up the header's back handling.
     */
    @Override
    protected void setupHeaderBack(HeaderBar headerBar) {
        super.setupHeaderBack(headerBar);
        headerBar.setTitle(getString(R.string.myfriend));
    }

    @Override
    public <T> void onResult(BaseRequest<T> baseRequest, ResultInfo resultInfo) {
        // A cancelled request returns before hideLoading and leaves both layouts as they are.
        if (baseRequest.isCanceled()) {
            return;
        }
        if (resultInfo.isSuccess()) {
            hideLoading();
            InviteInfo inviteInfo = (InviteInfo) resultInfo.getPayload();
            // On success with a null payload, loading is hidden but neither layout is changed, so
            // both keep the visibility the layout file gives them.
            if (inviteInfo != null) {
                showFriendState(inviteInfo.getInviteCode(), inviteInfo.getLimit(), inviteInfo.getUsed(), inviteInfo.getFriends());
            }
        } else {
            hideLoading();
            noInvitedLayout.setVisibility(View.VISIBLE);
            hasInvitedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns limit minus used as text: used "2" and limit "5" give "3". If either value fails to
     * parse, it returns "0". Note that the argument order is used first, the reverse of
     * isInviteIncomplete.
     */
    private String remainingCount(String used, String limit) {
        String num = "0";
        try {
            int lim = Integer.parseInt(limit);
            int u = Integer.parseInt(used);
            num = String.valueOf(lim - u);
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * Whether any friends exist decides which layout shows, so with no friends the prompt appears
     * even when invites remain. Limit and used only choose between the remaining-count text with
     * its button and the finished text.
     */
    private void showFriendState(String inviteCode, String limit, String used, List<InviteFriend> friends) {
        if (friends != null && friends.size() > 0) {
            // remainingCount is reached only when this holds, so with both values numeric the
            // shown count is at least 1. With an unparsable value, this is true and the count
            // reads "0".
            if (isInviteIncomplete(limit, used)) {
                residueFriendView.setText("邀请1好友+10魔力值，剩余邀请次数" + remainingCount(used, limit) + "次");
                inviteNowButton.setVisibility(View.VISIBLE);
            } else {
                residueFriendView.setText("恭喜你已完成好友邀请任务");
                inviteNowButton.setVisibility(View.GONE);
            }
            noInvitedLayout.setVisibility(View.GONE);
            hasInvitedLayout.setVisibility(View.VISIBLE);
            friendListView.setAdapter(new FriendInviteAdapter(MyInvitedFriendActivity.this, friends));
        } else {
            noInvitedLayout.setVisibility(View.VISIBLE);
            hasInvitedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True while limit exceeds used: limit "5" with used "5" gives false. If either value fails to
     * parse, the result stays true, which keeps the invite button visible.
     */
    public boolean isInviteIncomplete(String limit, String used) {
        boolean flag = true;
        try {
            int lim = Integer.parseInt(limit);
            int u = Integer.parseInt(used);
            if (lim <= u) {
                flag = false;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_invite_now) {
            Intent intent = new Intent(MyInvitedFriendActivity.this, RegisterTaskActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_invite_friend) {
            Intent intent = new Intent(MyInvitedFriendActivity.this, RegisterTaskActivity.class);
            startActivity(intent);
        }
    }

}
