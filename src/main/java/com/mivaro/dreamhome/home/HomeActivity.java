/*
 * All requests go through load(). Its callback drops results once the screen is finishing and
 * hands the rest to onLoaded, which branches on the request type or the payload type. onCreate
 * starts the three loads that do not depend on the user. onResume reloads the plant, then either
 * shows the signed-in user or shows the logged-out stones and the guide while the account service
 * is asked. Stone picks are sent one request at a time: picks made while one is in flight wait in
 * pendingPick and go out when the answer arrives.
 */
package com.mivaro.dreamhome.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.home.dialog.RegisterAwardDialog;
import com.mivaro.dreamhome.home.model.BrandInfo;
import com.mivaro.dreamhome.home.model.CountdownInfo;
import com.mivaro.dreamhome.home.model.OperationGroup;
import com.mivaro.dreamhome.home.model.StoneInfo;
import com.mivaro.dreamhome.home.request.BrandListRequest;
import com.mivaro.dreamhome.home.request.MemberProductRequest;
import com.mivaro.dreamhome.home.request.NoticeRequest;
import com.mivaro.dreamhome.home.request.OpDisplayRequest;
import com.mivaro.dreamhome.home.request.StoneListRequest;
import com.mivaro.dreamhome.home.request.StoneUpdateRequest;
import com.mivaro.dreamhome.home.request.SubscribeRequest;
import com.mivaro.dreamhome.home.view.ConfigView;
import com.mivaro.dreamhome.home.view.GuideOverlay;
import com.mivaro.dreamhome.home.view.PlantView;
import com.mivaro.dreamhome.home.view.StonesView;
import com.mivaro.dreamhome.user.account.UserInfoCallback;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;

import java.util.List;

/**
 * The home screen (action HOME): the plant to grow and harvest, the stones to pick, the operation
 * slots, the notice, the brand entries and the entries to the other screens. Extra "scene" "1"
 * (the harvest task) brings the plant to the fore.
 */
