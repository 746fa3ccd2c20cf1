/*
 * Shows the recorded video for the current journey step and lets the user play, pause and close
 * it. The JourneyViewModel comes from the hosting activity's scope through the three getter
 * lambdas, and the video path is built once from the journey id and that view model's current
 * step. onViewCreated creates the MediaPlayer, sizes the TextureView to the screen width and the
 * video's aspect ratio, and wires the listeners; playback only begins once the texture's surface
 * becomes available. The ivPlay icon is visible whenever playback is paused or finished and hidden
 * while playing, and the lifecycle callbacks pause and release the player.
 */
package com.jaltezo.sdk.documentcategory;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.jaltezo.common.JalteZoSDKUtils;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.config.InflatingFragment;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.databinding.FragmentJaltezoSdkVideoPlayerBinding;
import com.jaltezo.sdk.journey2.JourneyViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class VideoPlayerFragment extends InflatingFragment<FragmentJaltezoSdkVideoPlayerBinding> {

    /**
     * Created in onViewCreated and set to null in onDestroy; every use is null-checked, so calls
     * made before the view exists or after destruction are skipped.
     */
    public MediaPlayer player;

    /**
     * Computed on first access, which happens in onViewCreated, so the path keeps the step that
     * was current then, even if the view model's step changes later.
     */
    public final Lazy videoFileLazy;

    /**
     * Resolves JourneyViewModel from the activity's store, so this fragment sees the same instance
     * as the activity's other fragments.
     */
    public final Lazy viewModelLazy;

    public VideoPlayerFragment() {
        super(VideoPlayerBindingInflater.INSTANCE);
        // Neither lazy is evaluated here; the file lazy depends on the view model lazy, because
        // building the path reads the view model's current step.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JourneyViewModel.class), new ActivityViewModelStoreGetter(this), new ActivityCreationExtrasGetter(null, this), new ActivityViewModelFactoryGetter(this));
        this.videoFileLazy = LazyKt.lazy(new VideoFileLocator());
    }

    /**
     * Completion callback target: shows the play icon so a tap starts the video again. The
     * MediaPlayer argument is not used.
     */
    public static final void showPlayButton(VideoPlayerFragment videoPlayerFragment, MediaPlayer mediaPlayer) {
        View view = ((FragmentJaltezoSdkVideoPlayerBinding) videoPlayerFragment.getBinding()).ivPlay;
        view.setVisibility(View.VISIBLE);
    }

    public static final void close(VideoPlayerFragment videoPlayerFragment, View view) {
        videoPlayerFragment.dismiss();
    }

    /**
     * Treats the play icon as the paused indicator: if the player is playing, it pauses and shows
     * the icon; otherwise it starts and hides it. Any exception, such as a player call in an
     * invalid state, is printed and swallowed rather than propagated from the tap.
     */
    public static final void togglePlayback(VideoPlayerFragment videoPlayerFragment, View view) {
        try {
            MediaPlayer mediaPlayer = videoPlayerFragment.player;
            boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
            if (isPlaying) {
                MediaPlayer mediaPlayer2 = videoPlayerFragment.player;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.pause();
                }
                View view2 = ((FragmentJaltezoSdkVideoPlayerBinding) videoPlayerFragment.getBinding()).ivPlay;
                view2.setVisibility(View.VISIBLE);
                return;
            }
            MediaPlayer mediaPlayer3 = videoPlayerFragment.player;
            if (mediaPlayer3 != null) {
                mediaPlayer3.start();
            }
            View view3 = ((FragmentJaltezoSdkVideoPlayerBinding) videoPlayerFragment.getBinding()).ivPlay;
            view3.setVisibility(View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, R.style.fullScreenDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources and clears the field, so later callbacks see null
        // and skip the player.
        try {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            this.player = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing on stop keeps the video from playing in the background, and showing the icon
        // means the user resumes by tapping instead of playback resuming on its own.
        try {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            View view = ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).ivPlay;
            view.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).setViewModel((JourneyViewModel) this.viewModelLazy.getValue());
        this.player = new MediaPlayer();
        String canonicalPath;
        try {
            // getCanonicalPath declares IOException; sneakyThrow rethrows it as is, without
            // wrapping.
            canonicalPath = ((File) this.videoFileLazy.getValue()).getCanonicalPath();
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
        Size videoDimension;
        try {
            // A null dimension leaves the TextureView at the size its layout defines.
            videoDimension = JalteZoSDKUtils.getVideoDimension(canonicalPath);
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
        if (videoDimension != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity activity = getActivity();
            Display display = null;
            WindowManager windowManager = activity != null ? activity.getWindowManager() : null;
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
            if (display != null) {
                display.getMetrics(displayMetrics);
            }
            // If there is no activity, window manager or display, the metrics stay zeroed and the
            // view gets a width and height of 0.
            int widthPixels = displayMetrics.widthPixels;
            ViewGroup.LayoutParams layoutParams = ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).textureView.getLayoutParams();
            layoutParams.width = widthPixels;
            // The height keeps the video's aspect ratio at full screen width: for a
            // 1080-pixel-wide screen and a 720x1280 video, 1080 / 720 = 1.5, and 1.5 * 1280 =
            // 1920. The float result is truncated to an int.
            layoutParams.height = (int) ((float) widthPixels / videoDimension.getWidth() * videoDimension.getHeight());
            ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).textureView.setLayoutParams(layoutParams);
        }
        ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                VideoPlayerFragment.close(VideoPlayerFragment.this, view2);
            }
        });
        // Mirror the video horizontally.
        ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).textureView.setScaleX(-1.0f);
        ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Playback starts here because MediaPlayer needs a Surface from the now-ready texture.
            // If the file is missing, nothing plays. prepare is synchronous, so it blocks this
            // UI-thread callback until the file is ready; any failure is printed and swallowed.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    if (!((File) VideoPlayerFragment.this.videoFileLazy.getValue()).exists()) {
                        return;
                    }
                    MediaPlayer mediaPlayer = VideoPlayerFragment.this.player;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDataSource(((File) VideoPlayerFragment.this.videoFileLazy.getValue()).getCanonicalPath());
                    }
                    MediaPlayer mediaPlayer2 = VideoPlayerFragment.this.player;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.setSurface(new Surface(surfaceTexture));
                    }
                    MediaPlayer mediaPlayer3 = VideoPlayerFragment.this.player;
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.prepare();
                    }
                    MediaPlayer mediaPlayer4 = VideoPlayerFragment.this.player;
                    if (mediaPlayer4 != null) {
                        mediaPlayer4.start();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // Releases the player because its output surface is going away; returning true lets
            // the TextureView release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                MediaPlayer mediaPlayer = VideoPlayerFragment.this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mediaPlayer2) {
                    VideoPlayerFragment.showPlayButton(VideoPlayerFragment.this, mediaPlayer2);
                }
            });
        }
        MediaPlayer mediaPlayer2 = this.player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.setScreenOnWhilePlaying(true);
        }
        ((FragmentJaltezoSdkVideoPlayerBinding) getBinding()).textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                VideoPlayerFragment.togglePlayback(VideoPlayerFragment.this, view2);
            }
        });
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Always throws; the return type only lets callers write throw sneakyThrow(e), so the
        // compiler sees the branch end. T is inferred as an unchecked type at the call site, so no
        // throws clause is needed and the original checked exception propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Builds filesDir/jaltezo_videos/<journeyId>_<stepId>.mp4. For example, journey "abc" at step 3
     * gives jaltezo_videos/abc_3.mp4. With no current step the id part reads "null".
     * requireActivity throws if the fragment is detached.
     */
    final class VideoFileLocator extends Lambda implements Function0 {
        VideoFileLocator() {
            super(0);
        }

        /**
         * Called once by the enclosing lazy, on the first read of the file. The journey id comes
         * from the static JalteZoInternal state, not from the view model.
         */
        @Override
        public final File invoke() {
            VideoPlayerFragment videoPlayerFragment = VideoPlayerFragment.this;
            videoPlayerFragment.getClass();
            StringBuilder sb = new StringBuilder();
            JalteZoInternal jalteZoInternal = JalteZoInternal.INSTANCE;
            sb.append(JalteZoInternal.journeyInfo.getJourneyId());
            sb.append('_');
            Step.ProcessingStep processingStep = ((JourneyViewModel) videoPlayerFragment.viewModelLazy.getValue()).currentStep;
            sb.append(processingStep != null ? Integer.valueOf(processingStep.getStepId()) : null);
            return new File(videoPlayerFragment.requireActivity().getFilesDir(), "jaltezo_videos/" + sb.toString() + ".mp4");
        }
    }
}
