/*
 * Collects a dialog's title, message text, message gravity and two button labels with their
 * listeners through chained setters, then hands itself to AlertDialogView, whose constructor reads
 * these package-private fields directly. Each setter returns the builder, so calls can come in any
 * order before create.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** Builds an AlertDialogView: title, message with its gravity and two buttons. */
public class AlertDialogBuilder {
	final Context context;
	String title = "";
	CharSequence message = "";
	int gravity = 0;
	/**
	 * A label of 0, the default, means AlertDialogView adds no button for that side.
	 */
	int positiveText = 0;
	int negativeText = 0;
	DialogInterface.OnClickListener positiveListener = null;
	DialogInterface.OnClickListener negativeListener = null;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public AlertDialogBuilder setMessage(int message) {
		this.message = context.getText(message);
		return this;
	}

	public AlertDialogBuilder setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public AlertDialogView create() {
		return new AlertDialogView(this);
	}
}
