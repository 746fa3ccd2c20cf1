/*
 * Passes the application and the SDK-wide JalteZoInternal theme to the base loading view model.
 */
package com.jaltezo.sdk.steps.menu;

import android.app.Application;

import com.jaltezo.common.LoadingViewModel;
import com.jaltezo.sdk.JalteZoInternal;

public final class SdkLoadingViewModel extends LoadingViewModel {

    public SdkLoadingViewModel(Application application) {
        super(application, JalteZoInternal.theme);
    }

}
