/*
 * Checks HQSListAdapter and HQSMenu as a caller's screen would use them, inside activities built
 * by Robolectric. The list tests share an activity and ListView made before each test, plus an
 * adapter with fixed layouts and a title click hook; the menu tests each build their own activity
 * from the menu layout and read back the bar's children.
 */
package pl.melteren.android.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import pl.melteren.android.R;
import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.concert.ConcertList;
import pl.quanenex.alterart.news.NewsList;

/** Jobs 20 (HQSListAdapter) and 21 (HQSMenu), used by a caller's screen. */
public class LayoutJobsTest extends HostTestBase {

	private Activity screen;
	private ListView list;
	/**
	 * Ids recorded by the click hook in adapter(), in click order; JUnit makes a new test instance
	 * per test, so each test starts with an empty list.
	 */
	private final List<String> clicked = new ArrayList<String>();

	@Before
	public void listScreen() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(screen);
	}

	private static HQSListData item(String id, String type, String title, String text) {
		HQSListData d = new HQSListData();
		d.id = id;
		d.type = type;
		d.title = title;
		d.text = text;
		return d;
	}

	private HQSListAdapter adapter(HQSListData... items) {
		HQSListAdapter adapter = new HQSListAdapter(screen, new ArrayList<HQSListData>(List.of(items)));
		adapter.setListItemLayout(R.layout.hqs_content_element_list_listitem);
		adapter.setListItemSeparatorLayout(pl.quanenex.alterart.R.layout.list_view_content_type_text);
		// The hook is a factory: given the view id and the row's item, it returns the listener,
		// here one that records that item's id.
		adapter.addOnclickItem(R.id.content_element_list_item_title_id, (viewId, item) -> v -> clicked.add(item.getId()));
		return adapter;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsFollowFlagsAndTypesWithSeparatorsListenerAndFilter() {
		HQSListAdapter adapter = adapter(item("1", "", "Title", "hidden"), item("2", "text", null, "shown"),
				item("3", "separator", null, null));
		adapter.useTitle(true);
		adapter.useSeparators(true);

		// Item 1 shows its title only because of useTitle, and its text stays empty since its type
		// lacks text; item 2 shows its text through its type.
		View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
		assertEquals("Title", text(first, R.id.content_element_list_item_title_id));
		assertEquals("", text(first, R.id.content_element_list_item_text_id));
		assertEquals("shown", text(second, R.id.content_element_list_item_text_id));
		// With useSeparators on, a separator-typed item becomes a bare TextView from the separator
		// layout that does not react to clicks.
		View separator = adapter.getView(2, null, list);
		assertTrue(separator instanceof TextView);
		assertFalse(separator.isClickable());

		// Clicking the title of row 2 runs the listener built for item 2, so the item's id, not a
		// position, is recorded.
		second.findViewById(R.id.content_element_list_item_title_id).performClick();
		assertEquals(List.of("2"), clicked);

		adapter.setFilter(new String[] { "3", "1" });
		assertArrayEquals(new String[] { "1", "3" }, adapter.getFilterIds());
	}

	@Test
	public void separatorTypeWithoutSeparatorsIsANormalRowWithoutListeners() {
		// Without useSeparators the separator part of the type is ignored and the title part still
		// shows the title with no useTitle call; the click hook is not attached to such a row.
		HQSListAdapter adapter = adapter(item("1", "separator,title", "Section", null));
		View row = adapter.getView(0, null, list);
		assertEquals("Section", text(row, R.id.content_element_list_item_title_id));
		assertFalse(row.findViewById(R.id.content_element_list_item_title_id).hasOnClickListeners());
	}

	@Test
	public void imagesComeFromByteArrayByFlagAndFromUrlByType() throws Exception {
		HQSListData bytes = item("1", "", null, null);
		bytes.image_byte_array = Files.readAllBytes(Paths.get("stubs/backend/data/img/news2.png"));
		HQSListData url = item("2", "image", null, null);
		url.image_url = "http://media.example/pub/img/news1a.png";
		HQSListAdapter adapter = adapter(bytes, url);

		// An image_byte_array alone is not drawn; useImageByteArray must be on, and building the
		// same position again then decodes the PNG bytes.
		View unflagged = adapter.getView(0, null, list);
		assertNull(((ImageView) unflagged.findViewById(R.id.content_element_list_item_image_id)).getDrawable());
		adapter.useImageByteArray(true);
		View fromBytes = adapter.getView(0, null, list);
		assertNotNull(((ImageView) fromBytes.findViewById(R.id.content_element_list_item_image_id)).getDrawable());

		// Typed image, the row loads image_url in the background: the progress bar shows first,
		// and waitFor polls until it is GONE before the drawable is checked.
		View fromUrl = adapter.getView(1, null, list);
		View loader = fromUrl.findViewById(R.id.image_progress_bar);
		assertEquals(View.VISIBLE, loader.getVisibility());
		waitFor(() -> loader.getVisibility() == View.GONE);
		assertNotNull(((ImageView) fromUrl.findViewById(R.id.content_element_list_item_image_id)).getDrawable());
	}

	private static Activity menuScreen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Gives the screen the layout holding the menu bar that HQSMenu adds its items to.
		a.setContentView(R.layout.hqs_content_element_menu);
		return a;
	}

	private static HQSMenu menu(Activity a) {
		HQSMenu menu = new HQSMenu(a);
		menu.add(NewsList.class, pl.quanenex.alterart.R.string.menu__bottom_news, pl.quanenex.alterart.R.drawable.menu_news_bck, false);
		menu.add(ConcertList.class, pl.quanenex.alterart.R.string.menu__bottom_koncerty,
				pl.quanenex.alterart.R.drawable.menu_concert_bck, false);
		return menu;
	}

	private static int iconLevel(Activity a, int index) {
		LinearLayout bar = a.findViewById(R.id.content_element_menu_items_id);
		// Drawable level of the item's icon: 1 marks the selected item, 0 the others.
		return ((ImageView) bar.getChildAt(index).findViewById(R.id.content_element_menuitem_icon_id)).getDrawable().getLevel();
	}

	@Test
	public void menuItemOpensItsActivity() {
		Activity a = menuScreen();
		menu(a);
		LinearLayout bar = a.findViewById(R.id.content_element_menu_items_id);
		assertEquals(2, bar.getChildCount());
		assertEquals("Concerts", text(bar.getChildAt(1), R.id.content_element_menuitem_text_id));
		bar.getChildAt(1).performClick();
		// Robolectric records the started intent instead of launching it, so the target class is
		// read from that intent.
		assertEquals(ConcertList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectItemRestoresTheLastSelectionOnTheNextScreen() {
		Activity a = menuScreen();
		HQSMenu first = menu(a);
		first.setItemPressed(pl.quanenex.alterart.R.string.menu__bottom_koncerty);
		first.selectItem();
		assertEquals(0, iconLevel(a, 0));
		assertEquals(1, iconLevel(a, 1));

		Activity b = menuScreen();
		HQSMenu next = menu(b);
		// This menu on another screen is never told which item was pressed, yet selectItem
		// restores the concert item chosen on screen a.
		next.selectItem();
		assertEquals(pl.quanenex.alterart.R.string.menu__bottom_koncerty, next.selected);
		assertEquals(1, iconLevel(b, 1));
	}

	@Test
	public void getInstanceBuildsEachScreensMenuInItsOwnLayout() {
		Activity a = menuScreen();
		// Repeated calls for one activity give the same menu; screen b gets its own, so one add
		// leaves exactly one item in b's bar.
		assertSame(HQSMenu.getInstance(a), HQSMenu.getInstance(a));
		Activity b = menuScreen();
		HQSMenu.getInstance(b).add(NewsList.class, pl.quanenex.alterart.R.string.menu__bottom_news, pl.quanenex.alterart.R.drawable.menu_news_bck, false);
		assertEquals(1, ((LinearLayout) b.findViewById(R.id.content_element_menu_items_id)).getChildCount());
	}
}
