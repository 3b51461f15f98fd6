package unnamed;

import android.content.DialogInterface;

import com.brinedor.videoDownloadSimple.WebActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    public DismissClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Closes the dialog for whichever button is pressed, with no other effect.
        dialogInterface.cancel();
    }
}
