package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class UserPoint extends DatabaseRow{
	public String id;
	public String name;
	public String latlng;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		latlng = (String) input.get("latlng");		
	}

	@Override
	public UserPointTable getTable() {
		return UserPointTable.getInstance();
	}
	
	/*
	 * returns the id following the highest one, or "1" if there is none
	 */
	public static String getNextId() {
		/*
		 * get the highest id
		 */
		UserPoint user_place = (UserPoint) UserPointTable.getInstance().findOne(null, null, "id DESC");
		
		String ret = "1";
		
		if(user_place != null) {
			// Example: a highest id of "7" gives "8". parseInt throws NumberFormatException if the
			// stored id is not a decimal integer.
			ret = "" + (Integer.parseInt(user_place.id) + 1);
		}
		
		return ret;
	}

}
