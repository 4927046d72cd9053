/*
 * Plays a video from a URL passed to the activity in the "url" intent extra, using a VideoView
 * with a MediaController for playback controls. All playback setup happens in onCreate, and the
 * activity shows a tip and closes itself when playback completes or fails.
 */
package com.telnono.app.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.util.Toasts;

public class VideoViewActivity extends BaseSActivity {

    /**
     * Created in onCreate and attached to the VideoView, which then shows play, pause and seek
     * controls.
     */
    MediaController mMediaController = null;

    /**
     * Left empty, like the three hooks below; this activity sets up playback only in onCreate.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_videoview);
        // The launching intent must carry extras with a "url" string; without them this line or
        // Uri.parse throws.
        String url = this.getIntent().getExtras().getString("url");

        Uri uri = Uri.parse(url);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        mMediaController = new MediaController(this);

        videoView.setMediaController(mMediaController);
        videoView.setVideoURI(uri);
        // VideoView holds this start request and begins playing once the URI set above has been
        // prepared.
        videoView.start();
        videoView.requestFocus();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mediaPlayer) {
                Toasts.showTips(VideoViewActivity.this, 0x00, "播放完成");
                finish();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
                Toasts.showTips(VideoViewActivity.this, R.drawable.tips_error, "非常抱歉,视频文件有损坏!");
                // The activity closes on both completion and error. true: the error is handled, so
                // the completion listener doesn't run as well.
                finish();
                return true;
            }
        });
    }

}
