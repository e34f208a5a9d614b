/*
 * Click handler for the video dialog's fullscreen button. It starts VideoPlayerActivity from the
 * fragment's host activity with the same URI that the inline video view plays.
 */
package de.seltatec.android.view.reader.hotspots;

import android.net.Uri;
import android.view.View;

import de.seltatec.android.view.media.VideoPlayerActivity;

class FullscreenClickListener implements View.OnClickListener
{
	final HotspotVideoPlayerDialogFragment fragment;
	final Uri uri;

	FullscreenClickListener(HotspotVideoPlayerDialogFragment fragment, Uri videoUri)
	{
		this.fragment = fragment;
		uri = videoUri;
	}

	@Override
	public void onClick(View view)
	{
		VideoPlayerActivity.start(fragment.getActivity(), uri.toString());
	}
}
