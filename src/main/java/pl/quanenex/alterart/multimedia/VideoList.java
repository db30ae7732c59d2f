/*
 * Lists the stored videos ordered by pos and opens a tapped one with an ACTION_VIEW intent,
 * leaving playback to whatever app handles the link. The tapped video is remembered, so
 * onPhotoClick can open it again.
 */
package pl.quanenex.alterart.multimedia;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.model.MediaVideo;
import pl.quanenex.alterart.model.MediaVideoTable;

public class VideoList extends ListActivity implements AdapterView.OnItemClickListener {

	private ArrayList<MediaVideo> video;
	
	private MediaVideo selected;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
				
		setListAdapter(new VideoListAdapter(this, getItems()));
		
		ListView listView = getListView();
		listView.setOnItemClickListener(this);		
	}
	
	/**
	 * Replaces the video field with a fresh list of every stored row, each cast to MediaVideo, in
	 * pos order.
	 */
	private ArrayList<MediaVideo> getItems() {
		video = new ArrayList <MediaVideo>();
		DatabaseRow[] list = MediaVideoTable.getInstance().findAll("pos asc");
		for (DatabaseRow row : list) {
			video.add((MediaVideo) row);
		}
		return video;
	}
	
	public void onItemClick(AdapterView<?> a, View view, int position, long id) {
		MediaVideo video = (MediaVideo) a.getItemAtPosition(position);
		// Stored so onPhotoClick can reopen the same video later.
		selected = video;
		
		Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(selected.link));
	    startActivity(i);
	}
	
	/**
	 * Does nothing until a row has been tapped, since selected starts as null.
	 */
	public void onPhotoClick(View view) {
		if(selected != null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(selected.link));
		    startActivity(i);
		}
	}
}
