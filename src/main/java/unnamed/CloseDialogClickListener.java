/*
 * Dismisses the dialog it was built with when the bound view is clicked, changing nothing else.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the favourite picker.
 */
public class CloseDialogClickListener implements View.OnClickListener {
    public Dialog dialog;
    public Activity activity;

    public CloseDialogClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
