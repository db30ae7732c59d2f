package pl.melteren.android.model;

/**
 * The ETag and expiry time (ms) of each API URL, kept by DatabaseManager.
 */
public class EtagTable extends DatabaseTable {
	private static EtagTable _instance = null;

	public static EtagTable getInstance() {
		if(_instance == null) {
			_instance = new EtagTable();
		}

		return _instance;
	}

	@Override
	public Etag doMakeRow() {
		return new Etag();
	}

	@Override
	protected void setup() {
		setName("etag");
		addKeyColumn(new DatabaseColumn("url"));
		addDataColumn(new DatabaseColumn("etag"));
		addDataColumn(new DatabaseColumn("expires"));
	}
}
