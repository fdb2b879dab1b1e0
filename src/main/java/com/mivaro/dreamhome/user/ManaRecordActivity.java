/*
 * Shows the user's mana total and two record lists, received and not yet effective, which two tab
 * views switch between in one shared grid. onCreate finds the views, shows the loading state and
 * starts ManaRecordTask with this activity as its callback. onResult stores both lists, attaches a
 * RecordAdapter over displayList, sums the not-yet-effective amounts and shows the received list
 * first. Tab clicks and the refresh methods copy the chosen source list into displayList, so the
 * list the adapter holds is refilled rather than replaced. showingGetted records which list is
 * currently chosen.
 */
package com.mivaro.dreamhome.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.user.adapter.RecordAdapter;
import com.mivaro.dreamhome.user.model.MagicInfo;
import com.mivaro.dreamhome.user.model.ManaRecord;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.dreamhome.user.task.ManaRecordTask;
import com.mivaro.dreamhome.view.ExpandGridView;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest.ResultCallback;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class ManaRecordActivity extends SuningActivity implements View.OnClickListener, Nameable, ResultCallback {
    /**
     * Starts true because the received list is the one shown once data loads; refreshList reads it
     * to pick the source list.
     */
    private boolean showingGetted = true;
    private TextView gettedMagicView;
    private TextView unEffectMagicView;
    private TextView commonNumView;
    private TextView reconvertView;
    private TextView descriptionView;
    private TextView subtitleView;
    private ExpandGridView recordGrid;
    private TextView emptyView;
    private TextView noEffectManaView;
    private RecordAdapter recordAdapter;
    /**
     * Every adapter is built over this one list object, so its contents are cleared and refilled
     * in place; assigning a new list here would leave the adapter drawing the old one.
     */
    List<ManaRecord> displayList = new ArrayList<ManaRecord>();
    /**
     * Both start empty and are replaced by the payload's lists in onResult; until then, either tab
     * shows the empty view.
     */
    private List<ManaRecord> gettedList = new ArrayList<ManaRecord>();
    private List<ManaRecord> unEffectList = new ArrayList<ManaRecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mana_record_layout);
        initViews();
        showLoading();
        // The request is sent after initViews because onResult writes to the views found there.
        requestRecords();
    }

    private void requestRecords() {
        ManaRecordTask task = new ManaRecordTask();
        task.setResultCallback(this);
        task.execute();
    }

    private void initViews() {
        findViewById(R.id.iv_mana_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_norecord);
        noEffectManaView = (TextView) findViewById(R.id.tv_noeffect_mana);
        subtitleView = (TextView) findViewById(R.id.tv_record_subtitle);
        subtitleView.setText(getString(R.string.total_mana));
        commonNumView = (TextView) findViewById(R.id.tv_record_common_num);
        reconvertView = (TextView) findViewById(R.id.tv_reconver);
        reconvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator navigator = new Navigator(ManaRecordActivity.this);
                navigator.openTaskCenter();
            }
        });
        TextView descTitleView = (TextView) findViewById(R.id.tv_description_title);
        descTitleView.setText(getString(R.string.mana_intro));
        descriptionView = (TextView) findViewById(R.id.tv_description_content);
        // Three fixed character ranges of the intro string resource are coloured; each range must
        // lie inside the string, since setSpan throws IndexOutOfBoundsException when an end
        // exceeds its length.
        SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.mana_record_content));
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4faa")), 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4faa")), 30, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4faa")), 44, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionView.setText(span);
        recordGrid = (ExpandGridView) findViewById(R.id.gv_mana_record);
        gettedMagicView = (TextView) findViewById(R.id.tv_getted_magic_value);
        gettedMagicView.setOnClickListener(this);
        unEffectMagicView = (TextView) findViewById(R.id.tv_uneffect_magic_value);
        unEffectMagicView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_getted_magic_value) {// 已获得魔力值
            ClickTracker.trackClick("DLdB", "VzJu2", "i0001");// 统计点击事件
            gettedMagicView.setBackgroundResource(R.drawable.rank_left_bt_bg);
            gettedMagicView.setTextColor(getResources().getColor(R.color.white));
            unEffectMagicView.setBackgroundResource(R.drawable.ranking_top_right_btn_normal);
            unEffectMagicView.setTextColor(getResources().getColor(R.color.color_444444));
            showingGetted = true;
            // A null or empty list shows the empty text in place of the grid; otherwise the grid
            // is shown.
            if (gettedList != null && gettedList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recordGrid.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recordGrid.setVisibility(View.GONE);
            }
            refreshList();
        } else if (id == R.id.tv_uneffect_magic_value) {// 未生效魔力值
            ClickTracker.trackClick("DLdB", "VzJu2", "i0002");// 统计点击事件
            gettedMagicView.setBackgroundResource(R.drawable.ranking_top_left_btn_normal);
            gettedMagicView.setTextColor(getResources().getColor(R.color.color_444444));
            unEffectMagicView.setBackgroundResource(R.drawable.rank_right_bt_bg);
            unEffectMagicView.setTextColor(getResources().getColor(R.color.white));
            showingGetted = false;
            if (unEffectList != null && unEffectList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recordGrid.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recordGrid.setVisibility(View.GONE);
            }
            refreshList();
        }
    }

    /**
     * Copies the list chosen by showingGetted into displayList in place, then asks the existing
     * adapter to redraw.
     */
    private void refreshList() {
        if (showingGetted) {
            displayList.clear();
            displayList.addAll(gettedList);
        } else {
            displayList.clear();
            displayList.addAll(unEffectList);
        }
        if (recordAdapter == null) {
            recordAdapter = new RecordAdapter(ManaRecordActivity.this, displayList);
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public <T> void onResult(BaseRequest<T> baseRequest, ResultInfo resultInfo) {
        // A cancelled request returns before hideLoading, so no view is touched.
        if (baseRequest.isCanceled()) {
            return;
        }
        hideLoading();
        if (resultInfo.isSuccess()) {
            // A null payload skips every update: the lists stay as they were and no adapter is
            // attached.
            MagicInfo magicInfo = (MagicInfo) resultInfo.getPayload();
            if (magicInfo != null) {
                commonNumView.setText(magicInfo.getMana());
                gettedList = magicInfo.getReceList();
                unEffectList = magicInfo.getNotEffectList();
                // Each successful result attaches a fresh adapter, always over the same
                // displayList, before the refresh methods fill it.
                recordAdapter = new RecordAdapter(ManaRecordActivity.this, displayList);
                recordGrid.setAdapter(recordAdapter);
                updateUnEffectTotal();
                refreshGettedList();
            }
        } else {
            // On failure the grid is still set up with whatever lists are held, which are empty on
            // first load. The total falls back to the UserInfo the user service holds, or to "--"
            // when it holds none.
            recordAdapter = new RecordAdapter(ManaRecordActivity.this, displayList);
            recordGrid.setAdapter(recordAdapter);
            updateUnEffectTotal();
            refreshGettedList();
            UserInfo mUserInfo = getUserService().getUserInfo();
            if (mUserInfo == null) {
                commonNumView.setText("--");
            } else {
                commonNumView.setText(mUserInfo.getMana());
            }
        }
    }

    /**
     * Adds up the num field of every not-yet-effective record and shows the sum after a fixed
     * label. For example, nums "10", "x" and "5" give 15, because parseMagic turns "x" into 0.
     */
    private void updateUnEffectTotal() {
        int total = 0;
        for (int i = 0; i < unEffectList.size(); i++) {
            String num = unEffectList.get(i).getNum();
            int value = parseMagic(num);
            total = total + value;
        }
        noEffectManaView.setVisibility(View.VISIBLE);
        noEffectManaView.setText("未生效魔力值" + total);
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text, since Integer.parseInt
     * throws NumberFormatException for all of these and the exception is swallowed.
     */
    public int parseMagic(String magic) {
        int num = 0;
        try {
            num = Integer.parseInt(magic);
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * Puts the received records into displayList and redraws. recordAdapter must already exist,
     * which onResult ensures by creating it before calling this.
     */
    private void refreshGettedList() {
        if (gettedList != null && gettedList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recordGrid.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recordGrid.setVisibility(View.GONE);
        }
        displayList.clear();
        displayList.addAll(gettedList);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public String getName() {
        return getResources().getString(R.string.sa_page_name_mana_record);
    }

}
