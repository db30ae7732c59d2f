/*
 * Declares the media_audio table, keyed by id, and builds MediaAudio rows from one lazily created,
 * shared instance. Only pos gets COLUMN_TYPE_INTEGER; every other column keeps the type given by
 * the one-argument DatabaseColumn constructor.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;

public class MediaAudioTable extends AlterArtDatabaseTable {
	private static MediaAudioTable _instance = null;
	
	public static MediaAudioTable getInstance() {
		if(_instance == null) {
			_instance = new MediaAudioTable();
		}
		
		return _instance;
	}
	
	@Override
	public MediaAudio doMakeRow() {
		return new MediaAudio();
	}

	@Override
	protected void setup() {
		setName("media_audio");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("link"));
		addDataColumn(new DatabaseColumn("altlink"));
		addDataColumn(new DatabaseColumn("pos", DatabaseColumn.COLUMN_TYPE_INTEGER));
		addDataColumn(new DatabaseColumn("rev"));
	}
}
