package pl.quanenex.alterart.multimedia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import pl.melteren.android.util.Utils;

public class GetSongNameAsyncTask extends AsyncTask<Void, Void, Void> {

	protected BarCommand command;
	private Context context = null;
	private TextView textView = null;
	private String url = null;
	/**
	 * Static, so values carry over between tasks. Before the first tag is read both are null, and
	 * the text view is left as it is.
	 */
	private static String title;
	private static String author;
	private boolean isFirst = true;
	/**
	 * Starts true even before execute. Only an interrupt during the sleep sets it to false.
	 */
	public boolean isContinue = true;
	
	/**
	 * Constructor.
	 *
	 * @param context
	 * @param url
	 */
	public GetSongNameAsyncTask(final Context context,final String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * Set TextView
	 *
	 * @param textView
	 */
	public void setTextView(final TextView textView) {
		this.textView = textView;
	}
	
	/**
	 * Set url
	 *
	 * @param url
	 */
	public void setUrl(final String url) {
		this.url = url;
	}
	
	/**
	 * Wczytuje podany plik xml.
	 * 
	 * @param url
	 */
	public void readFileFromUrl(String url) {
		if (!Utils.isOnline(context)) {
			Log.i("GetSongNameAsyncTask","Internet not connected");
		}
		else {
			URL textUrl;
			try {
				textUrl = new URL(url);
				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(textUrl.openStream(), "UTF-8"));
				
				try {
					// The url parameter is reused as the line buffer; the url field is not changed.
					while ((url = bufferReader.readLine()) != null) {
						analyzeXML(url);
					}
				} finally {
					bufferReader.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The first pass fetches at once; later passes wait 10 s each.
		while(isContinue) {
			if (!isFirst) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					isContinue = false;
					e.printStackTrace();
				}
			}
			else {
				isFirst = false;
			}
			if (isContinue) {
				readFileFromUrl(url);
				// Published even when offline, so the view keeps showing the last values read.
				publishProgress();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values){
		Log.i("GetSongName",title + " - " + author);
		// setTextView must be called before execute; otherwise textView is null here.
		if (title != null || author != null)
			this.textView.setText(title + " - " + author);
	}
	
	protected void analyzeXML(final String line) {
		// Parsing is per line: a tag closed on a later line gives the rest of its opening line. A
		// line holding both tags yields only the title.
		if( line.contains("<TIT2>") ) {
			getTitle(line);
		}
		else if( line.contains("<TPE1>") ) {
			getAuthor(line);
		}
	}
	
	protected void getTitle(final String line) {
		int start = line.indexOf("<TIT2>");
		// Skips the six characters of "<TIT2>". For "<TIT2>Song</TIT2>": start 6, end 10, giving
		// "Song".
		start += 6;
		int end = line.lastIndexOf("</TIT2>");
		// Whitelist.none strips any markup inside the tag.
		title = Jsoup.clean(line.substring(start, end < start ? line.length() : end), Whitelist.none());
	}
	
	protected void getAuthor(final String line) {
		int start = line.indexOf("<TPE1>");
		start += 6;
		// Without the closing tag on this line, the rest of the line is taken.
		int end = line.lastIndexOf("</TPE1>");
		author = Jsoup.clean(line.substring(start, end < start ? line.length() : end), Whitelist.none());
	}
}
