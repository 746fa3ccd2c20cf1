/*
 * Shows the intro screen before a journey starts. The screen is built from the intro configuration
 * and the white-label settings, and a tap on the start button hands off to the journey activity.
 * The StartViewModel is created lazily through a ViewModelLazy that uses the activity's own store,
 * its extras and an application-based factory. onCreate must set the locale and layout direction,
 * inflate the layout into binding, and only then call populateViews, which reads binding. Taps on
 * the root view are counted and logged as a metric together with the time since onCreate when the
 * activity stops.
 */
package com.jaltezo.sdk.intro;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jaltezo.common.JalteZoSDKUtils;
import com.jaltezo.common.WhiteLabel;
import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.metrics.Dimension;
import com.jaltezo.common.metrics.MetricLoggingRequest;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.config.JourneyActivity;
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger;
import com.jaltezo.sdk.data.models.IntroScreen;
import com.jaltezo.sdk.data.models.IntroScreenBullet;
import com.jaltezo.sdk.databinding.ActivityIntroJaltezoSdkBinding;
import com.jaltezo.sdk.intro2.BulletAdapter;
import com.jaltezo.sdk.intro2.StartViewModel;
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity;
import com.jaltezo.sdk.journey.events.DeviceInfoHeaders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class JalteZoSDKIntroActivity extends JourneyActivity {
    /**
     * Set at the end of onCreate; onStop subtracts it from the current time to get the
     * milliseconds spent on the screen.
     */
    public long openedAtMillis;
    /**
     * Incremented by onRootClicked and reported in onStop as the touches_count dimension.
     */
    public int touchCount;
    /**
     * Resolved on the first getValue, so the view model is created on the first call to
     * getIntroViewModel and not in the constructor, where the activity is not yet attached.
     */
    public final kotlin.Lazy introViewModel;
    /**
     * Assigned in onCreate after the layout is inflated; reading it through getBinding before then
     * throws.
     */
    public ActivityIntroJaltezoSdkBinding binding;

    /**
     * Factory producer for the lazy view model: when the view model is first created, it builds a
     * StartViewModel factory from the activity's application.
     */
    static final class StartViewModelFactoryProvider extends Lambda implements Function0 {
        final JalteZoSDKIntroActivity activity;

        StartViewModelFactoryProvider(JalteZoSDKIntroActivity jalteZoSDKIntroActivity) {
            super(0);
            this.activity = jalteZoSDKIntroActivity;
        }

        @Override
        public Object invoke() {
            Application application = this.activity.getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
            return new StartViewModel.ViewModelFactory(application);
        }
    }

    public JalteZoSDKIntroActivity() {
        StartViewModelFactoryProvider factoryProducer = new StartViewModelFactoryProvider(this);
        // These producers tie the view model to this activity's ViewModelStore, so the same
        // instance is returned for as long as that store lasts.
        this.introViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(StartViewModel.class), new IntroViewModelStoreProvider(this), factoryProducer, new IntroCreationExtrasProvider(null, this));
    }

    public final ActivityIntroJaltezoSdkBinding getBinding() {
        ActivityIntroJaltezoSdkBinding activityIntroJaltezoSdkBinding = this.binding;
        if (activityIntroJaltezoSdkBinding != null) {
            return activityIntroJaltezoSdkBinding;
        }
        // Throws an UninitializedPropertyAccessException naming binding, so the return below is
        // not reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final StartViewModel getIntroViewModel() {
        return (StartViewModel) this.introViewModel.getValue();
    }

    public static final void onExitClicked(JalteZoSDKIntroActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.onBackPressed();
    }

    public final void populateViews() {
        List<IntroScreenBullet> list;
        // The intro configuration may be absent. In that case no bullet adapter is set on
        // recIntroBullets.
        IntroScreen introScreen = JalteZoInternal.introScreen;
        if (introScreen == null) {
            list = null;
        } else {
            list = introScreen.getItems();
        }
        if (list != null) {
            // Detail color and font family are read from the view model's current values.
            // checkNotNull throws if either is still null, so the view model must have filled both
            // by this point.
            Object detailColor = getIntroViewModel().getDetailColor().getValue();
            Intrinsics.checkNotNull(detailColor);
            int detailsColor = ((Number) detailColor).intValue();
            String textSize = ContextExtensionsKt.getWhiteLabelString(this, R.string.details_text_size_percent);
            Object fontFamily = getIntroViewModel().getFontFamily().getValue();
            Intrinsics.checkNotNull(fontFamily);
            BulletAdapter bulletAdapter = new BulletAdapter(this, list, detailsColor, textSize, (String) fontFamily);
            getBinding().recIntroBullets.setAdapter(bulletAdapter);
        }
        // Comparing with Boolean.TRUE makes a null setting count as false, in which case no logo
        // is loaded.
        if (Intrinsics.areEqual(WhiteLabel.INSTANCE.getShowCustomerLogo(), Boolean.TRUE)) {
            RequestManager glide = Glide.with(this);
            WhiteLabel whiteLabel = WhiteLabel.INSTANCE;
            String logoUrl = whiteLabel.getLogoUrl();
            // In dark mode the dark logo URL replaces the normal one only when it is non-null;
            // otherwise the normal URL is kept.
            if (ContextExtensionsKt.isDarkModeEnabled(this, JalteZoInternal.theme)) {
                String darkLogoUrl = whiteLabel.getDarkLogoUrl();
                if (darkLogoUrl != null) {
                    logoUrl = darkLogoUrl;
                }
            }
            glide.load(logoUrl).into(getBinding().logo);
        }
        ActivityIntroJaltezoSdkBinding binding = getBinding();
        binding.startJourney.setOnClickListener(view -> onStartJourneyClicked(this, view));
        binding.getRoot().setOnClickListener(view -> onRootClicked(this, view));
        TextView textView = binding.textViewPrivacyPolicy;
        // The privacy text is the phrase, a space, then the link. The link format resource is
        // filled with one argument, the white-label policy text, and Html.fromHtml turns the
        // result into link spans.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ContextExtensionsKt.getWhiteLabelString(this, R.string.privacy_policy_phrase));
        builder.append(" ");
        String linkFormat = getString(R.string.privacy_policy_link);
        Intrinsics.checkNotNullExpressionValue(linkFormat, "getString(...)");
        String link = String.format(linkFormat, Arrays.copyOf(new Object[]{ContextExtensionsKt.getWhiteLabelString(this, R.string.privacy_policy)}, 1));
        Intrinsics.checkNotNullExpressionValue(link, "format(...)");
        builder.append(Html.fromHtml(link));
        textView.setText(builder);
        // Without LinkMovementMethod the link spans would not respond to taps.
        binding.textViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final void onStartJourneyClicked(JalteZoSDKIntroActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing journey activity in the
        // task. finish then removes the intro screen, so back does not return to it.
        Intent intent = new Intent(activity, JalteZoSDKJourneyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static final void onRootClicked(JalteZoSDKIntroActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only clicks that reach the root view are counted; children that have their own
        // listeners, such as the start button, consume their taps.
        activity.touchCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefetchResources();
        // The locale is set first, so the bidi string is read in the journey's language. Both
        // locale and direction are set before the layout is inflated below.
        ContextExtensionsKt.setLocale(this, JalteZoInternal.locale);
        String bidiDir = ContextExtensionsKt.getWhiteLabelString(this, R.string.bidi_direction);
        if (Intrinsics.areEqual(bidiDir, "rtl")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The status bar color is applied before setContentView. This call resolves the lazy view
        // model if it has not been created yet.
        applyStatusBarColor((Integer) getIntroViewModel().getSuperviewColor().getValue());
        ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_intro_jaltezo_sdk);
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "setContentView(...)");
        ActivityIntroJaltezoSdkBinding activityIntroJaltezoSdkBinding = (ActivityIntroJaltezoSdkBinding) viewDataBinding;
        Intrinsics.checkNotNullParameter(activityIntroJaltezoSdkBinding, "<set-?>");
        // From here on getBinding returns instead of throwing.
        this.binding = activityIntroJaltezoSdkBinding;
        // Giving the binding the view model and a lifecycle owner lets layout expressions observe
        // its values while the activity is active.
        getBinding().setViewModel(getIntroViewModel());
        getBinding().imgExit.setOnClickListener(view -> onExitClicked(this, view));
        getBinding().setLifecycleOwner(this);
        // Runs only after binding is assigned, because populateViews reads it.
        populateViews();
        // The timer starts after the views are populated, so setup time is left out of the
        // spent-time metric.
        this.openedAtMillis = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceInfoHeaders.INSTANCE.buildHeaders(this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ArrayList dimensions = new ArrayList();
        // cancelRequested comes from the JourneyActivity base class; when it is set, the metric is
        // tagged as a user cancel.
        if (cancelRequested) {
            dimensions.add(new Dimension("cancel_type", "user_journey_cancel"));
        }
        // Example: opened at 1000 ms and stopped at 6500 ms gives 5500, sent as "5500". Each later
        // stop logs a new total, still measured from onCreate.
        long elapsed = System.currentTimeMillis() - this.openedAtMillis;
        dimensions.add(new Dimension("touches_count", String.valueOf(this.touchCount)));
        JalteZoSDKMetricLogger.INSTANCE.logMetric(new MetricLoggingRequest("metrics_frontend", "intro_screen_spent_time", String.valueOf(elapsed), JalteZoSDKUtils.getUTCTimestamp(), dimensions));
    }
}
