/*
 * Starts playback in the owning dialog fragment's video view once the media player reports that
 * the video is prepared.
 */
package de.seltatec.android.view.reader.hotspots;

import android.media.MediaPlayer;

class HotspotVideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final HotspotVideoPlayerDialogFragment fragment;
	
	HotspotVideoPreparedListener(HotspotVideoPlayerDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// start playing
		fragment.videoView.start();
	}
	
}
