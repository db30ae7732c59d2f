/*
 * Bundles the service, the MediaPlayer taken from it at construction and the progress bar that
 * BarAsyncTask updates.
 */
package pl.quanenex.alterart.multimedia;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

/**
 * Command dla paska progressa.
 */
public class BarCommand {

	public ProgressBar bar;
	public MediaPlayer player;
	public MusicService service;
	
	public BarCommand(MusicService service, ProgressBar bar) {
		this.service = service;
		this.bar = bar;
		this.player = service.getMediaPlayer();
	}
}
