package com.jaltezo.common

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal

open class LoadingViewModel(
    application: Application,
    var preferredTheme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT
) : CommonViewModel(application, preferredTheme) {

    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val loadingMessage: MutableLiveData<String> = MutableLiveData()

    fun hideProgressIndicator() {
        // postValue allows calls from any thread; the change reaches observers on a later
        // main-thread pass.
        isLoading.postValue(false)
        loadingMessage.postValue("")
    }

    fun showProgressIndicator(message: String? = null) {
        // Direct assignment must run on the main thread. A null message becomes "".
        isLoading.value = true
        loadingMessage.value = message ?: ""
    }

}
