/*
 * Tests the Player screen's audio and video tabs against a real MusicService. Before each test,
 * the media player shadow is told that every data source lasts 100000 ms, a MusicService is built
 * and its binder is handed to bindService, and the audio and video tables are refreshed. openTab
 * builds Player, clicks a tab and drains the main looper before returning the tab's activity, and
 * rows waits for the list and checks its headers. Tests then tap rows and check the service and
 * the views. After each test the player is paused and the service stopped.
 */
package pl.quanenex.alterart.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.model.MediaAudioTable;
import pl.quanenex.alterart.model.MediaVideoTable;

public class MultimediaJobTest extends HostTestBase {

	/**
	 * Built fresh in hostMedia and shared by the test and stopPlayer.
	 */
	private MusicService service;
	/**
	 * Set by openTab; every test here calls openTab, so it is set by the time stopPlayer runs.
	 */
	private ActivityController<Player> player;

	/** The host's part: playable media and the real MusicService behind bindService. */
	@Before
	public void hostMedia() {
		// MediaInfo(100000, 0) gives each source a 100000 ms duration and no preparation delay;
		// the progress bar's max of 100000 checked below comes from this duration.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		Intent intent = new Intent(app(), MusicService.class);
		service = Robolectric.buildService(MusicService.class, intent).create().get();
		// The service's own binder is registered, so the audio tab talks to the same instance the
		// test checks.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class), service.onBind(intent));
		logIn();
		MediaAudioTable.getInstance().refreshDataFromAPI(app());
		MediaVideoTable.getInstance().refreshDataFromAPI(app());
	}

	@After
	public void stopPlayer() {
		// closedPlayerUnbindsTheService destroys the player itself, so pause is skipped for a
		// destroyed activity.
		if (!player.get().isDestroyed())
			player.pause();
		service.stop();
		// The stream flag is static; clearing it here keeps it from carrying over into the next
		// test.
		MusicService.isStreamPlaying = false;
	}

	private Activity openTab(int tab) {
		player = Robolectric.buildActivity(Player.class).setup();
		player.get().getTabWidget().getChildAt(tab).performClick();
		// Idling the main looper runs the work posted by the tab click, so getCurrentActivity
		// returns the tab's activity.
		shadowOf(Looper.getMainLooper()).idle();
		return player.get().getCurrentActivity();
	}

