/*
 * Two-page ranking screen, mana and stone, built on a NoScrollViewPager with one fragment per
 * page. A tab click moves the pager to page 0 or 1, and the page-change listener restyles both
 * tabs, so the tab styling follows the pager whichever way the page changes. Both fragments
 * receive this activity as their RankingTimeCallback and report their update time through
 * showTime, which writes it to the one shared header view.
 */
package com.mivaro.dreamhome.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.user.adapter.FragmentListPagerAdapter;
import com.mivaro.dreamhome.user.ranking.MagicRankingFragment;
import com.mivaro.dreamhome.user.ranking.RankingTimeCallback;
import com.mivaro.dreamhome.user.ranking.StoneRankingFragment;
import com.mivaro.dreamhome.user.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 * 魔力值，河外石的排行版
 *
 */
public class RankingBActivity extends SuningActivity implements View.OnClickListener, RankingTimeCallback {

    private TextView magicTab;
    private TextView energyTab;
    private TextView updateTimeView;

    private FragmentListPagerAdapter pagerAdapter;
    private NoScrollViewPager rankPager;
    private ImageView rankBackButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankbing);

        initViews();
        initPager();

    }

    private void initViews() {
        rankBackButton = (ImageView) findViewById(R.id.rank_back);
        rankBackButton.setOnClickListener(this);
        magicTab = (TextView) findViewById(R.id.ranking_magic_tv);
        magicTab.setOnClickListener(this);
        energyTab = (TextView) findViewById(R.id.ranking_energy_stone_tv);
        energyTab.setOnClickListener(this);
        updateTimeView = (TextView) findViewById(R.id.update_time);
        rankPager = (NoScrollViewPager) findViewById(R.id.rank_pg);
        // Only onPageSelected acts. Position 0 styles the mana tab as selected and any other
        // position the stone tab, matching the order in which initPager adds the fragments.
        rankPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    magicTab.setBackgroundResource(R.drawable.rank_left_bt_bg);
                    magicTab.setTextColor(getResources().getColor(R.color.white));
                    energyTab.setBackgroundResource(R.drawable.ranking_top_right_btn_normal);
                    energyTab.setTextColor(getResources().getColor(R.color.color_444444));
                } else {
                    magicTab.setBackgroundResource(R.drawable.ranking_top_left_btn_normal);
                    magicTab.setTextColor(getResources().getColor(R.color.color_444444));
                    energyTab.setBackgroundResource(R.drawable.rank_right_bt_bg);
                    energyTab.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rankPager.setCurrentItem(0);
    }

    private void initPager() {
        MagicRankingFragment magicRankingFragment = new MagicRankingFragment();
        magicRankingFragment.setTimeCallback(this);
        StoneRankingFragment stoneRankingFragment = new StoneRankingFragment();
        stoneRankingFragment.setTimeCallback(this);
        // Adding order fixes the page indices: the mana fragment is page 0 and the stone fragment
        // page 1, which onClick and onPageSelected both rely on.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(magicRankingFragment);
        fragments.add(stoneRankingFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        rankPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three handled here fall through with no effect.
        switch (v.getId()) {
            case R.id.rank_back:
                finish();
                break;
            case R.id.ranking_magic_tv:
                rankPager.setCurrentItem(0);
                break;
            case R.id.ranking_energy_stone_tv:
                rankPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Both fragments write to this one view, so whichever reports last decides the text shown,
     * whichever page is selected.
     */
    @Override
    public void showTime(String time) {
        updateTimeView.setText(time);
    }
}
