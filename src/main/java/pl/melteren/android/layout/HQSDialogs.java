package pl.melteren.android.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import pl.melteren.android.R;

public class HQSDialogs {

	/**
	 * A dialog showing the message with an OK button that closes it.
	 */
	public static Dialog createMessageDialog(Context context, int messageId) {
		return new AlertDialog.Builder(context)
				.setMessage(messageId)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
