package com.jaltezo.sdk.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltezo.sdk.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bit 0 of defaultMask replaces containerId with the journey nav host id, so a mask of 1 ignores
 * containerId; other bits have no effect.
 */
public final class JourneyNavigator {

    public final FragmentManager mFragmentManager;

    public JourneyNavigator(FragmentManager mFragmentManager) {
        Intrinsics.checkNotNullParameter(mFragmentManager, "mFragmentManager");
        this.mFragmentManager = mFragmentManager;
    }

    /**
     * Finds the fragment with the given container id; when bit 0 of the mask is set the
     * journey nav host id is used instead.
     */
    public static Fragment findFragment(JourneyNavigator navigator, int containerId, int defaultMask) {
        // With mask 0 the lookup uses containerId as given.
        int id = (defaultMask & 1) != 0 ? R.id.journey_nav_host : containerId;
        return navigator.mFragmentManager.findFragmentById(id);
    }

    /** The fragment shown in the journey nav host. */
    public Fragment findNavHostFragment() {
        return findFragment(this, 0, 1);
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

}
