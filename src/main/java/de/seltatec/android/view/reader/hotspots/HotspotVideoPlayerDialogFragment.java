/*
 * Shows a video hotspot in a dialog with an inline VideoView and a fullscreen button. onCreateView
 * casts app.currentHotspot to a video hotspot and builds its URI from the online URL, or else from
 * a file under the books directory in a folder named by the current item's id. The tooltip title
 * becomes the dialog title, with "Video" when it is missing or blank. The same URI goes to the
 * inline view and to FullscreenClickListener, and HotspotVideoPreparedListener receives the
 * prepared event.
 */
package de.seltatec.android.view.reader.hotspots;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import de.seltatec.android.model.hotspots.HotspotVideoPlayer;
import de.seltatec.android.model.resources.File;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

public class HotspotVideoPlayerDialogFragment extends DefaultDialogFragment
{
	VideoView videoView;
	private Button fullscreenButton;

	public static HotspotVideoPlayerDialogFragment newInstance()
	{
		HotspotVideoPlayerDialogFragment fragment = new HotspotVideoPlayerDialogFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		HotspotVideoPlayer videoPlayer = (HotspotVideoPlayer) app.currentHotspot;

		Uri uri;
		if (videoPlayer.getVideoFile().getLocation() == File.Location.ONLINE)
		{
			uri = Uri.parse(videoPlayer.getVideoFile().getUrl());
		}
		else
		{
			// Example: books directory "/b", id 7 and path "v.mp4" give the file "/b/7/v.mp4".
			uri = Uri.fromFile(new java.io.File(app.booksDirectory + "/" + app.currentSeltatec.getId() + "/" + videoPlayer.getVideoFile().getPath()));
		}

		View view = createDialogView(inflater, container, savedInstanceState, R.layout.reader_video_dialog,
				(videoPlayer.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(videoPlayer.getTooltip().getTitle())) ? videoPlayer.getTooltip().getTitle() : "Video");

		videoView = (VideoView) view.findViewById(R.id.video_view);
		// Draws the video surface on top of its window.
		videoView.setZOrderOnTop(true);

		fullscreenButton = (Button) view.findViewById(R.id.button_video_fullscreen);
		fullscreenButton.setOnClickListener(new FullscreenClickListener(this, uri));

		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new HotspotVideoPreparedListener(this));

		return view;
	}

}
