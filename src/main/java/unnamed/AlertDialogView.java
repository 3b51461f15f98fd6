/*
 * Builds a dialog's content in code from an AlertDialogBuilder: a vertical layout holding the
 * message text and a row of buttons, with the title set only when one was given. Each button
 * passes the dialog and its DialogInterface button constant to the builder's listener, or
 * dismisses the dialog when no listener was set.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The small dialog of AlertDialogBuilder; a button calls its listener with the dialog. */
public class AlertDialogView extends Dialog {

	AlertDialogView(AlertDialogBuilder builder) {
		super(builder.context);
		LinearLayout root = new LinearLayout(builder.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 16);
		if (!TextUtils.isEmpty(builder.title)) {
			setTitle(builder.title);
		}
		TextView message = new TextView(builder.context);
		message.setText(builder.message);
		message.setGravity(builder.gravity);
		root.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(builder.context);
		// Negative is added before positive, so it sits on the left of the row, which is
		// horizontal by default.
		addButton(buttons, builder.negativeText, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
		addButton(buttons, builder.positiveText, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
		root.addView(buttons);
		setContentView(root);
	}

	private void addButton(LinearLayout buttons, int text, final DialogInterface.OnClickListener listener, final int which) {
		// A label resource of 0 means no button was set for this side.
		if (text == 0) {
			return;
		}
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(AlertDialogView.this, which);
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(button);
	}
}
