/*
 * Clears the bound EditText on click; text watchers on the field see the change like any other
 * edit.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Empties the picker's search field.
 */
public class ClearTextClickListener implements View.OnClickListener {
    public EditText editText;

    public ClearTextClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        editText.setText("");
    }
}
