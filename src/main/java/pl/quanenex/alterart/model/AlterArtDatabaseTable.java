package pl.quanenex.alterart.model;

import android.content.Context;

import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.AlterArtApp;

/**
 * A table filled from the app's content API, one URL per table name.
 */
public abstract class AlterArtDatabaseTable extends DatabaseTable {

	public void refreshDataFromAPI(Context context) {
		AlterArtApp app = (AlterArtApp) context.getApplicationContext();
		upload(context, Utils.makeSourceUrl(context, getName(), app.ACCEPTABLE_LANGUAGES), app.db_version);
	}
}
