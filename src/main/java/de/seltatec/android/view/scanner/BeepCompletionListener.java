/*
 * Releases the player once its sound has finished, freeing its resources; after that the player
 * can't be started again.
 */
package de.seltatec.android.view.scanner;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

    final ScannerFragment fragment;

    BeepCompletionListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
    }
}
