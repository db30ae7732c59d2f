/*
 * Lists audio items from the local media table and controls playback through a MusicService that
 * is started and bound at creation. Tapping an item while online runs ProgressTask, which checks
 * whether the link is a stream, starts playback on the service and remembers the item.
 * updatePlayer then syncs the title, the play/pause icon and the progress area with the service
 * state. A BarAsyncTask polls the player to move the progress bar, while a GetSongNameAsyncTask
 * fetches the current song name for streams. The static service field and
 * MusicService.isStreamPlaying are shared with those tasks, and since the service is also started,
 * playback outlives the activity.
 */
package pl.quanenex.alterart.multimedia;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.model.MediaAudio;
import pl.quanenex.alterart.model.MediaAudioTable;

public class AudioList extends ListActivity implements OnItemClickListener {

    /**
     * Created up front so the isContinue checks in onPause, onCloseClick and checkIfStream always
     * have a task. It is replaced by a fresh task whenever a stream starts, since an AsyncTask can
     * execute only once.
     */
    private GetSongNameAsyncTask streamTask = new GetSongNameAsyncTask(this, "http://video1.media-host.example/meta-stream.xml");
	
    private ArrayList<MediaAudio> audio_items;
	/**
	 * Static, so the reference outlives one instance of the activity. It stays null until
	 * onServiceConnected fires and is cleared again on disconnect.
	 */
	private static MusicService service;
	private ServiceConnection conn;
	private BarAsyncTask barTask;

