/*
 * Sets up process-wide state when the application starts: it reads the schema version from
 * resources, opens the database through DatabaseManager with the fixed list of table singletons,
 * and runs each table's definition query. It then configures the Facebook connector and loads two
 * typefaces into static fields. Other classes, such as AddOns, read those fonts directly, so they
 * stay null until onCreate has finished.
 */
package pl.quanenex.alterart;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import pl.melteren.android.model.DataUpdater;
import pl.melteren.android.model.DatabaseManager;
import pl.melteren.android.model.DatabaseTable;
import pl.quanenex.alterart.model.FavouriteTable;
import pl.quanenex.alterart.model.FbPostMediaTable;
import pl.quanenex.alterart.model.FbPostTable;
import pl.quanenex.alterart.model.FestAppTable;
import pl.quanenex.alterart.model.FestTable;
import pl.quanenex.alterart.model.MediaAudioTable;
import pl.quanenex.alterart.model.MediaVideoTable;
import pl.quanenex.alterart.model.NewsCategoryTable;
import pl.quanenex.alterart.model.NewsPicTable;
import pl.quanenex.alterart.model.NewsTable;
import pl.quanenex.alterart.model.NewsTextTable;
import pl.quanenex.alterart.model.NewsVideoTable;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.RevTable;
import pl.quanenex.alterart.model.ShowTable;
import pl.quanenex.alterart.model.UserPointTable;

public class AlterArtApp extends Application{
	
	/**
	 * Filled by prepareFontsFromAssest at the end of onCreate and shared through static access, so
	 * any read before that returns null.
	 */
	public static Typeface text_font; 
	public static Typeface text_font_bold;
	
	public static final String URL_FOR_PLAYER_XML = "http://video.stream.example/meta.xml";
	
	public final String[] ACCEPTABLE_LANGUAGES = {"pl", "en"};
	
	public int db_version;
	
	/**
	 * The same array goes to DatabaseManager.init and to the loop in onCreate, so each definition
	 * query runs in the order listed here.
	 */
	public DatabaseTable[] tables = {NewsTable.getInstance(),
									NewsCategoryTable.getInstance(),
									NewsPicTable.getInstance(), 
									NewsTextTable.getInstance(),
									NewsVideoTable.getInstance(),
									ShowTable.getInstance(),
									PlaceTable.getInstance(),
									RevTable.getInstance(),
									FavouriteTable.getInstance(),
									MediaAudioTable.getInstance(),
									MediaVideoTable.getInstance(),
									FestTable.getInstance(),
									FestAppTable.getInstance(),
									UserPointTable.getInstance(),
									FbPostMediaTable.getInstance(),
									FbPostTable.getInstance()
									};
	
	@Override
    public void onCreate() {
		super.onCreate();
		
		// Passed to DatabaseManager.init along with the updater, whose callOnUpdate takes the
		// previous and current version numbers.
		db_version = getResources().getInteger(R.integer.databaseVersion);
		
		// no migration steps are needed between versions
		class DataUpdaterCut extends DataUpdater {
			@Override
			protected void callOnUpdate(SQLiteDatabase db,
					int previous_version, int current_version) {
				
			}
		}
		
		// Must come before the loop below, because the loop gets its database from
		// DatabaseManager.getDatabase.
		DatabaseManager.init(this, tables,db_version, new DataUpdaterCut());
		for(DatabaseTable t:tables){
			// Runs on every process start, not only on first install, so each query also runs
			// against a database whose tables were created on an earlier launch.
			DatabaseManager.getDatabase().execSQL(t.getDefinitionQuery());
		}
		
		// The connector reads its localized error and success texts from this context.
		OpenerFacebookConnector.initiate(getApplicationContext());
		
		prepareFontsFromAssest();
		
	}
	
	private void prepareFontsFromAssest(){
		text_font = Typeface.createFromAsset(getAssets(), "swiss_rg.ttf");
	    text_font_bold = Typeface.createFromAsset(getAssets(), "swiss_bd.ttf");
	}
}
