/*
 * Keeps one static, process-wide queue of media segment URLs read from an M3U8 playlist over HTTP.
 * readFileFromUrl streams the playlist and passes each line to readAndSaveInformation. That method
 * either follows a nested .m3u8 link or queues a media_N.mp3 segment whose N is above the highest
 * seen so far. getNextObject pops the head and re-downloads the last playlist when the queue runs
 * dry. setM3uReader must run first to give the Context for the connectivity check.
 */
package pl.melteren.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class M3UReader {

	public static ArrayList<String> playList = new ArrayList<String>();
	private static String mainUrl = null;
	private static String m3uFile = null;
	public static Context context = null;
	private static int pointer = 0;
	private static final Set<String> openPlaylists = new HashSet<String>();
	
	
	public static void setM3uReader(Context appContext){
		context = appContext;
		playList.clear();
		pointer = 0;
	}
	
	
	/**
	 * Returns true only after the whole playlist was read; it returns false when offline, on a bad
	 * URL or I/O error, or when the same url is already being read further up the recursion.
	 */
	public static boolean readFileFromUrl(String url){
		boolean result = false;

		// a playlist that is already being read is not followed again
		if (!openPlaylists.add(url)) {
			return result;
		}

		try {
			// This runs before the online check, so even an offline call changes the base used for
			// relative segment lines and for the next reload.
			setMainUrl(url);

			if (Utils.isOnline(context)) {
				try {
					URL m3uAdress = new URL(url);
					BufferedReader bufferReader = new BufferedReader(
							new InputStreamReader(m3uAdress.openStream()));
					
					String inputLine = "";
					try {
						while ((inputLine = bufferReader.readLine()) != null) {
							readAndSaveInformation(inputLine);
						}	
					} finally {
						bufferReader.close();
					}
					result = true;
					
					 
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} finally {
			// Removing the URL afterwards lets getNextObject reload the same playlist later; the
			// set only blocks re-entry during one read.
			openPlaylists.remove(url);
		}
		return result;
	}

	
	
	private static void readAndSaveInformation(String inputLine) {
		// A '#' anywhere in the line drops it, and only leading spaces, not tabs, are stripped.
		if(!inputLine.contains("#")){		
			int i = 0;
			while(i < inputLine.length() && inputLine.charAt(i) == ' ')
				i++;
			inputLine = inputLine.substring(i);
						
			// a nested playlist replaces the current list
			if(checkIfStreaming(inputLine)){
				playList.clear();
				// The nested read calls setMainUrl, so afterwards mainUrl and m3uFile point at the
				// nested playlist and later reloads fetch it instead.
				readFileFromUrl(inputLine);
				return;
			}
			// Only segment lines named media_N.mp3 are queued; any other line is skipped.
			if(!inputLine.matches(".*media_\\d+\\.mp3.*"))
				return;
			int tmp = getMediaPointer(mainUrl + inputLine);
			
			// only add segments newer than the last one added
			if(tmp > pointer){
				playList.add(mainUrl + inputLine);
				pointer = tmp;
			}
		}
	}

	
	public static String getNextObject() {
		if(!hasNextObject()){
			// If the reload adds nothing, there is no next segment.
			readFileFromUrl(mainUrl + m3uFile);	
			if(!hasNextObject())
				return null;
		}
		String url = playList.get(0);
		playList.remove(0);
		
		test();
		
		return url;
	}

	
	public static boolean hasNextObject() {
		return !playList.isEmpty();
	}

	
	public static void test(){
		String test = "";
		for(int i=0; i < playList.size(); i++){	
			test += playList.get(i);
			test += "\n" ;
		}		
	}
	
	
	public static boolean checkIfStreaming(String link) {
		return link.contains(".m3u8");
	}

	
	// number between "media_" and ".mp3" in a segment name
	private static int getMediaPointer(String line) {
		// The regex in readAndSaveInformation ensures both markers exist; lastIndexOf takes the
		// last ones, so ".../media_42.mp3" yields 42.
		int start = line.lastIndexOf("media_");
		start = start + 6;
		int stop = line.lastIndexOf(".mp3");
		String p = line.substring(start, stop);
		return Integer.parseInt(p);
	}

	
	private static void setMainUrl(String fullUrl) {
		int index = fullUrl.lastIndexOf("/");
		mainUrl = fullUrl.substring(0, index + 1);
		m3uFile = fullUrl.substring(index + 1);
	}

	
	public static void testDownloadFile(){		
		File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/opener/files/music");
	}
	
}
