/*
 * Plays a video whose address is passed as an intent extra: start puts it into the intent, and
 * onCreate reads it back and plays it full screen in a VideoView with a MediaController for the
 * controls.
 */
package de.seltatec.android.view.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import de.seltatec.android.view.R;

/**
 * Plays a video full screen.
 */
public class VideoPlayerActivity extends Activity {

    private static final String EXTRA_URI = "VIDEO_URI";

    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The extra is set only by start, so the activity expects to be opened through it.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URI)));
        videoView.start();
    }
}
