/*
 * A Fragment that relays its start, stop and destroy callbacks to the ImageLoader set on it, so
 * the loader follows the host's lifecycle. Each relay is skipped while no loader is set.
 */
package com.mivaro.mobile.ebuy.snsdk.b.booster;

import android.app.Fragment;

import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;

public class LoaderFragment extends Fragment {

    private ImageLoader target;

    public LoaderFragment() {
    }

    public void setTarget(ImageLoader target) {
        this.target = target;
    }

    public ImageLoader getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return super.toString() + "{target =" + this.describeTarget() + "}";
    }

    /**
     * Reports the fragment returned by getTargetFragment, not the loader held in target, and gives
     * "none" when there is none.
     */
    private String describeTarget() {
        Fragment fragment = this.getTargetFragment();
        return fragment == null ? "none" : fragment.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (target != null) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (target != null) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (target != null) {
            target.onDestroy();
        }
    }
}