	@Override
	protected void onStop() {
		// cancel(false) lets the poll loop see isCancelled on its next pass. Clearing the field
		// makes updatePlayer start a new task when the screen returns.
		if (barTask != null) {
			barTask.cancel(false);
			barTask = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the binding onCreate made; the started service keeps playing.
		getApplicationContext().unbindService(conn);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		AudioListAdapter adapter = new AudioListAdapter(this, getAudioItems());

		setListAdapter(adapter);

		getListView().setOnItemClickListener(this);

		if (conn == null) {
			Intent i = new Intent(this, MusicService.class);

			conn = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder binder) {
					// Once bound, the service gets its call listener and the controls are
					// refreshed, since onResume may have run earlier while service was still null.
					service = ((MusicService.MusicBinder) binder).getService();
					service.setCallListener();
					updatePlayer();
				}

				public void onServiceDisconnected(ComponentName name) {
					service = null;
				}
			};

			// The bind uses flags 0, so it does not create the service itself and relies on this
			// startService call. The started service keeps running after onDestroy unbinds.
			getApplicationContext().startService(i);
			getApplicationContext().bindService(i, conn, 0);
		}
	}

	private ArrayList<MediaAudio> getAudioItems() {
        audio_items = new ArrayList<MediaAudio>();

        // Rows come sorted by pos in ascending order, and each one is cast to MediaAudio, so the
        // table must return only MediaAudio rows.
        DatabaseRow[] list = MediaAudioTable.getInstance().findAll("pos asc");
        
        for(DatabaseRow row : list) {
            audio_items.add((MediaAudio) row);
        }
        
        return audio_items;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resyncs the controls with whatever the service did while the screen was hidden. A new
		// song-name task is then started only for an unpaused stream, because onPause cancelled
		// the old one.
		updatePlayer();
		
		// Jesli jest stream'owanie to wypisz nazwe piosenki
  		if ((service != null) && MusicService.isStreamPlaying && !service.isPaused()) {
  			streamTask = new GetSongNameAsyncTask(this, "http://video1.media-host.example/meta-stream.xml");
  			streamTask.setTextView((TextView)this.findViewById(R.id.title));
  			streamTask.execute();
		}
	}

	private void updatePlayer() {
		// With no service yet, the progress area is hidden; onServiceConnected calls this method
		// again once bound.
		if (service == null) {
			Log.d("Audio Service", "Music Service is null");
			findViewById(R.id.progress).setVisibility(View.GONE);
		} else if (service.isPlaying() || service.isPaused()) {

			// jeżeli nie ma aktywnego AsyncTask, uruchom
			if (barTask == null || barTask.isCancelled() || barTask.getStatus() == AsyncTask.Status.FINISHED) {
				// Started only when none is running: onStop clears the field, and a task cancelled by
				// onPause or ended by a stream is replaced.
				barTask = new BarAsyncTask();
				// The bar task gets the service, its MediaPlayer and the bar view together in one
				// BarCommand.
				barTask.execute(new BarCommand(service, ((ProgressBar) findViewById(R.id.bar))));
			}
			((TextView) findViewById(R.id.title)).setText(service.getCurrentTrack().name);
			((TextView) findViewById(R.id.title)).setTypeface(AddOns.getFontBold());
			
			// The icon shows the action a tap would take: play while paused, pause while playing.
			if (service.isPaused()) {
				((ImageView) findViewById(R.id.play)).setImageDrawable(this.getResources().getDrawable(R.drawable.play));
			} else {
				((ImageView) findViewById(R.id.play)).setImageDrawable(this.getResources().getDrawable(R.drawable.pause));
			}
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}

		else {
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the song-name polling and playback and clears the stream flag, so a later bar task
	 * does not exit at once. updatePlayer then reflects the stopped state.
	 */
	public void onCloseClick(View v) {
  		if (streamTask.isContinue) {
  			streamTask.cancel(true);
		}
  		MusicService.isStreamPlaying = false;
		service.stop();
		updatePlayer();
	}

	public void onPauseClick(View v) {
  		// Jesli jest stream'owanie piosenke to pausuj, potem jak kolejny raz cisniesz przycisk to w playerze startuj narazie nie ruszaj streamu
		if (MusicService.isStreamPlaying) {
			// For a stream, pausing stops the name polling. Tapping again while paused replays the
			// last item through ProgressTask, which reruns the stream check and restarts the name
			// polling.
			if (streamTask.isContinue) {
	  			streamTask.cancel(true);
			}
  			if (service.isPaused()) {
				new ProgressTask().execute(service.lastAudio);
			}
  			else {
  	  			service.streamPause();
  	  			updatePlayer();
  			}
  		}
  		// Jesli gralo z playera
  		else {
  			// For a local file, pause and resume toggle on the service directly.
  			if (service.isPaused()) {
				service.resume();
			} else {
				service.pause();
			}
			updatePlayer();
  		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a network, no task is started and a long toast is shown instead.
		if (Utils.noNetworkConnection(this)) {
			Toast.makeText(this, R.string.error_no_internet, Toast.LENGTH_LONG).show();
		}
		else {
			MediaAudio audio = (MediaAudio) parent.getItemAtPosition(position);
    		new ProgressTask().execute(audio);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// cancel(true) also interrupts the bar task's sleep. The field is kept, and updatePlayer
		// replaces the cancelled task on resume.
		if (barTask != null) {
			barTask.cancel(true);
		}
  		if (streamTask.isContinue) {
  			streamTask.cancel(true);
  		}
	}
  	
  	protected void checkIfStream(String link) {
  		if (streamTask.isContinue) {
  			streamTask.cancel(true);
  		}
  		// Jesli link zawiera adres http, to jest to stream, inaczej nie jest to stream
  		if (link.contains("http://")) {
  	  		MusicService.isStreamPlaying = true;
  	  		streamTask = new GetSongNameAsyncTask(this, "http://video1.media-host.example/meta-stream.xml");
  	  		streamTask.setTextView((TextView)this.findViewById(R.id.title));
  	  		streamTask.execute();
  		}
  		else {
  	  		streamTask.cancel(true);
  	  		MusicService.isStreamPlaying = false;
  		}
  	}
  	
    private class ProgressTask extends AsyncTask<MediaAudio, Void, Void> {
  		protected void onPreExecute() {
  			super.onPreExecute();
  		}

  		/**
  		 * Runs off the UI thread. The stream check comes before play, so the flag is set before
  		 * playback starts and before updatePlayer runs in onPostExecute.
  		 */
  		protected Void doInBackground(MediaAudio... params) {
  	  		MediaAudio audio = params[0];
  	  		checkIfStream(params[0].link);
  	  		AudioList.service.play(audio);
  	  		AudioList.service.lastAudio = audio;
  			return null;
  		}

  		protected void onPostExecute(Void result) {
  			updatePlayer();
  		}
  	}
}
