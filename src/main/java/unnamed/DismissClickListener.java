/*
 * Dialog button listener that cancels the dialog it was clicked on; the stored context plays no
 * part in the click.
 */
package unnamed;

import android.content.DialogInterface;

import android.content.Context;

public class DismissClickListener implements DialogInterface.OnClickListener {
    final Context context;

    public DismissClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
