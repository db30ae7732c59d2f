/*
 * Holds one news_pic row, a picture file name img belonging to news_id at list position pos, and
 * loads it in two sizes. Each getter starts from a bundled placeholder and returns it when
 * ImageUtil.getImage throws an IOException.
 */
package pl.quanenex.alterart.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.alterart.R;

public class NewsPic extends DatabaseRow{
	public String id;
	public String news_id;
	public String img;
	public String pos;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		news_id = (String) input.get("news_id");
		img = (String) input.get("img");
		pos = (String) input.get("pos");
		rev = (String) input.get("rev");		
	}

	@Override
	public NewsPicTable getTable() {
		return NewsPicTable.getInstance();
	}

	public Drawable getSmallPic(Context ctx)
	{
		// The small image comes from the small/ subfolder of the same image path that getBigPic
		// uses.
		Drawable ret = ctx.getResources().getDrawable(R.drawable.news_default_small);
		
		String image_url = "http://media.example/pub/img/small/" + img;
		
		try
		{
			// Cache keys differ from Show's ("s"/"b" + id), so a show and a picture sharing an id
			// keep separate images.
			ret = ImageUtil.getImage(ctx, "ns" + id, image_url);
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
			// The key differs from getSmallPic's, so with id 12 the two sizes are requested under
			// ns12 and nb12 and kept apart.
			ret = ImageUtil.getImage(ctx, "nb" + id, image_url);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
}
