/*
 * Shows one news item, chosen by the "id" extra, as a header followed by ordered content rows.
 * Pictures, YouTube videos and text blocks are gathered from their tables by news_id. Each item is
 * placed in the row whose index equals its pos field. The picture with the lowest pos becomes the
 * header image and is left out of the rows. Header buttons toggle the favourite flag, and the info
 * button opens ConcertView for the linked show. Content is rebuilt on every resume through
 * DataUpdater.
 */
package pl.quanenex.alterart.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.concert.ConcertView;
import pl.quanenex.alterart.list.CustomListItemData;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.News;
import pl.quanenex.alterart.model.NewsPic;
import pl.quanenex.alterart.model.NewsPicTable;
import pl.quanenex.alterart.model.NewsTable;
import pl.quanenex.alterart.model.NewsText;
import pl.quanenex.alterart.model.NewsTextTable;
import pl.quanenex.alterart.model.NewsVideo;
import pl.quanenex.alterart.model.NewsVideoTable;

public class NewsView extends Activity {

	/**
	 * Static, so it is shared by every NewsView instance and by setItemId/getItemId;
	 * getNewsFromExtras overwrites it on each onCreate.
	 */
	private static String news_id = "";
	private News news;
	private Menu menu;
	/**
	 * pos of the header picture as text, or null when the news has no picture; both the row
	 * builder and the row filter compare against it.
	 */
	private String first_pic_pos;
	private int LEFT = 1;
	private int RIGHT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_view);

		getNewsFromExtras();
		displayHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayMenu();
		new DataUpdater().execute();
	}

	private void displayMenu() {
		menu = new Menu(this);
		menu.setItemPressed(R.string.menu__bottom_news);
	}

	private void getNewsFromExtras() {
		// Requires an "id" extra; the News found is assumed non-null by displayHeader and
		// displayContent.
		news_id = this.getIntent().getExtras().getString("id");
		news = (News) NewsTable.getInstance().findOne("id = ?",
				new String[] { news_id }, null);
	}

	private void displayHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_news),
				AddOns.getFontBold());
		AddOns.showBookmarkButton(NewsView.this);
		if (news.isFavourite())
			AddOns.setBookmarkButtonOn(this);
		setHeaderActions(this);
	}

	private void setHeaderActions(final Activity activity) {
		TextView back_button = (TextView) activity
				.findViewById(R.id.addon_header_back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				// config dialog
				dialog.setTitle("BACK");
				dialog.show();
			}
		});
		ImageView bookmark_button = (ImageView) activity
				.findViewById(R.id.addon_header_bookmark_button);
		bookmark_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored favourite state decides the branch, so the button icon and toast
				// always follow the row's current state rather than a local flag.
				if (!news.isFavourite()) {
					news.addToFavourites();
					Toast.makeText(NewsView.this, R.string.favourite_added,
							Toast.LENGTH_LONG).show();
					AddOns.setBookmarkButtonOn(activity);
				} else {
					news.deleteFromFavourites();
					Toast.makeText(NewsView.this, R.string.favourite_deleted,
							Toast.LENGTH_LONG).show();
					AddOns.setBookmarkButtonOff(activity);
				}

			}
		});
	}

	private void displayContent() {
		LinearLayout news_layout = (LinearLayout) findViewById(R.id.news_view_content);
		news_layout.removeAllViews();
		// display main headers part
		String title = news.name;
		String date = news.day;
		String color = "#C0C0C0";
		NewsPic pic = (NewsPic) NewsPicTable.getInstance().findOne(
				"news_id = ?", new String[] { news.id }, "pos");
		Drawable header_image_drawable;
		if (pic != null) {
			header_image_drawable = pic.getBigPic(this);
			first_pic_pos = pic.pos;
		} else
			header_image_drawable = getResources().getDrawable(
					R.drawable.news_default_big);

		news_layout.addView(AddOns.getViewForNewsViewHeader(this, news.id,
				title, date, color, RIGHT, header_image_drawable));

		// display content
		ArrayList<CustomListItemData> content_data = getContent();
		for (int i = 0; i < content_data.size(); i++) {
			// Skips the row at the header picture's index. For example, with pos "0" for the
			// header picture, row 0 is not added, so the picture is not shown twice.
			if (first_pic_pos == null || !first_pic_pos.equals("" + i))
				news_layout.addView(AddOns.getViewForListViewRow(this,
						content_data.get(i)));
		}

		// display info button
		setContentInfoButton(this);
	}

	private void setContentInfoButton(final Activity activity) {
		// A show_item_id of "0" means no linked show, so the info button is hidden.
		if (news.show_item_id.equals("0"))
			activity.findViewById(R.id.list_view_info)
					.setVisibility(View.INVISIBLE);
		else {
			activity.findViewById(R.id.list_view_info)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NewsView.this, ConcertView.class);
							intent.putExtra("id", news.show_item_id);
							startActivity(intent);
						}
					});
		}
	}

	private ArrayList<CustomListItemData> getContent() {
		ArrayList<CustomListItemData> content = new ArrayList<CustomListItemData>();
		DatabaseRow[] pics = NewsPicTable.getInstance().find("news_id = ?",
				new String[] { news.id }, null);
		DatabaseRow[] videos = NewsVideoTable.getInstance().find("news_id = ?",
				new String[] { news.id }, null);
		DatabaseRow[] texts = NewsTextTable.getInstance().find("news_id = ?",
				new String[] { news.id }, null);
		// Positions are expected to be 0..item_count-1. For example, with 2 pictures, 1 video and
		// 3 texts, rows 0-5 are built; an item whose pos is outside that range is never placed.
		int item_count = pics.length + videos.length + texts.length;
		for (int i = 0; i < item_count; i++) {
			CustomListItemData row = new CustomListItemData();

			for (DatabaseRow databaseRow : pics) {
				NewsPic pic = (NewsPic) databaseRow;
				// Compared as strings: pos "3" matches only i = 3, and the header picture is
				// excluded here as well.
				if (pic.pos.equals("" + i) && !pic.pos.equals(first_pic_pos))
					row.setCustomListItemDataRow(i, "image", pic.getBigPic(this), RIGHT,
							"#" + news.color);
			}
			for (DatabaseRow databaseRow : videos) {
				NewsVideo video = (NewsVideo) databaseRow;
				// Only the video id taken from the URL is stored, not the URL itself.
				if (video.pos.equals("" + i))
					row.setCustomListItemDataRow(i, "youtube",
							ImageUtil.getYoutubeImageIdFromLink(video.url), LEFT, 
							"#" + news.color);
			}
			for (DatabaseRow databaseRow : texts) {
				NewsText text = (NewsText) databaseRow;
				if (text.pos.equals("" + i))
					row.setCustomListItemDataRow(i, "text", text.body);
			}
			// Added even when nothing matched index i, so row indices stay equal to positions.
			content.add(row);
		}
		return content;
	}

	private class DataUpdater extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The result is discarded; displayContent calls getContent again on the UI thread
				// to build the rows.
				getContent();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			displayContent();
		}
	}

	/**
	 * Writes the shared static id; onCreate of any NewsView replaces it with its own "id" extra.
	 */
	public static void setItemId(String item_id) {
		news_id = item_id;
	}

	public static String getItemId(String item_id) {
		return news_id;
	}

}
