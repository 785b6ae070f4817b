/*
 * Only afterTextChanged does any work. On every edit it queries the favourites matching the whole
 * current text and puts a new adapter on the list, so the list always follows the latest text
 * rather than the single change.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.ui.adapter.CustomerListViewAdapter2;

/**
 * Refills the picker's list with the favourites matching the search text as it changes.
 */
public class SearchTextWatcher implements TextWatcher {
    public ListView listView;
    public Activity activity;

    public SearchTextWatcher(ListView listView, Activity activity) {
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A fresh adapter is built on each edit instead of filtering the old one.
        listView.setAdapter(new CustomerListViewAdapter2(activity,
                CustomerDataDAO.findAllByKeyword(s.toString())));
    }
}
