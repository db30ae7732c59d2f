package pl.melteren.android.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import pl.melteren.android.util.ImageUtil;

/**
 * ImageView that loads its picture from a URL in the background, showing the loader view
 * meanwhile. A failed load leaves the image as it was.
 */
public class HQSImageView extends ImageView {

	private View loader;

	public HQSImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoader(View loader) {
		this.loader = loader;
	}

	public void setImageUrl(String url) {
		loader.setVisibility(View.VISIBLE);
		new ImageLoader().execute(url);
	}

	private class ImageLoader extends AsyncTask<String, Void, Drawable> {

		@Override
		protected Drawable doInBackground(String... urls) {
			try {
				return ImageUtil.getImage(getContext(), ImageUtil.getImageId(urls[0]), urls[0]);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			if (drawable != null) {
				setImageDrawable(drawable);
			}
			loader.setVisibility(View.GONE);
		}
	}
}
