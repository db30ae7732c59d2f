/*
 * Holds one show_item row plus display helpers: getSmallPic and getBigPic load the image named by
 * img through ImageUtil with a bundled fallback, prepareBigPic makes the same request as getBigPic
 * but discards the result, the favourite methods query and change FavouriteTable rows typed
 * "show", and the time methods format ts.
 */
package pl.quanenex.alterart.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.alterart.R;

public class Show extends DatabaseRow{
	public String id;
	public String name;
	public String ts;
	public String place_item_id;
	public String body;
	public String band_descr;
	public String show_url;
	public String yt_url;
	public String img;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		ts = (String) input.get("ts");
		place_item_id = (String) input.get("place_item_id");
		body = (String) input.get("body");
		band_descr = (String) input.get("band_descr");
		show_url = (String) input.get("show_url");
		yt_url = (String) input.get("yt_url");
		img = (String) input.get("img");
		rev = (String) input.get("rev");		
	}

	@Override
	public ShowTable getTable() {
		return ShowTable.getInstance();
	}

	public Drawable getSmallPic(Context ctx)
	{
		// The bundled default is returned unchanged if getImage throws IOException.
		Drawable ret = ctx.getResources().getDrawable(R.drawable.news_default_small);
		
		String image_url = "http://media.example/pub/img/small/" + img;
		
		
		try
		{
			// The char plus String gives a key such as "s42" for id "42", kept apart from the "b"
			// keys of the big image.
			ret = ImageUtil.getImage(ctx, 's' + id, image_url);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public Drawable getBigPic(Context ctx)
	{
		Drawable ret = ctx.getResources().getDrawable(R.drawable.news_default_big);
		
		String image_url = "http://media.example/pub/img/" + img;
		
		
		try
		{
			ret = ImageUtil.getImage(ctx, 'b' + id, image_url);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void prepareBigPic(Context ctx)
	{		
		String image_url = "http://media.example/pub/img/" + img;
		
		
		try
		{
			// Same key and URL as getBigPic; the returned drawable is dropped, and System.gc runs
			// only after a successful fetch.
			ImageUtil.getImage(ctx, 'b' + id, image_url);
			
			System.gc();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		

	}
	
	public boolean isFavourite() {
		// Matches on type "show" and this id, so favourites of other types with the same id are
		// not counted.
		Favourite fav = (Favourite) FavouriteTable.getInstance().findOne("type = ? AND id = ?",
				new String[]{"show", id}, null);
		
		return fav != null;
	}
	
	public void addToFavourites() {
		Favourite fav = new Favourite();
		fav.setValue("id", id);
		fav.setValue("type", "show");
		// updated_at stores the current time in milliseconds as a string.
		fav.setValue("updated_at", "" + Calendar.getInstance().getTimeInMillis());
		
		fav.save();
	}
	
	public void deleteFromFavourites() {
		Favourite fav = (Favourite) FavouriteTable.getInstance().findOne("type = ? AND id = ?",
				new String[]{"show", id}, null);
		
		fav.delete();
	}
	
	public String getShowTimeShort() {
		DateFormat outputDF = new SimpleDateFormat("dd-MM-yyyy");
		
		Calendar cal = Calendar.getInstance();
		
		// ts is read as seconds, e.g. "86400" becomes 86400000 ms, shown as 02-01-1970 in a UTC
		// zone; Calendar uses the device's default zone, and a non-numeric ts throws
		// NumberFormatException.
		cal.setTimeInMillis(Long.parseLong(ts) * 1000L);
		
		
		return outputDF.format(cal.getTime());
	}
	
	public String getShowTimeLong() {
		DateFormat outputDF = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTimeInMillis(Long.parseLong(ts) * 1000L);
		
		
		return outputDF.format(cal.getTime());
	}
}
