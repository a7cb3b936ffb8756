/*
 * Wraps a MediaPlayer in a view that holds its own rendering surface, thumbnail and control panel.
 * startPlay(String) builds a fresh player and prepares it asynchronously, and the prepared
 * callback starts playback. Player callbacks then move a single status value, which changeStatus
 * reports to the listener on the main thread. The TextureView supplies the Surface, which may
 * arrive before or after the player, so both paths attach it. Taps fade the panel in or out, and
 * horizontal drags feed the seek hooks that subclasses override.
 */
package com.briterel.aa.ui.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briterel.dldyr.R;

/**
 * A video player view: a MediaPlayer drawing into a TextureView, a thumbnail shown until the first frame, and a panel
 * layer for the host's controls. A tap shows or hides the panel; a horizontal drag seeks.
 * <p/>
 * Status: 0 idle, 1 preparing, 2 playing, 3 playing with the first frame drawn, 4 paused, 5 completed.
 */
public class LivePlayer2 extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "LivePlayer2";
    private static final long PANEL_ANIMATION_TIME = 300L;

    /**
     * Replaced on each startPlay(String) and set to null by releasePlayer, so callers must check
     * it for null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Moves status reports onto the main thread when a player callback arrives on another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextureView textureView;
    private ImageView thumbView;
    private ViewGroup panelLayout;
    /**
     * Created from the TextureView's texture; it is null until the texture is available and again
     * after it is destroyed or released.
     */
    private Surface surface;
    private PlayerStateListener stateListener;
    private GestureDetector gestureDetector;
    private String url;
    private int status;
    /**
     * Set only by handlePrepared and cleared on release or error. Start, pause, seek and duration
     * do nothing until it is true, since MediaPlayer throws IllegalStateException in earlier
     * states.
     */
    private boolean prepared;
    /**
     * True from the first horizontal scroll step of a drag until the finger lifts or the gesture
     * is cancelled.
     */
    private boolean seeking;

    public interface PlayerStateListener {
        void onPlayerStateChanged(int status);

        void onPanelVisibilityChanged(int visibility);
    }

    public LivePlayer2(Context context) {
        super(context);
        init(context);
    }

    public LivePlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivePlayer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout must contain texture_view, thumb and panel_layout, because the
        // lookups below use all three without checks.
        LayoutInflater.from(context).inflate(R.layout.live_player2, this, true);
        textureView = findViewById(R.id.texture_view);
        thumbView = findViewById(R.id.thumb);
        panelLayout = findViewById(R.id.panel_layout);
        textureView.setSurfaceTextureListener(this);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                togglePanel();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only drags that move more sideways than vertically seek. distanceX is the
                // previous x minus the current x, so a finger moving left gives a positive step.
                // Each scroll event sends a single unit step, whatever its distance.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    seeking = true;
                    handleSeekGesture(distanceX > 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The end hook runs once per seeking drag; taps and vertical drags never set the flag, so
        // they do not trigger it.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seeking) {
            seeking = false;
            handleGestureEnd();
        }
        return handled || super.onTouchEvent(event);
    }

    private void togglePanel() {
        // The choice reads the current visibility, which stays VISIBLE until a fade-out has
        // finished.
        final int visibility = panelLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        // Cancelling stops any running fade, and a cancelled fade-out never runs its end action,
        // so a fade-in started now is not hidden by it afterwards.
        panelLayout.animate().cancel();
        if (visibility == View.VISIBLE) {
            panelLayout.setAlpha(0f);
            panelLayout.setVisibility(View.VISIBLE);
            panelLayout.animate().alpha(1f).setDuration(PANEL_ANIMATION_TIME).start();
        } else {
            panelLayout.animate().alpha(0f).setDuration(PANEL_ANIMATION_TIME)
                    .withEndAction(() -> panelLayout.setVisibility(View.GONE)).start();
        }
        // The listener receives the target visibility at once, before the fade has finished.
        if (stateListener != null) {
            stateListener.onPanelVisibilityChanged(visibility);
        }
    }

    public void setOnPlayerStateChangeListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    public ViewGroup getPanelLayout() {
        return panelLayout;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public View getTextureView() {
        return textureView;
    }

    public long getPanelAnimationTime() {
        return PANEL_ANIMATION_TIME;
    }

    /**
     * Returns the status code described on the class. It is updated synchronously even when the
     * listener call is posted.
     */
    public int getPlayserStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        // Returns 0 before preparation, after release, and whenever the player rejects the call.
        if (mediaPlayer != null && prepared) {
            try {
                return mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                Log.w(TAG, "duration unavailable", e);
            }
        }
        return 0;
    }

    /**
     * Plays the URL from the start, dropping any earlier playback.
     */
    public void startPlay(String url) {
        this.url = url;
        // Releasing first discards the old player together with its listeners, so its callbacks
        // cannot change the status of the new playback.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(this::handlePrepared);
        player.setOnBufferingUpdateListener(this::handleBufferingUpdate);
        player.setOnCompletionListener(this::handleCompletion);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            handleError(mp, what, extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            handleInfo(mp, what, extra);
            return false;
        });
        // Without a surface the player prepares with no video output; onSurfaceTextureAvailable
        // attaches a surface once the texture appears.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(getContext(), android.net.Uri.parse(url));
            changeStatus(1);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
            // An unreadable URL or source takes the same error path as a playback error and ends
            // at status 0.
            handleError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Starts or resumes the prepared video.
     */
    public void startPlay() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        try {
            mediaPlayer.start();
            // A visible thumbnail means no frame is known to be on screen, which gives status 2;
            // once the thumbnail is hidden, the status is 3.
            changeStatus(thumbView.getVisibility() == View.VISIBLE ? 2 : 3);
        } catch (IllegalStateException e) {
            Log.w(TAG, "cannot start", e);
        }
    }

    public void pausePlay() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // A finished video keeps status 5 instead of being reported as paused.
            if (status != 5) {
                changeStatus(4);
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "cannot pause", e);
        }
    }

    /**
     * Ends playback; startPlay(String) plays again.
     */
    public void stopPlay() {
        releasePlayer();
        changeStatus(0);
    }

    /**
     * pause, resume and start are aliases that delegate to pausePlay and startPlay().
     */
    public void pause() {
        pausePlay();
    }

    public void resume() {
        startPlay();
    }

    public void start() {
        startPlay();
    }

    public void seekTo(int msec) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        try {
            mediaPlayer.seekTo(msec);
        } catch (IllegalStateException e) {
            Log.w(TAG, "cannot seek", e);
        }
    }

    public void release() {
        // Unlike stopPlay, this also frees the Surface and clears the field.
        stopPlay();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void releasePlayer() {
        // Cleared first so the guarded methods stop using the player at once.
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The field is set to null before reset and release, so no other method reaches a
            // player that is being torn down.
            mediaPlayer = null;
            try {
                // reset can throw in some player states; release runs whether or not reset
                // succeeds.
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    private void changeStatus(int newStatus) {
        // Repeated values are dropped, so the listener sees each change once. The field is set
        // before any posting, so getPlayserStatus is already current while a report is still
        // queued.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleStatusChange(newStatus);
        } else {
            mainHandler.post(() -> handleStatusChange(newStatus));
        }
    }

    // ---- hooks for subclasses (they call super) ----

    public void handlePrepared(MediaPlayer player) {
        // Marks the player as usable and starts it at once, so preparing leads straight to status
        // 2 or 3.
        prepared = true;
        startPlay();
    }

    public void handleBufferingUpdate(MediaPlayer player, int percent) {
    }

    public void handleCompletion(MediaPlayer player) {
        changeStatus(5);
    }

    public void handleError(MediaPlayer player, int what, int extra) {
        Log.w(TAG, "player error " + what + "/" + extra);
        // After an error, the guarded calls are ignored until a new startPlay(String).
        prepared = false;
        changeStatus(0);
    }

    public void handleInfo(MediaPlayer player, int what, int extra) {
        // The first rendered frame moves the status to 3 even while the thumbnail is still
        // visible.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            changeStatus(3);
        }
    }

    public void handleStatusChange(int status) {
        // Runs on the main thread, because changeStatus posts the call there when needed.
        if (stateListener != null) {
            stateListener.onPlayerStateChanged(status);
        }
    }

    /**
     * A horizontal drag step: opt &gt; 0 drags towards the start, opt &lt; 0 towards the end.
     */
    public void handleSeekGesture(int opt) {
    }

    /**
     * Called once after a seeking drag ends; it is empty here.
     */
    public void handleGestureEnd() {
    }

    // ---- TextureView ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the new texture, and a player that already exists receives the surface
        // immediately.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            try {
                // Detaching first stops the player from drawing into a surface that is about to be
                // freed; if the player rejects the call, the exception is ignored.
                mediaPlayer.setSurface(null);
            } catch (IllegalStateException ignored) {
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
