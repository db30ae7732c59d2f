/*
 * Declares the media_video table, keyed by id, with name, link, pos and rev, and builds MediaVideo
 * rows from a single shared instance; as in MediaAudioTable and NewsPicTable, only pos gets the
 * integer column type.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;

public class MediaVideoTable extends AlterArtDatabaseTable {
	private static MediaVideoTable _instance = null;
	
	public static MediaVideoTable getInstance() {
		if(_instance == null) {
			_instance = new MediaVideoTable();
		}
		
		return _instance;
	}
	
	@Override
	public MediaVideo doMakeRow() {
		return new MediaVideo();
	}

	@Override
	protected void setup() {
		setName("media_video");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("link"));
		addDataColumn(new DatabaseColumn("pos", DatabaseColumn.COLUMN_TYPE_INTEGER));
		addDataColumn(new DatabaseColumn("rev"));
	}
}
