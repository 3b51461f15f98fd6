package unnamed;

import android.content.DialogInterface;

import android.content.Context;

public class DismissClickListener implements DialogInterface.OnClickListener {
    final Context activity;

    public DismissClickListener(Context webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Closes the dialog for whichever button is pressed, with no other effect.
        dialogInterface.cancel();
    }
}
