/*
 * Holds one row of the fest_item table, filled column by column from a map by readMap, and points
 * back to the shared FestTable; getBigPic turns the img file name into an image for display.
 */
package pl.quanenex.alterart.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.alterart.R;

public class Fest extends DatabaseRow{
	public String id;
	public String name;
	public String body;
	public String www;
	public String img;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		body = (String) input.get("body");
		www = (String) input.get("www");
		img = (String) input.get("img");
		rev = (String) input.get("rev");		
	}

	@Override
	public FestTable getTable() {
		return FestTable.getInstance();
	}

	public Drawable getBigPic(Context ctx)
	{
		// Starts with the bundled placeholder, which is returned unchanged if the load below
		// throws an IOException.
		Drawable ret = ctx.getResources().getDrawable(R.drawable.news_default_big);
		
		// A null img is appended as the text null.
		String image_url = "http://media.example/pub/img/" + img;
		
		try
		{
			// Own cache key prefix, apart from Show's and NewsPic's.
			ret = ImageUtil.getImage(ctx, "fest" + id, image_url);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
}
