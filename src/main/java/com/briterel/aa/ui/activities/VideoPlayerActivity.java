/*
 * Plays one video URL full-size, showing a thumbnail until playback begins and a control panel
 * with play, seek and zoom controls. launch starts it with the URL and thumbnail in the intent
 * and, when given a source view, a shared-element transition named "thumb". onCreate inflates the
 * panel into the player's panel layout, registers this activity as the player's state and progress
 * listener, and starts playback. State callbacks drive the wake lock, button icon, seek bar
 * enablement and thumbnail visibility, while progress callbacks drive the seek bar and time
 * labels. toggleFullscreen, onConfigurationChanged and setImmersive together switch orientation,
 * window flags and player size, sharing the fullScreen flag and the saved margin.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briterel.aa.WtsApp;
import com.briterel.aa.ui.widget.video.LivePlayer2;
import com.briterel.aa.ui.widget.video.VideoPlayer;
import com.briterel.dldyr.R;

import java.util.List;
import java.util.Map;

import androidx.core.app.ActivityOptionsCompat;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.ScreenUtils;
import androidx.core.view.ViewCompat;

public class VideoPlayerActivity extends AppCompatActivity implements LivePlayer2.PlayerStateListener, VideoPlayer.ProgressListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public ImageView playButton, zoomButton;
    public SeekBar seekBar;
    public TextView currentTimeView, totalTimeView;
    public View statusBar, progressLayout;
    public VideoPlayer player;
    public ImageView thumbView;

    /**
     * Flipped by toggleFullscreen; onBackPressed and onPanelVisibilityChanged read it to decide
     * whether to leave fullscreen or change the system bars.
     */
    public boolean fullScreen = false;

    /**
     * Right margin of the progress layout before the landscape inset was added, so leaving
     * fullscreen can restore it exactly.
     */
    public int savedRightMargin;

    public PowerManager powerManager;
    /**
     * Created non-reference-counted in onCreate, so one release frees it no matter how many
     * acquire calls came before.
     */
    public PowerManager.WakeLock wakeLock;

    public String url, thumbUrl;

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The "thumb" extra and transition name must match what onCreate reads and sets on the
     * thumbnail, or the shared-element animation has no target. Without a source view, the
     * activity opens with no animation at all.
     */
    public static void launch(Activity activity, String url, String thumbUrl, View textureView) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("thumb", thumbUrl);

        if (null == textureView) {
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, textureView, "thumb");
            ViewCompat.setTransitionName(textureView, "thumb");
            activity.startActivity(intent, options.toBundle());
        }
    }

    //处理全屏/竖屏的切换。
    public final void toggleFullscreen() {

        // Entering only acts when the requested orientation is portrait, and leaving only when it
        // is landscape or sensor landscape. The fullScreen flag is flipped at the end of every
        // call.
        if (!fullScreen) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

                // Below API 19 setImmersive does nothing, so the window's own fullscreen flag
                // hides the status bar instead.
                if (Build.VERSION.SDK_INT < 19) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(params);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                // The margin is saved before the inset is added. With a right margin of 16 px and
                // an inset of 48 px, the layout gets 64 px, and leaving fullscreen puts back 16
                // px.
                int dis = ScreenUtils.getLandscapeInset(this);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) progressLayout.getLayoutParams();
                savedRightMargin = lp.rightMargin;
                if (dis > 0) {
                    lp.rightMargin += dis;
                    progressLayout.setLayoutParams(lp);
                }

                zoomButton.setImageResource(R.mipmap.video_zoom_out);
            }
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) progressLayout.getLayoutParams();
                lp.rightMargin = savedRightMargin;
                progressLayout.setLayoutParams(lp);

                zoomButton.setImageResource(R.mipmap.video_zoom_in);

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears only the fullscreen bit and keeps the other window flags.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Passing true restores the system bars that setImmersive(false) may have hidden
                // while the panel was away.
                setImmersive(true);

            }
        }
        fullScreen = !fullScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        // Only the URL is required; the thumbnail value is passed to ImageLoader as it arrives,
        // even if missing.
        url = getIntent().getStringExtra("url");
        thumbUrl = getIntent().getStringExtra("thumb");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        player = (VideoPlayer) findViewById(R.id.player);
        player.setOnPlayerStateChangeListener(this);
        player.setOnProgressChangeListener(this);

        // Inflated with no parent so it can be added to the player's panel layout below; every
        // control lookup searches this view, not the activity layout.
        View panelLayout = View.inflate(this, R.layout.include_video_player_panel, null);

        thumbView = player.getThumbView();
        thumbView.setVisibility(View.VISIBLE);

        // Uses the same "thumb" name as launch so the entering transition lands on the thumbnail.
        ViewCompat.setTransitionName(thumbView, "thumb");

        //此方法只有在5.0以上才起作用
        setupSharedElementCallback();

        //加载缩略图
        ImageLoader.load(this, thumbUrl, thumbView, 0);

        seekBar = (SeekBar) panelLayout.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until onPlayerStateChanged reports a state in which seeking is allowed.
        seekBar.setEnabled(false);

        currentTimeView = (TextView) panelLayout.findViewById(R.id.current);
        totalTimeView = (TextView) panelLayout.findViewById(R.id.total);

        zoomButton = (ImageView) panelLayout.findViewById(R.id.zoom_btn);
        zoomButton.setOnClickListener(this);

        playButton = (ImageView) panelLayout.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);

        progressLayout = panelLayout.findViewById(R.id.progress_layout);
        statusBar = panelLayout.findViewById(R.id.status_bar);

        //将 play bar 放置到 预留的 panelLayout 层。
        player.getPanelLayout().addView(panelLayout);

        //状态栏占位高度
        if (Build.VERSION.SDK_INT >= 19) {
            // Sizes the placeholder view to the status bar height so the panel controls sit below
            // the bar when content is laid out under it.
            int height = ScreenUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.height = height;
            statusBar.setLayoutParams(lp);

        }

        powerManager = (PowerManager) WtsApp.getContext().getSystemService(POWER_SERVICE);
        // Keeps the screen bright while onPlayerStateChanged holds it; the system service comes
        // from the application context.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ":VideoPlayer player");
        wakeLock.setReferenceCounted(false);

        // Runs last so the listeners and panel views are in place before the first player
        // callbacks.
        startPlaying();
    }

    //配置 textureView 的切换动画(只有在 >=5.0 才起作用)
    public final void setupSharedElementCallback() {
        // Shared-element callbacks exist only from API 21.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                // Once the thumbnail is hidden, which onPlayerStateChanged does for state 3, the
                // "thumb" mapping is redirected to the player's texture view. The transition then
                // animates the video surface.
                if (thumbView.getVisibility() != View.VISIBLE) {    //player支持动画的View
                    sharedElements.clear();
                    sharedElements.put("thumb", player.getTextureView());
                }
            }

            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);

            }
        });
    }

    //true 时恢复系统栏显示，false 时隐藏状态栏和导航栏
    public final void setImmersive(boolean immersive) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (immersive) {
                // Showing mode keeps only the stable layout flag and clears the window fullscreen
                // flag that toggleFullscreen sets on older versions.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // The immersive flag keeps the bars hidden until the user swipes in from an edge.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION                //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);                    //隐藏状态栏
            }
        }
    }

    public final void showToastOnUiThread(final String text) {
        // Lets callers on any thread post a toast.
        runOnUiThread(() -> showToast(text));
    }

    public final void startPlaying() {
        player.setVisibility(View.VISIBLE);
        player.startPlay(url);
    }

    @Override
    public void onPanelVisibilityChanged(int panelVisibility) {
        // 0 is View.VISIBLE's value. When shown, the progress bar slides up from 20% of its own
        // height below its place; otherwise it slides from its place down by 30% of its height.
        // Both use the player's panel animation time.
        if (panelVisibility == 0) {
            progressLayout.clearAnimation();

            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            trans.setDuration(player.getPanelAnimationTime());
            trans.startNow();
            progressLayout.setAnimation(trans);
            progressLayout.invalidate();
        } else {
            progressLayout.clearAnimation();

            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.3f);
            trans.setDuration(player.getPanelAnimationTime());
            trans.startNow();
            progressLayout.setAnimation(trans);
            progressLayout.invalidate();
        }

        // In fullscreen the system bars follow the panel, appearing with it and hiding again when
        // it goes away.
        if (fullScreen) {
            if (panelVisibility == 0) {
                setImmersive(true);
            } else {
                setImmersive(false);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerStatus) {
        // The wake lock is held only while the state is 2 or 3 and released for every other state;
        // the isHeld check avoids acquiring twice.
        if (playerStatus == 2
                || playerStatus == 3) {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
        // The thumbnail is removed only at state 3, which also switches the shared-element mapping
        // to the texture view.
        if (playerStatus == 3) {
            thumbView.setVisibility(View.GONE);
        }
        // States 1, 2 and 3 show the player_play icon; every other state shows player_pause.
        if (playerStatus == 3
                || playerStatus == 2
                || playerStatus == 1) {
            playButton.setImageResource(R.mipmap.player_play);
        } else {
            playButton.setImageResource(R.mipmap.player_pause);
        }

        // Seeking is enabled for states 2, 3 and 4 only.
        if (playerStatus == 3
                || playerStatus == 2
                || playerStatus == 4) {
            seekBar.setEnabled(true);
        } else {
            seekBar.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, and only a second press closes the activity.
        if (fullScreen) {
            toggleFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // States 1, 2 and 3 pause. Otherwise, with a network available, state 4 resumes and
            // states 5 and 0 restart from the URL, while any other state does nothing. Without a
            // network, a toast is shown and nothing changes.
            if (player.getPlayserStatus() == 2
                    || player.getPlayserStatus() == 3
                    || player.getPlayserStatus() == 1) {
                player.pause();
            } else {
                if (NetworkUtils.isAvailable(this)) {
                    if (player.getPlayserStatus() == 4) {
                        player.resume();
                    } else if (player.getPlayserStatus() == 5
                            || player.getPlayserStatus() == 0) {
                        startPlaying();
                    }
                } else {
                    showToastOnUiThread("当前没有可用的网络");
                }
            }
        } else if (v == zoomButton) {
            toggleFullscreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Window window = getWindow();
        // Landscape shows the status bar placeholder below API 23 and makes the status bar
        // translucent with content laid out beneath it. The player is sized to the pixel size from
        // ScreenUtils.getScreenSize, width first.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {    //横屏

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusBar.setVisibility(View.VISIBLE);
            }

            // 透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            //设置播放器铺满屏幕
            int[] point = ScreenUtils.getScreenSize(this);
            ViewGroup.LayoutParams lp = player.getLayoutParams();
            lp.width = point[0];
            lp.height = point[1];
            player.setLayoutParams(lp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {    //竖屏

            // Portrait reverses this: the placeholder is hidden, translucency is cleared and the
            // player fills its parent again.
            statusBar.setVisibility(View.GONE);

            // 清除透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            ViewGroup.LayoutParams lp = player.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            player.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // player stays null if onCreate returned early because the URL was empty.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onProgressChange(int max, int progress) {
        // Driven by the player; setProgress here reaches onProgressChanged with fromUser false, so
        // it does not feed back into a seek.
        seekBar.setMax(max);
        seekBar.setProgress(progress);

        currentTimeView.setText(player.formatTime(progress));
        totalTimeView.setText(player.formatTime(max));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The seek bar position is mapped through the player's duration. At 250 of max 1000
            // with a duration of 60000, the ratio is 0.25 and the seek target is 15000. Playback
            // starts after the seek even if it was paused.
            float ratio = (float) progress / seekBar.getMax();
            int offset = ((int) (player.getDuration() * ratio));
            player.seekTo(offset);
            player.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i("SeekBar", "onStartTrackingTouch");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses whenever the activity stops being visible, and onResume does not restart
        // it.
        player.pause();    //暂停播放
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i("SeekBar", "onStopTrackingTouch");
    }
}
