/*
 * Shows a list of MediaAudio rows, letting ArrayAdapter hold the items and overriding only how
 * each row view is filled.
 */
package pl.quanenex.alterart.multimedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.model.MediaAudio;

/**
 * One audio_list_item row per MediaAudio, showing its name; getItem gives the row back.
 */
public class AudioListAdapter extends ArrayAdapter<MediaAudio> {

	public AudioListAdapter(Context context, ArrayList<MediaAudio> items) {
		super(context, R.layout.audio_list_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is, otherwise a new one is inflated; attachToRoot false
		// leaves attaching it to the list.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.audio_list_item, parent, false);
		TextView name = (TextView) view.findViewById(R.id.list_item_header);
		name.setText(getItem(position).name);
		// Applied on every call, so freshly inflated rows get the app font too.
		name.setTypeface(AddOns.getFont());
		return view;
	}
}