public class HomeActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Each id here is wired to this activity, and onClick maps each one to a Navigator method. A
     * new entry needs both.
     */
    private static final int[] ENTRIES = {R.id.tv_my_home, R.id.tv_ranking, R.id.tv_stone_record,
            R.id.tv_mana_record, R.id.tv_task_center, R.id.tv_invited_friend, R.id.tv_setting};

    /**
     * Shared by the plant and the stones, and released in onDestroy.
     */
    private final SoundPlayer soundPlayer = new SoundPlayer();
    private PlantView plantView;
    private StonesView stonesView;
    /** Picks made while one is being sent, merged into the next request. */
    private StoneInfo pendingPick;
    /**
     * True while a StoneUpdateRequest is in flight. onLoaded clears it whether the request
     * succeeds or fails.
     */
    private boolean picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        plantView = (PlantView) findViewById(R.id.plant_view);
        stonesView = (StonesView) findViewById(R.id.stones_view);
        plantView.setMp3Player(soundPlayer);
        stonesView.setMp3Player(soundPlayer);
        stonesView.setClickListener(new StonesView.StonesClickListener() {
            @Override
            public void onItemPicked(StoneInfo item) {
                // The first pick is copied into a new StoneInfo, so later merges change the copy
                // and not the view's item.
                if (pendingPick == null) {
                    pendingPick = new StoneInfo(item.getStoneId(), item.getStoneVal());
                } else {
                    pendingPick.merge(item);
                }
                // Trace: pick A makes A pending, sendPicks sends A, clears pending and sets
                // picking. Pick B arrives while A is in flight, so B waits and sendPicks returns.
                // When A answers, picking is cleared and B is sent.
                sendPicks();
            }

            @Override
            public void onLoginRequested() {
                new Navigator(HomeActivity.this).openLogin("");
            }
        });
        plantView.setHarvestListener(new PlantView.HarvestListener() {
            @Override
            public void onHarvestStart() {
                // A refused subscribe is answered in onLoaded by reloading the member product.
                load(new SubscribeRequest());
            }

            @Override
            public boolean canHarvest() {
                // Harvesting is allowed only while signed in.
                return getUserService().isLoggedIn();
            }
        });
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
        // Only the exact string "1" counts, and a missing extra leaves the order as laid out.
        if ("1".equals(getIntent().getStringExtra("scene"))) {
            plantView.bringToFront();
        }
        // These three run once per creation. The member product and the user-dependent loads run
        // on every resume.
        load(new OpDisplayRequest());
        load(new NoticeRequest());
        load(new BrandListRequest());
    }

    @Override
    protected void onResume() {
        super.onResume();
        load(new MemberProductRequest());
        // A signed-in user is shown from the cached info. Otherwise the loading and result
        // callbacks below are ignored, and only a delivered user is shown.
        if (getUserService().isLoggedIn()) {
            showUser(getUserService().getUserInfo());
            return;
        }
        stonesView.showLogout();
        showGuide();
        getUserService().loadUserInfo(new UserInfoCallback() {
            @Override
            public void showUserInfo(UserInfo userInfo) {
                showUser(userInfo);
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void showResult(boolean isSuccess) {
            }

            @Override
            public void hideLoading() {
            }
        });
    }

    private void showUser(UserInfo user) {
        ((TextView) findViewById(R.id.tv_stone_total)).setText(getString(R.string.home_stone_ph, user.getStone()));
        // The stone list is reloaded each time a user is shown. Its answer calls showGuide again.
        load(new StoneListRequest());
        if (user.hasRewardMana()) {
            final RegisterAwardDialog dialog = new RegisterAwardDialog(this, user.getRank(),
                    user.getRewardMana(), user.getResidentType());
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Cleared to "0" on the same info object the account service handed over, after the
            // dialog is shown.
            user.setRewardMana("0");
        }
    }

    private void sendPicks() {
        // Nothing is sent while a request is in flight or when no pick is waiting.
        if (picking || pendingPick == null) {
            return;
        }
        picking = true;
        load(new StoneUpdateRequest(pendingPick.getStoneId()));
        // Cleared after the request takes the id, so the next pick starts a new pending object.
        pendingPick = null;
    }

    /** First use: points at a stone (and at the ripe plant) once the stones stand (scaled in). */
    private void showGuide() {
        // The flag is stored before the guide appears. The guide therefore shows at most once
        // while preferences last, even if the screen closes first, and the second call (after the
        // stone list loads) does nothing.
        if (PreferenceHelper.getInstance().getBoolean("home_guide_shown", false)) {
            return;
        }
        PreferenceHelper.getInstance().putBoolean("home_guide_shown", true);
        stonesView.post(new Runnable() {
            @Override
            public void run() {
                View stone = stonesView.getItemForGuide();
                // Polls every 100 ms while the guide's stone is still scaled below 1. A null stone
                // stops polling and shows the guide at once.
                if (stone != null && stone.getScaleX() < 1) {
                    stonesView.postDelayed(this, 100);
                    return;
                }
                GuideOverlay guide = new GuideOverlay(HomeActivity.this, getWindow());
                guide.addTarget(stonesView.getItemForGuide(), R.drawable.guide_tip_stones, 1);
                guide.addTarget(plantView.getItemForGuide(), R.drawable.guide_tip_plant, 3);
            }
        });
    }

    private void load(BaseRequest<?> request) {
        request.setResultCallback(new BaseRequest.ResultCallback() {
            @Override
            public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
                // Results that arrive once the screen is finishing are dropped, so no view or
                // request is touched then.
                if (!isFinishing()) {
                    onLoaded(request, result);
                }
            }
        });
        request.execute();
    }

    @SuppressWarnings("unchecked")
    private void onLoaded(BaseRequest<?> request, ResultInfo result) {
        Object data = result.getPayload();
        // Checked first and whatever the result, so picking is always reset and the queue moves
        // on. A failed update leaves the total as it was, but the next pick is still sent.
        if (request instanceof StoneUpdateRequest) {
            picking = false;
            if (result.isSuccess()) {
                ((TextView) findViewById(R.id.tv_stone_total)).setText(getString(R.string.home_stone_ph, data));
            }
            sendPicks();
        } else if (!result.isSuccess() || data == null) {
            // Failures and null payloads stop here. Only a refused subscribe triggers a reload;
            // the others are ignored.
            if (request instanceof SubscribeRequest) {
                // a refused harvest: the plant shows its state again, with its countdown
                load(new MemberProductRequest());
            }
        } else if (data instanceof CountdownInfo) {
            // The payload type is tested before the request type, so any request answering with
            // CountdownInfo updates the plant and mana.
            plantView.updateStage((CountdownInfo) data);
            ((TextView) findViewById(R.id.tv_mana)).setText(getString(R.string.home_mana_ph,
                    ((CountdownInfo) data).getMana()));
        } else if (request instanceof StoneListRequest) {
            List<StoneInfo> stones = (List<StoneInfo>) data;
            // An empty list shows the generating state rather than an empty field.
            if (stones.isEmpty()) {
                stonesView.showGenerating();
            } else {
                stonesView.showItems(stones);
            }
            showGuide();
        } else if (data instanceof OperationGroup) {
            OperationGroup group = (OperationGroup) data;
            // Each placement changes only when its list is present; a missing list keeps what was
            // shown before.
            if (group.getRightList() != null) {
                ((ConfigView) findViewById(R.id.config_right)).setPlacement(ConfigView.Placement.RIGHT, group.getRightList());
            }
            if (group.getBottomList() != null) {
                ((ConfigView) findViewById(R.id.config_bottom)).setPlacement(ConfigView.Placement.BOTTOM, group.getBottomList());
            }
        } else if (request instanceof NoticeRequest) {
            ((TextView) findViewById(R.id.tv_notice)).setText((String) data);
        } else if (request instanceof BrandListRequest) {
            List<BrandInfo> brands = (List<BrandInfo>) data;
            int[] views = {R.id.tv_brand1, R.id.tv_brand2};
            // At most two brands are shown and extra ones are ignored. With fewer brands, the
            // remaining view keeps its earlier text.
            for (int i = 0; i < brands.size() && i < views.length; i++) {
                final BrandInfo brand = brands.get(i);
                TextView view = (TextView) findViewById(views[i]);
                view.setText(brand.getBrName() + " " + brand.getBrTip());
                // A closed brand removes the listener, so tapping it opens nothing.
                view.setOnClickListener(!brand.isOpen() ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Navigator(HomeActivity.this).openWeb(brand.getLinkUrl());
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        Navigator navigator = new Navigator(this);
        int id = v.getId();
        if (id == R.id.tv_my_home) {
            navigator.openMyHome();
        } else if (id == R.id.tv_ranking) {
            navigator.openRanking();
        } else if (id == R.id.tv_stone_record) {
            navigator.openStoneRecord();
        } else if (id == R.id.tv_mana_record) {
            navigator.openManaRecord();
        } else if (id == R.id.tv_task_center) {
            navigator.openTaskCenter();
        } else if (id == R.id.tv_invited_friend) {
            navigator.openInvitedFriend();
        } else if (id == R.id.tv_setting) {
            navigator.openSetting();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared player is released before the superclass tears the screen down.
        soundPlayer.release();
        super.onDestroy();
    }
}
