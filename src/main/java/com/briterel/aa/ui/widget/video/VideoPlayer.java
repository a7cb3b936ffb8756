/*
 * Extends LivePlayer2 with a progress bar, gesture seeking and per-URL memory of playback position
 * and duration. Player callbacks and a one-second Timer post numbered messages to ProgressHandler,
 * which is the only code here that touches the views, on the looper of the thread that built the
 * player. Positions and durations persist in two SharedPreferences files through PlayerCache,
 * keyed by Md5Utils.md5 of the URL, and durations are also kept in memory in durationCache. On
 * prepare the stored position is sought to, and on stop it is kept or removed depending on whether
 * playback reached the last second.
 */
package com.briterel.aa.ui.widget.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briterel.dldyr.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Md5Utils;

/**
 * 支持缓存进度
 * 支持进度调整
 */

public class VideoPlayer extends LivePlayer2 {

    public ProgressBar progressBar;
    public View progressDialog;
    public TextView progressText;
    public View voiceDialog;
    public View brightnessDialog;
    public Timer progressTimer;
    public ProgressListener progressListener;
    /**
     * Bound to the looper of the constructing thread, so messages sent from the Timer thread are
     * handled there.
     */
    public final Handler handler = new ProgressHandler(Looper.myLooper());
    public PlayerCache cache;
    /**
     * Pending gesture seek target in ms; 0 means nothing pending, so the next gesture step starts
     * from the current position.
     */
    public int seekTarget = 0;
    /**
     * Maps URL to the last positive duration the player reported; access is synchronized because
     * getDuration also runs on the Timer thread.
     */
    public ArrayMap<String, Integer> durationCache = new ArrayMap<>();

    public interface ProgressListener {
        void onProgressChange(int duration, int position);
    }

