package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.zenrotec.android.utils.Utils;

/**
 * Focuses the picker's search field and shows the keyboard, if the dialog is still showing.
 */
public class ShowKeyboardRunnable implements Runnable {
    public Dialog dialog;
    public Activity activity;
    public EditText editText;

    public ShowKeyboardRunnable(Dialog dialog, Activity activity, EditText editText) {
        this.dialog = dialog;
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            editText.requestFocus();
            Utils.showKeyboard(true, editText);
        }
    }
}
