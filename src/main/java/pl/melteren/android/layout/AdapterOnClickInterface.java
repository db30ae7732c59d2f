package pl.melteren.android.layout;

import android.view.View;

/**
 * Makes the click listener that HQSListAdapter sets on the view viewId of the item's row.
 */
public interface AdapterOnClickInterface {

	public View.OnClickListener createOnClickListener(int viewId, HQSListData item);
}