    public VideoPlayer(Context context) {
        super(context);
        initViews(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Views are found through the parent of the panel layout, so that parent must exist when
        // the superclass constructor returns, or findViewById fails.
        View mParentView = (View) getPanelLayout().getParent();

        progressBar = (ProgressBar) mParentView.findViewById(R.id.progressBar);
        progressDialog = mParentView.findViewById(R.id.progress_dialog);
        progressText = (TextView) mParentView.findViewById(R.id.progress_text);
        voiceDialog = mParentView.findViewById(R.id.voice_dialog);
        brightnessDialog = mParentView.findViewById(R.id.brightness_dialog);
        cache = new PlayerCache();
    }

    @Override
    public void handleBufferingUpdate(MediaPlayer player, int arg1) {
        super.handleBufferingUpdate(player, arg1);

        int duration = getDuration();

        Message m = handler.obtainMessage();
        m.what = 1004;
        // arg1 is a percentage; for example 50 with duration 120000 gives 60000 ms of secondary
        // progress.
        m.arg1 = (int) ((float) arg1 / 100 * duration);
        m.arg2 = duration;
        handler.sendMessage(m);
    }

    @Override
    public void handleCompletion(MediaPlayer player) {
        super.handleCompletion(player);

        // In any status other than 0 the bar is filled to the end by setting both progress and max
        // to the duration.
        if (getPlayserStatus() != 0)
        {
            Message m = handler.obtainMessage();
            m.what = 1003;
            m.arg1 = getDuration();
            m.arg2 = getDuration();
            handler.sendMessage(m);
        }

        // stopPlay then passes the final position to clearPosition, which drops the stored key
        // once the last second is reached.
        pausePlay();
        stopPlay();
    }


    @Override
    public void handleError(MediaPlayer mp, int arg1, int arg2) {
        super.handleError(mp, arg1, arg2);

        // Stores the position at the error so the next handlePrepared resumes there; exceptions
        // are only printed.
        try {
            cache.savePosition(getContext(), getUrl(), mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleInfo(MediaPlayer mp, int arg1, int arg2) {
        super.handleInfo(mp, arg1, arg2);

        // The duration is persisted once buffering ends or the first video frame renders.
        if (arg1 == MediaPlayer.MEDIA_INFO_BUFFERING_END || arg1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
            try {
                cache.saveDuration(getContext(), getUrl(), mediaPlayer.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void handleGestureEnd() {
        super.handleGestureEnd();
        handler.removeMessages(2001);
        // Cancels any queued dialog update and hides the progress dialog two seconds after the
        // gesture ends.
        handler.sendEmptyMessageDelayed(2002, 2000);
    }

    @Override
    public void handleStatusChange(int status) {
        super.handleStatusChange(status);
        // Status 0 hides the bar (1002); any other status shows it (1001).
        handler.sendEmptyMessage(status == 0 ? 1002 : 1001);
    }

    @Override
    public void handlePrepared(MediaPlayer player) {
        super.handlePrepared(player);

        // A stored position of 0 means nothing to resume.
        int tempPosition = cache.getPosition(getContext(), getUrl());
        if (tempPosition != 0) {
            Log.w("VideoPlayer", "tempPosition: " + tempPosition);
            try {
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(tempPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // startProgressTimer cancels any earlier timer, so repeated prepares leave only one
        // running.
        startProgressTimer();
    }

    @Override
    public void handleSeekGesture(int opt) {
        super.handleSeekGesture(opt);

        // Gesture seeking only reacts in statuses 2, 3 and 4.
        if (getPlayserStatus() == 2 || getPlayserStatus() == 3 || getPlayserStatus() == 4) {
            if (getDuration() <= 0)
                return;
            if (seekTarget == 0)
                seekTarget = getCurrentPosition();
            int duration = getDuration();
            // Positive opt steps back 2 s, negative steps forward; from 10000 ms one positive step
            // gives 8000, and the result is clamped to 0..duration.
            if (opt > 0)
                seekTarget -= 2000;
            else if (opt < 0)
                seekTarget += 2000;
            if (seekTarget > duration)
                seekTarget = duration;
            else if (seekTarget < 0)
                seekTarget = 0;
            // Each step replaces the queued 3001, so the real seek happens 500 ms after the last
            // step while the 2001 text updates at once.
            handler.removeMessages(3001);
            Message m = handler.obtainMessage();
            m.what = 3001;
            m.arg1 = seekTarget;
            handler.sendMessageDelayed(m, 500);

            m = handler.obtainMessage();
            m.what = 2001;
            m.obj = formatTime(seekTarget) + "/" + formatTime(duration);
            handler.sendMessage(m);
        }
    }

    @Override
    public void pausePlay() {
        super.pausePlay();

        stopProgressTimer();
    }

    @Override
    public void startPlay() {
        super.startPlay();

        startProgressTimer();
    }

    @Override
    public void stopPlay() {
        try {
            // Runs before super.stopPlay so the player can still report its position.
            cache.clearPosition(getContext(), getUrl(), getDuration(), mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.stopPlay();

        Log.w("VideoPlayer", "player stop.");
        stopProgressTimer();

        // Resets both primary and secondary progress to 0 against the current duration.
        Message m = handler.obtainMessage();
        m.what = 1003;
        m.arg1 = 0;
        m.arg2 = getDuration();
        handler.sendMessage(m);

        m = handler.obtainMessage();
        m.what = 1004;
        m.arg1 = 0;
        m.arg2 = getDuration();
        handler.sendMessage(m);
    }

    public class ProgressHandler extends Handler {

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1002:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1003:
                    // The listener receives duration first, then position.
                    progressBar.setMax(msg.arg2);
                    progressBar.setProgress(msg.arg1);
                    if (progressListener != null)
                        progressListener.onProgressChange(msg.arg2, msg.arg1);
                    break;
                case 1004:
                    progressBar.setMax(msg.arg2);
                    progressBar.setSecondaryProgress(msg.arg1);
                    break;

                case 2001:
                    // A queued hide from handleGestureEnd is cancelled so the dialog stays visible
                    // while seeking continues.
                    removeMessages(2002);
                    voiceDialog.setVisibility(View.GONE);
                    brightnessDialog.setVisibility(View.GONE);
                    progressDialog.setVisibility(View.VISIBLE);
                    progressText.setText((String) msg.obj);
                    break;
                case 2002:
                    progressDialog.setVisibility(View.GONE);
                    break;

                case 3001: //seek to the gesture target
                    seekToPosition(msg.arg1);
                    if (progressListener != null)
                        progressListener.onProgressChange(getDuration(), msg.arg1);
                    // Clearing the target makes the next gesture start again from the live
                    // position.
                    seekTarget = 0;
                    break;
            }
        }
    }

    public String formatTime(long dur) {
        // For example, 3725000 ms gives 1 h 2 min 5 s, "01:02:05"; 65000 ms gives "01:05", because
        // hours are shown only when above zero.
        long millsecond = dur % 1000;
        long second = dur / 1000;
        int SECOND = (int) (second % 60);
        int MINUTE = (int) (second / 60 % 60);
        int HOUR = (int) (second / 60 / 60 % 60);
        if (HOUR > 0)
            return String.format("%02d:%02d:%02d", HOUR, MINUTE, SECOND);
        return String.format("%02d:%02d", MINUTE, SECOND);
    }

    public void seekToPosition(int msecond) {
        // Ignores the request in status 0 or 1, when the target is negative or beyond the
        // duration, or when the duration is unknown.
        if (getPlayserStatus() == 0
                || getPlayserStatus() == 1)
            return;
        if (msecond < 0 || getDuration() <= 0)
            return;
        if (msecond > getDuration())
            return;
        try {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(msecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startProgressTimer() {
        // Cancelling first keeps at most one timer; a cancelled Timer cannot schedule again, so a
        // new one is created each time.
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
            ProgressTask task = new ProgressTask();
            progressTimer.schedule(task, 0, 1000);
        }
    }

    public final void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public final class ProgressTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts message 1003 for the handler and skips
            // statuses 0 and 5.
            if (getPlayserStatus() == 0 || getPlayserStatus() == 5)
                return;
            Message m = handler.obtainMessage();
            m.what = 1003;
            m.arg1 = getCurrentPosition();
            m.arg2 = getDuration();
            handler.sendMessage(m);
        }
    }

    public int getCurrentPosition() {
        // In status 0 or 1 the stored position is returned instead of querying the player.
        if (getPlayserStatus() == 0 || getPlayserStatus() == 1)
            return cache.getPosition(getContext(), getUrl());
        try {
            if (mediaPlayer != null)
                return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when mediaPlayer is null or throws.
        return cache.getPosition(getContext(), getUrl());
    }

    public int getDuration() {
        // In statuses 0, 1 and 5 only the in-memory value is used; if it is missing or not
        // positive, control falls through to the persisted value.
        if (getPlayserStatus() == 0 || getPlayserStatus() == 1 || getPlayserStatus() == 5)
        {
            Integer i;
            synchronized (durationCache) {
                i = durationCache.get(getUrl());
            }
            if (i == null || i <= 0) {
            } else {
                return i;
            }
        } else {
            try {
                if (mediaPlayer != null) {
                    int i = mediaPlayer.getDuration();
                    // Only positive durations are remembered, but a non-positive one is still
                    // returned as-is without the persisted fallback.
                    if (i > 0)
                        synchronized (durationCache) {
                            durationCache.put(getUrl(), i);
                        }
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns 0 when neither source has a positive duration.
        return cache.getDuration(getContext(), getUrl());
    }

    public void setOnProgressChangeListener(ProgressListener l) {
        this.progressListener = l;
    }

    /**
     * 播放器缓存
     */
    public class PlayerCache {

        public void saveDuration(Context context, String url, int duration) {
            // apply writes asynchronously, so a read right after may still see the old value in
            // the file but gets it from the in-memory SharedPreferences.
            SharedPreferences sp = context.getSharedPreferences("player_duration_cache", Context.MODE_PRIVATE);
            if (duration > 0)//-1不缓存
                sp.edit().putInt(Md5Utils.md5(url, "utf-8"), duration).apply();
        }

        public void savePosition(Context context, String url, int position) {
            SharedPreferences sp = context.getSharedPreferences("player_position_cache", Context.MODE_PRIVATE);
            if (position > 0)//-1不缓存
                sp.edit().putInt(Md5Utils.md5(url, "utf-8"), position).apply();
        }

        public void clearPosition(Context context, String url, int duration, int position) {
            SharedPreferences sp = context.getSharedPreferences("player_position_cache", Context.MODE_PRIVATE);

            String u = Md5Utils.md5(url, "utf-8");
            // Example: duration 120500 and position 119800 give 120 > 119, so the position is
            // saved; position 120200 gives 120 > 120, false, so the key is removed.
            if (position > 0 && duration / 1000 > position / 1000)//未播放到最后一秒时保存位置，否则移除key
                sp.edit().putInt(u, position).apply();
            else
                sp.edit().remove(u).apply();
        }

        public int getDuration(Context context, String url) {
            // Null context or URL gives 0, the same as "nothing stored".
            if (context == null || url == null)
                return 0;
            SharedPreferences sp = context.getSharedPreferences("player_duration_cache", Context.MODE_PRIVATE);
            int position = sp.getInt(Md5Utils.md5(url, "utf-8"), 0);//-1不缓存
            if (position > 0)
                return position;

            return 0;
        }

        public int getPosition(Context context, String url) {
            if (context == null || url == null)
                return 0;
            SharedPreferences sp = context.getSharedPreferences("player_position_cache", Context.MODE_PRIVATE);
            String u = Md5Utils.md5(url, "utf-8");
            int position = sp.getInt(u, 0);//-1不缓存
            if (position > 0)
                return position;
            // A non-positive or missing entry is removed so it does not linger as a key.
            sp.edit().remove(u).apply();

            return 0;
        }
    }

}