	/** Rows in the given order; the audio tracks' positions 2 and 10 must sort as numbers. */
	private static ListView rows(Activity list, String... names) {
		ListView rows = list.findViewById(android.R.id.list);
		// The row count is polled before the headers are read, since the rows appear only once the
		// list's data is loaded.
		waitFor(() -> rows.getChildCount() == names.length);
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.list_item_header)).getText().toString());
		return rows;
	}

	private static void tap(ListView rows, int i) {
		// Passes the row view, its position and the same number as id, as a real click on row i
		// would.
		rows.performItemClick(rows.getChildAt(i), i, i);
	}

	private static int icon(Activity audio) {
		// The shadow records which drawable resource created the icon, so play and pause are told
		// apart by resource id.
		return shadowOf(((ImageView) audio.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
	}

	/** Job 11, audio: a tapped track plays in MusicService; play/pause toggles with its icon; close stops. */
	@Test
	public void audioTrackPlaysPausesAndCloses() {
		Activity audio = openTab(0);
		assertTrue(audio instanceof AudioList);
		ListView rows = rows(audio, "Club Radio (live stream)", "The Night Owls - Opening Set");
		tap(rows, 1);
		// Playback starts asynchronously, so the test waits for both the service and the visible
		// progress panel.
		waitFor(() -> service.isPlaying() && audio.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
		assertEquals("The Night Owls - Opening Set", ((TextView) audio.findViewById(R.id.title)).getText().toString());
		assertEquals(R.drawable.pause, icon(audio));
		// The bar's max follows the track's duration, 100000 ms from the media info set in
		// hostMedia.
		waitFor(() -> ((ProgressBar) audio.findViewById(R.id.bar)).getMax() == 100000);

		audio.findViewById(R.id.play).performClick();
		// Play/pause acts at once, without any waiting.
		assertFalse(service.isPlaying());
		assertEquals(R.drawable.play, icon(audio));
		audio.findViewById(R.id.play).performClick();
		assertTrue(service.isPlaying());
		assertEquals(R.drawable.pause, icon(audio));

		audio.findViewById(R.id.stop).performClick();
		assertFalse(service.isPlaying());
		assertEquals(View.GONE, audio.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void offlineTapPlaysNothing() {
		Activity audio = openTab(0);
		ListView rows = rows(audio, "Club Radio (live stream)", "The Night Owls - Opening Set");
		// The network goes away only after the rows are loaded, so the list is there but the tap
		// finds no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(rows, 1);
		// The looper is idled so the toast posted by the tap exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(service.isPlaying());
		// The service holds no current track after the offline tap.
		assertNull(service.getCurrentTrack());
	}

	/** An http:// track is a stream: its title line shows "title - artist" from the stream's metadata XML. */
	@Test
	public void streamShowsTitleAndArtist() {
		Activity audio = openTab(0);
		tap(rows(audio, "Club Radio (live stream)", "The Night Owls - Opening Set"), 0);
		TextView title = audio.findViewById(R.id.title);
		// Row 0 is the stream, and its title line is built from the stream's metadata, so the test
		// polls until it reads "title - artist".
		waitFor(() -> service.isPlaying() && title.getText().toString().equals("Midnight Harbour - Blue Harbour Quartet"));
	}

	/** A track tapped after the stream plays, and the bar follows it. */
	@Test
	public void trackAfterStreamPlaysWithItsBar() {
		Activity audio = openTab(0);
		ListView rows = rows(audio, "Club Radio (live stream)", "The Night Owls - Opening Set");
		tap(rows, 0);
		waitFor(() -> service.isPlaying() && audio.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
		tap(rows, 1);
		// isStreamPlaying turning false shows the service has moved from the stream to the file
		// track.
		waitFor(() -> service.isPlaying() && !MusicService.isStreamPlaying);
		waitFor(() -> ((ProgressBar) audio.findViewById(R.id.bar)).getMax() == 100000);
	}

	/** Metadata whose tags close on the next line still shows "title - artist". */
	@Test
	public void streamTagsClosedOnTheNextLine() {
		TextView title = openTab(0).findViewById(R.id.title);
		// The task is driven by hand: analyzeXML is fed each line in order and onProgressUpdate is
		// called directly, without executing the task.
		GetSongNameAsyncTask task = new GetSongNameAsyncTask(app(), "http://video1.media-host.example/meta-stream.xml");
		task.setTextView(title);
		for (String line : new String[] { "<TIT2>Midnight Harbour", "</TIT2>", "<TPE1>Blue Harbour Quartet", "</TPE1>" })
			task.analyzeXML(line);
		task.onProgressUpdate();
		assertEquals("Midnight Harbour - Blue Harbour Quartet", title.getText().toString());
	}

	/** Leaving the player releases the binding its audio tab made. */
	@Test
	public void closedPlayerUnbindsTheService() {
		openTab(0);
		// Opening the audio tab makes exactly one binding.
		assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
		// The full pause, stop and destroy sequence must release that binding.
		player.pause().stop().destroy();
		assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
	}

	/** A ringing call pauses the playing track; the end of the call resumes it. */
	@Test
	public void callPausesAndResumes() {
		Activity audio = openTab(0);
		tap(rows(audio, "Club Radio (live stream)", "The Night Owls - Opening Set"), 1);
		waitFor(service::isPlaying);
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses rather than stops, so isPaused is true while isPlaying is false.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "600100200");
		assertFalse(service.isPlaying());
		assertTrue(service.isPaused());
		// Returning to idle resumes playback in the same service.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(service.isPlaying());
	}

	/** Job 11, video: a row, or its photo after that, opens the row's link. */
	@Test
	public void videoRowAndPhotoOpenLink() {
		Activity video = openTab(1);
		assertTrue(video instanceof VideoList);
		ListView rows = rows(video, "Club tour", "River Stage summer");
		// Before any row has been tapped, the photo starts nothing.
		rows.getChildAt(0).findViewById(R.id.music_photo).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		tap(rows, 1);
		// Started activities are read from the application's shadow here, not the tab activity's.
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.youtube.com/watch?v=riverStage1", open.getDataString());
		// Once row 1 has been tapped, the photo in row 0 opens row 1's link, the one opened last.
		rows.getChildAt(0).findViewById(R.id.music_photo).performClick();
		assertEquals("http://www.youtube.com/watch?v=riverStage1", shadowOf(app()).getNextStartedActivity().getDataString());
	}
}
