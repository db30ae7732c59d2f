/*
 * Shows the multimedia screen: two tabs with audio and video lists, plus a player strip inside the
 * first tab indicator that follows a bound MusicService. onCreate starts and binds the service and
 * launches DataUpdater, which refreshes both tables from the API off the main thread, reloads them
 * and builds the list adapters. Tapping an audio row runs ProgressTask, which flags streaming
 * through checkIfStream, plays the item on the service and then calls updatePlayer to redraw the
 * title, the play/pause icon and the progress strip. The service reference is static and
 * MusicService.isStreamPlaying is shared with the service, so this screen and the call listener
 * see the same playback state.
 */
package pl.quanenex.alterart.multimedia;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.list.CustomListAdapter;
import pl.quanenex.alterart.list.CustomListData;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.MediaAudio;
import pl.quanenex.alterart.model.MediaAudioTable;
import pl.quanenex.alterart.model.MediaVideo;
import pl.quanenex.alterart.model.MediaVideoTable;

public class MultimediaList extends TabActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows for the two adapters; DataUpdater only appends to them, and setList hands these same
	 * lists to new adapters.
	 */
	private ArrayList<CustomListData> audio_data = new ArrayList<CustomListData>();
	private ArrayList<CustomListData> video_data = new ArrayList<CustomListData>();
	
	/**
	 * Static so a later instance of this activity still sees the service bound earlier; it is set
	 * and cleared only by the connection callbacks, so it stays null until the first bind
	 * completes.
	 */
	private static MusicService service;	
	private ServiceConnection conn;
	private Menu menu;

	private TabHost tabHost;
	private TabWidget tabWiget;
	private ProgressBar progressBar;
	
	private CustomListAdapter audioListAdapter, videoListAdapter;
	
	/**
	 * A fresh task replaces this one each time stream titles must be fetched, because an AsyncTask
	 * runs only once; this instance lets the isContinue checks and cancel calls work before any
	 * fetch has started.
	 */
	private GetSongNameAsyncTask streamTask = new GetSongNameAsyncTask(this, "http://video1.stream.example/meta.xml");
	/**
	 * Redraw task for the playback bar; updatePlayer starts a new one only when none is running.
	 */
	private BarAsyncTask barTask;
	
	private ArrayList<MediaAudio> audio_items = new ArrayList<MediaAudio>();
	private ArrayList<MediaVideo> video_items = new ArrayList<MediaVideo>();
	/**
	 * audio holds what the list shows and is what onItemClick indexes; audio_updated is the latest
	 * load, which DataUpdater compares against audio by size.
	 */
	public ArrayList<MediaAudio> audio_updated = new ArrayList<MediaAudio>();
	public ArrayList<MediaAudio> audio = new ArrayList<MediaAudio>();
	public ArrayList<MediaVideo> video_updated = new ArrayList<MediaVideo>();
	public ArrayList<MediaVideo> video = new ArrayList<MediaVideo>();	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimedia_main);

		setHeader();
		setMenu();
		setTabs(this);		
		
		// ustawienie conn tylko dla nowego serwisu		
		if (conn == null) {
			Intent i = new Intent(this, MusicService.class);
			// When the bind completes, the service starts listening for phone calls and the player
			// strip is refreshed; once the connection is lost, updatePlayer takes its hidden-strip
			// branch.
			conn = new ServiceConnection() {
				public void onServiceConnected(ComponentName name,
						IBinder binder) {
					service = ((MusicService.MusicBinder)binder).getService();
					service.setCallListener();
					updatePlayer();
				}

				public void onServiceDisconnected(ComponentName name) {
					service = null;
				}
			};
			// The service is started before it is bound, and it is bound with no flags, so it
			// keeps running on its own after onDestroy unbinds; the bind does not create it.
			getApplicationContext().startService(i);
			getApplicationContext().bindService(i, conn, 0); 
			// Loads the list data in the background; the lists stay empty until its onPostExecute
			// calls setList.
			new DataUpdater().execute();
		}
	}
	
	// Tab View
	@SuppressWarnings("deprecation")
	private void setTabs(Activity activity) {
		
		// Tab Host
		tabHost = getTabHost();
		
		tabWiget = getTabWidget();
		
		TabHost.TabSpec tab1 = tabHost.newTabSpec("");	
		TabHost.TabSpec tab2 = tabHost.newTabSpec("");
		
		tab1.setIndicator(AddOns.getMultimediaTabWigetTextView(this, "Audio"));
		tab1.setContent(R.id.multimedia_tab_audio);
		
		tab2.setIndicator(AddOns.getMultimediaTabWigetTextView(this, "Video"));
		tab2.setContent(R.id.multimedia_tab_video);
	
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		
		// Children 0 and 1 are the indicator views in the order the tabs were added; the player
		// controls looked up later (progress, title, play, bar) are found inside the Audio
		// indicator.
		tabWiget.getChildAt(0).setBackgroundResource(R.drawable.multimedia_tab_bck);
		tabWiget.getChildAt(1).setBackgroundResource(R.drawable.multimedia_tab_bck);
		
		// Shown by ProgressTask while a track is being prepared.
		progressBar = (ProgressBar) tabWiget.getChildAt(0).findViewById(R.id.progress_bar);
	}
	
	/**
	 * Creates fresh adapters over audio_data and video_data on each call; only the audio list gets
	 * a click listener, so tapping a video row does nothing here.
	 */
	private void setList() {
	// Audio List
	ListView list_audio = (ListView) findViewById(R.id.multimedia_list_audio);
	audioListAdapter = new CustomListAdapter(this, audio_data);
	audioListAdapter.setListItemLayout(R.layout.multimedia_list_item);
	list_audio.setAdapter(audioListAdapter);
	list_audio.setOnItemClickListener(this);
	
	// Video List
	ListView list_video = (ListView) findViewById(R.id.multimedia_list_video);
	videoListAdapter = new CustomListAdapter(this, video_data);
	videoListAdapter.setListItemLayout(R.layout.multimedia_list_item);
	list_video.setAdapter(videoListAdapter);
	
	}

	private void setMenu() {
		menu = new Menu(this);
	}

	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_multimedia));
	}

	/**
	 * Reloads every stored audio row ordered by the pos column into a new list, casting each row
	 * from findAll to MediaAudio.
	 */
	private ArrayList<MediaAudio> getAudioItems() {
		audio_items = new ArrayList <MediaAudio>();		
		
		DatabaseRow[] list = MediaAudioTable.getInstance().findAll("pos asc");
		for (DatabaseRow row : list) {
			audio_items.add((MediaAudio) row);
		}
		
		return audio_items;
	}
	
	private ArrayList<MediaVideo> getVideoItems() {
		video_items = new ArrayList <MediaVideo>();
		
		DatabaseRow[] list = MediaVideoTable.getInstance().findAll("pos asc");
		for (DatabaseRow row : list) {
			video_items.add((MediaVideo) row);
		}
		
		return video_items;
	}
	
	@Override
	protected void onStop() {
		// Cancelled without interrupting; onPause has already tried with interruption, and
		// updatePlayer starts a new one when the screen resumes.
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
	protected void onPause() {
		super.onPause();
		if (barTask != null)
			barTask.cancel(true);
		// The song-name fetch runs only while the screen is visible; onResume restarts it for a
		// stream that is not paused.
		if (streamTask.isContinue) 
			streamTask.cancel(true);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updatePlayer();
		// Stream titles are fetched only when the service is bound, a stream is flagged and it is
		// not paused; a new task is built because a finished or cancelled AsyncTask cannot run
		// again.
		if(service != null && MusicService.isStreamPlaying) {
			if (!service.isPaused()) {
				streamTask = new GetSongNameAsyncTask(this, "http://video1.stream.example/meta.xml");
				streamTask.setTextView((TextView) findViewById(R.id.title));
				streamTask.execute();
			}
		}
	}
	
	/**
	 * Picks one of three states: with no service, or with nothing playing or paused, the strip is
	 * hidden; otherwise it shows the current track name and an icon for the opposite action, play
	 * when paused and pause when playing.
	 */
	private void updatePlayer() {
		if(service == null) {
			Log.d("Audio Service", "Music Service is null");
			tabWiget.getChildAt(0).findViewById(R.id.progress).setVisibility(View.GONE);
		} else if(service.isPlaying() || service.isPaused()) {
			// Keeps one bar task at a time: a new one is started only when there is none, or the
			// old one was cancelled or has finished.
			if(barTask == null || barTask.isCancelled() || barTask.getStatus() == AsyncTask.Status.FINISHED) {
				barTask = new BarAsyncTask();
				barTask.execute(new BarCommand(service, (ProgressBar)tabWiget.getChildAt(0).findViewById(R.id.bar)));
			}
			((TextView)tabWiget.getChildAt(0).findViewById(R.id.title)).setText(service.getCurrentTrack().name);
			if(service.isPaused())
				((ImageView)tabWiget.getChildAt(0).findViewById(R.id.play)).setImageDrawable(getResources().getDrawable(R.drawable.play));
			else
				((ImageView)tabWiget.getChildAt(0).findViewById(R.id.play)).setImageDrawable(getResources().getDrawable(R.drawable.pause));
			tabWiget.getChildAt(0).findViewById(R.id.progress).setVisibility(View.VISIBLE);
		} else {
			tabWiget.getChildAt(0).findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called with the item's link before playback. Any running fetch is cancelled first so two
	 * never overlap. An rtsp link marks the stream as playing and starts fetching titles into the
	 * title view; any other link stops the fetch and clears the flag.
	 */
	protected void checkIfStream(String link) {
		if(streamTask.isContinue) {
			streamTask.cancel(true);
		}
		if(link.contains("rtsp://")){
			MusicService.isStreamPlaying = true;
			streamTask = new GetSongNameAsyncTask(this, "http://video1.stream.example/meta.xml");
			streamTask.setTextView((TextView)findViewById(R.id.title));
			streamTask.execute();
		} else {
			streamTask.cancel(true);
			MusicService.isStreamPlaying = false;
		}
	}
	
	/**
	 * Clears the stream flag and stops the service before redrawing, so updatePlayer finds the
	 * track neither playing nor paused and hides the strip.
	 */
	public void onCloseClick(View v) {
		if(streamTask.isContinue) {
			streamTask.cancel(true);
		}
		MusicService.isStreamPlaying = false;
		service.stop();
		updatePlayer();
	}
	
	/**
	 * A paused stream was stopped by streamPause, so resuming replays lastAudio through
	 * ProgressTask with a full prepare; a paused file just restarts the player from its current
	 * position.
	 */
	public void onPauseClick(View v) {
		if(MusicService.isStreamPlaying){
			if(streamTask.isContinue) {
				streamTask.cancel(true);
			}
			if(service.isPaused()) 
	    	{
				new ProgressTask().execute(service.lastAudio);
	    	} else 
	    	{
				service.streamPause();
				updatePlayer();
	    	}
		} else {
			if (service.isPaused()) 
	    	{
				service.resume();
	    	} else 
	    	{
				service.pause();
	    	}
			updatePlayer();
		}
	}

	public void onItemClick(AdapterView<?> a, View view, int position, long id) {
		
		// The list shows CustomListData rows built from audio in the same order.
		MediaAudio audio = this.audio.get(position);
		// every audio item plays the radio stream
		audio.link = "rtsp://video1.stream.example:1935/shoutcast/radiostation.stream";
				
		// The rtsp link set above is what checkIfStream inspects, so isStreamPlaying ends up true;
		// the service itself plays the item's altlink, not link.
		new ProgressTask().execute(audio);
	}

	/**
	 * Refreshes both tables from the API off the main thread, then rebuilds the list rows on the
	 * main thread; a RuntimeException during the refresh is printed and the stored rows are still
	 * shown.
	 */
	private class DataUpdater extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				MediaAudioTable.getInstance().refreshDataFromAPI(MultimediaList.this);
				MediaVideoTable.getInstance().refreshDataFromAPI(MultimediaList.this);
			}
			catch(RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Void row) {
			super.onPostExecute(row);
			
			// Audio			
			audio_updated = getAudioItems();			
			// Rows are added only when the loaded count differs from the shown count; in a new
			// activity audio is empty, so 5 loaded rows differ from 0 and become 5 list rows,
			// while 0 loaded rows add nothing.
			if(audio_updated.size() != audio.size())				
			{
				audio = audio_updated;
				for (MediaAudio item : audio) {
					CustomListData list_item = new CustomListData();
					list_item.setId(item.id);
					list_item.setHeader(item.name);
					list_item.setUrl(item.link);
					audio_data.add(list_item);           
				} 
			}
			
			// Video					
			video_updated = getVideoItems();			
			if(video_updated.size() != video.size())				
			{
				video = video_updated;
				for (MediaVideo item : video) {
					CustomListData list_item = new CustomListData();
					list_item.setId(item.id);
					list_item.setHeader(item.name);
					list_item.setUrl(item.link);
					video_data.add(list_item);           
				}
			}
			
			// set Lists
			setList();
			
			// jesli nie dzia³a internet to pokazuje tos ;-)
            if (Utils.noNetworkConnection(MultimediaList.this)) {
            	Toast.makeText(MultimediaList.this, R.string.error_no_internet, Toast.LENGTH_SHORT).show();
            }
		}
	}
	
	/**
	 * Shows the progress bar, then plays the first argument in the background because
	 * MediaPlayer.prepare blocks until the source is ready; afterwards updatePlayer redraws the
	 * strip and the bar is hidden.
	 */
	private class ProgressTask extends AsyncTask<MediaAudio, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(MediaAudio... arg0) {
			MediaAudio audio = arg0[0];
			checkIfStream(arg0[0].link);
			service.play(audio);
			// Kept so a stream can be replayed after a pause or after a phone call ends.
			service.lastAudio = audio;
			return null;
		}

		protected void onPostExecute(Void row) {
			updatePlayer();
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
