/*
 * Supplies the start screen's button label as LiveData, with a factory that builds the model from
 * the application. The label comes from a white-label string resource, and the theme handed to
 * CommonViewModel comes from JalteZoInternal.theme.
 */
package com.jaltezo.sdk.intro2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.jaltezo.common.CommonViewModel;
import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.R;

/**
 * View model for the start screen, created with the theme held by JalteZoInternal.INSTANCE at the
 * time of construction.
 */
public final class StartViewModel extends CommonViewModel {

    public final MutableLiveData<String> startButtonText;

    public StartViewModel(Application application) {
        super(application, JalteZoInternal.theme);

        // The string is resolved only here, so a later change to the resource value does not reach
        // this LiveData unless a new value is set.
        this.startButtonText = new MutableLiveData<>(ContextExtensionsKt.getWhiteLabelString(getApplication(), R.string.start_button_text));
    }

    public static final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        @NonNull
        public final Application application;

        public ViewModelFactory(@NonNull Application application) {
            super(application);
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
            // modelClass is not checked: every call returns a StartViewModel, so this factory
            // should only be asked for that class.
            return (T) new StartViewModel(application);
        }
    }
}
