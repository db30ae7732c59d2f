/*
 * Polls the player every 500 ms and publishes its duration and current position to a progress bar,
 * sending 0,0 while nothing plays or is paused. The loop ends on cancellation or as soon as
 * MusicService.isStreamPlaying is set.
 */
package pl.quanenex.alterart.multimedia;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Zadanie checkujace jaka jest pozycja odtwarzanego pliku.
 */
public class BarAsyncTask extends AsyncTask<BarCommand, Integer, Void> {
	
	protected BarCommand command;
	
	@Override
	protected Void doInBackground(final BarCommand... params) {
		command = params[0];
		publishProgress(0, 0);
		while(!isCancelled()) {
			if (MusicService.isStreamPlaying) break;
	   		if (command.service.isPlaying() || command.service.isPaused()) {
	   			publishProgress(command.player.getDuration(), command.player.getCurrentPosition());
	   		}
	   		else {
	   			publishProgress(0, 0);
	   		}
			try {
				Thread.sleep(500);
			}
			catch(InterruptedException e) {
				Log.e("BarAsyncTask", "Sleep", e);
			}
		}
		return null;
	}

	protected void onProgressUpdate(final Integer... values) {
		Log.d("BarAsyncTask", "Bar update");
		super.onProgressUpdate(values);
		// values[0] is the maximum and values[1] the progress, both in the player's milliseconds.
		// A 0,0 pair empties the bar.
		command.bar.setMax(values[0]);
		command.bar.setProgress(values[1]);
	}
}
