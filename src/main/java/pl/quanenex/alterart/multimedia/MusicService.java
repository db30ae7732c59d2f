/*
 * Plays audio from a URL or a raw resource on a single MediaPlayer held by a bound service, and
 * tracks the current track and a paused flag for the activity. When no stream is flagged, a
 * buffering listener pauses the player when playback catches up with the buffered data and
 * restarts it once enough is buffered. After setCallListener, a ringing or active call pauses
 * playback, and an idle phone resumes it, replaying lastAudio for streams because a stream pause
 * stops the player completely.
 */
package pl.quanenex.alterart.multimedia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import pl.quanenex.alterart.model.MediaAudio;

public class MusicService extends Service {
	
	/**
	 * Shared with MultimediaList, which sets it; it decides between stop-and-replay handling and
	 * pause-and-resume handling.
	 */
	public static boolean isStreamPlaying = false;
	/**
	 * Set only when a call interrupts actual playback, so the idle state after a call resumes only
	 * what the call stopped.
	 */
	private static boolean hasSomethingInterrupt = false;
	private TelephonyManager telMgr;
	private CallStateListener callListener = new CallStateListener();
	
	private MediaPlayer mp = new MediaPlayer();
	public MediaAudio lastAudio = null;
	private MediaAudio currentTrack = null;
	private boolean isPaused = false;
	/**
	 * Marks a pause made by the buffering logic, kept apart from a pause the user asked for.
	 */
	private boolean isBufferPaused = false;
	
	public MusicService()
	{
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(isStreamPlaying)
					return;
				Log.d("buffer", "Buffering Update");
				if(isPaused){
					return;
				}
				int position = 0;
				if(mp.getDuration() != 0){
					// Playback position as a percent: 50000 ms of 200000 gives 25. With 25%
					// buffered the player pauses, and it restarts once buffering reaches 41 (41 -
					// 25 exceeds 15) or reaches 100.
					position = 100*mp.getCurrentPosition()/mp.getDuration();
				}
				Log.d("buffer", "position: "+position+" percent"+percent);
				if(!isBufferPaused&&position>=percent&&percent != 100)
				{
					isBufferPaused = true;
					mp.pause();
				} else if(isBufferPaused&&(percent-position>15||percent == 100))
				{
					isBufferPaused = false;
					mp.start();
				}
			}
		});
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new MusicBinder();
	}
	
	public void setCallListener() {
		telMgr = (TelephonyManager)getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		telMgr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		// Ends the call listening that setCallListener started and frees the player.
		if (telMgr != null)
			telMgr.listen(callListener, PhoneStateListener.LISTEN_NONE);
		mp.release();
		super.onDestroy();
	}
	
	protected void play(int id) {
		try {
			// Reset returns the player to idle, so a new data source can be set even if another
			// track was loaded.
			mp.reset();
				AssetFileDescriptor afd = this.getApplicationContext().getResources().openRawResourceFd(id);
				if(afd == null) {
					Log.i("MusicService", "Not infrormation about file");
				} else {			
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.start();
				}
		} catch(Exception e) {
			Log.e("MusicService", "play", e);
		}
	}
	
	protected void play(String url) {
		try {
			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(url);
			mp.prepare();
			mp.start();
		} catch(Exception e) {
			Log.e("MusicService", "play", e);
		}
	}
	
	public boolean isPlaying() {
		return mp.isPlaying();
	}
	
	public boolean isPaused() {
		return isPaused;
	}
	
	public void play(MediaAudio audio) {
		isPaused = false;
		currentTrack = audio;
		// Plays altlink; link is used only by the activity to decide whether the item is a stream.
		play(audio.altlink);
	} 
	
	public void stop() {
		isPaused = false;
		mp.stop();
	}
	
	public MediaAudio getCurrentTrack() {
		return currentTrack;
	}

	public void pause() {
		isPaused = true;
		mp.pause();
	}
	public void resume() {
		isPaused = false;
		mp.start();
	}	
	public MediaPlayer getMediaPlayer() {
		return mp;
	}
	
	/**
	 * Stops rather than pauses, so the stream must be prepared again; callers replay lastAudio to
	 * continue.
	 */
	public void streamPause() {
		isPaused = true;
		mp.stop();
	}
	
	public class MusicBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}
	
	public class CallStateListener extends PhoneStateListener{
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch(state){
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("PhoneListener", "IDLE");
				if(hasSomethingInterrupt){
					hasSomethingInterrupt = false;
					if(isStreamPlaying)
						play(lastAudio);
					else
						resume();
					
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				handleCallInterrupt();
				Log.i("PhoneListener", "RINGING");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				handleCallInterrupt();
				Log.i("PhoneListener", "OFFHOOK");
				break;
			}
		}
	}
	
	/**
	 * Does nothing when the player is not playing, so a track that was already paused stays paused
	 * after the call.
	 */
	protected void handleCallInterrupt(){
		if(mp.isPlaying()){
			hasSomethingInterrupt = true;
			if(isStreamPlaying){
				streamPause();
			}
			else
				pause();
		}
	}
}
