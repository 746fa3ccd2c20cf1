package com.jaltezo.common

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal

open class LoadingViewModel(
    application: Application,
    var preferredTheme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT
) : CommonViewModel(application, preferredTheme) {

    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val loadingMessage: MutableLiveData<String> = MutableLiveData()

    fun hideProgressIndicator() {
        // On the main thread the change is immediate, so a show that follows is not undone by a
        // later post. Other threads post it, and it reaches observers on a later main-thread pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isLoading.value = false
            loadingMessage.value = ""
        } else {
            isLoading.postValue(false)
            loadingMessage.postValue("")
        }
    }

    fun showProgressIndicator(message: String? = null) {
        // Direct assignment must run on the main thread. A null message becomes "".
        isLoading.value = true
        loadingMessage.value = message ?: ""
    }

}
