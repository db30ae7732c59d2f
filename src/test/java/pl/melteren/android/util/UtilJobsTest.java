/*
 * Tests M3UReader's static playlist queue and the URL, date and hex helpers in Utils against the
 * app's configuration; each playlist test first calls setM3uReader with the app context.
 */
package pl.melteren.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;

import pl.melteren.android.model.EtagTable;
import pl.quanenex.alterart.AlterArtApp;
import pl.quanenex.alterart.HostTestBase;

/** Jobs 25 (M3UReader) and 27 (Utils). */
public class UtilJobsTest extends HostTestBase {

	private static final String LIVE = "http://video1.media-host.example/live/";

	@Test
	public void nestedPlaylistQueuesItsSegmentsInOrder() {
		M3UReader.setM3uReader(app());
		assertTrue(M3UReader.readFileFromUrl(LIVE + "playlist.m3u8"));
		// The nested playlist is followed down to its segments, which come out as absolute URLs in
		// playlist order until the queue is empty after the third.
		assertEquals(LIVE + "media_1.mp3", M3UReader.getNextObject());
		assertEquals(LIVE + "media_2.mp3", M3UReader.getNextObject());
		assertEquals(LIVE + "media_3.mp3", M3UReader.getNextObject());
		assertFalse(M3UReader.hasNextObject());
	}

	@Test
	public void emptyQueueReloadsThePlaylistAndSkipsOlderSegments() throws Exception {
		File playlist = File.createTempFile("live", ".m3u8");
		playlist.deleteOnExit();
		Files.writeString(playlist.toPath(), "#EXTM3U\nmedia_1.mp3\n\n  media_2.mp3\n");
		// The playlist's directory URI, against which its relative entries are resolved.
		String dir = playlist.toURI().toString().replace(playlist.getName(), "");
		M3UReader.setM3uReader(app());
		assertTrue(M3UReader.readFileFromUrl(playlist.toURI().toString()));
		// The blank line and the leading spaces are dropped, so just two segments are queued.
		assertEquals(dir + "media_1.mp3", M3UReader.getNextObject());
		assertEquals(dir + "media_2.mp3", M3UReader.getNextObject());

		Files.writeString(playlist.toPath(), "#EXTM3U\nmedia_2.mp3\nmedia_3.mp3\n");
		// With the queue empty, getNextObject reads the file again and returns only media_3,
		// skipping media_2, which was already handed out.
		assertEquals(dir + "media_3.mp3", M3UReader.getNextObject());
		assertFalse(M3UReader.hasNextObject());
		assertNull(M3UReader.getNextObject()); // the reload brings nothing new
	}

	@Test
	public void datesAndHex() {
		assertEquals("Jan 15, 2012", Utils.getMMMddyyyyFormatedDate("2012-01-15"));
		assertEquals("15-01-2012", Utils.getmmddyyFormatedDate("2012-01-15"));
		// Text that is not a date is returned unchanged.
		assertEquals("soon", Utils.getMMMddyyyyFormatedDate("soon"));
		// 2012-01-15 12:00 UTC: the same day in any zone within 11 hours of UTC
		assertEquals("Jan 15, 2012", Utils.getMMMddyyyyFormatedDateForFacebok("1326628800"));
		// Each byte becomes two lowercase hex digits, unsigned and zero-padded: -1 gives ff and 10
		// gives 0a.
		assertEquals("ff0a007f", Utils.bytesToHexString(new byte[] { -1, 10, 0, 127 }));
	}

	@Test
	public void sourceUrlsCarryTheSavedEtag() {
		AlterArtApp app = (AlterArtApp) app();
		assertEquals("http://backend.example/app/en/get/news_item", Utils.makeSourceUrl(app, "news_item", app.ACCEPTABLE_LANGUAGES));
		String url = "http://backend.example/app/en/get/news_item";
		// With no etag saved yet, the URL carries no etag parameter.
		assertEquals(url, Utils.makeSourceUrlWithEtag(app, "get/news_item", app.db_version, app.ACCEPTABLE_LANGUAGES));

		Utils.saveEtag(url, "e1", "1");
		Utils.saveEtag(url, "e2", "2");
		Utils.saveEtag("http://x.example/it's", "q", "3");
		// Saving twice for one URL keeps only the latest etag, so e2 is used and the table holds
		// one row per URL, two in all.
		assertEquals(url + "?etag=e2", Utils.makeSourceUrlWithEtag(app, "get/news_item", app.db_version, app.ACCEPTABLE_LANGUAGES));
		// A URL containing a quote is stored and found again.
		assertEquals("?etag=q", Utils.getEtagForUrl(app, "http://x.example/it's", app.db_version));
		assertEquals(2, EtagTable.getInstance().findAll().length);
	}

	@Test
	@Config(qualifiers = "pl")
	public void listedDeviceLanguageIsUsed() {
		assertEquals("http://backend.example/app/pl/get/news_item", Utils.makeSourceUrl(app(), "news_item", new String[] { "pl", "en" }));
		// The device language is used when it is listed; otherwise en is used, even though it is
		// not in the list.
		assertEquals("http://backend.example/app/en/get/news_item", Utils.makeSourceUrl(app(), "news_item", new String[] { "de" }));
	}
}
