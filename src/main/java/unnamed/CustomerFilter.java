package unnamed;

import android.widget.Filter;

import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.adapter.CustomerAutoCompleteAdapter;

import java.util.ArrayList;

/**
 * Offers the codes of the saved customers whose code or name holds the typed text.
 */
public class CustomerFilter extends Filter {
    public CustomerAutoCompleteAdapter adapter;

    public CustomerFilter(CustomerAutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        if (constraint != null) {
            // Runs on the filter's worker thread; the adapter's list is replaced only in publishResults.
            ArrayList<String> codes = new ArrayList<String>();
            for (CustomerDataModel customer : CustomerDataDAO.findAllByKeyword(constraint.toString())) {
                codes.add(customer.getCustomerCode());
            }
            filterResults.values = codes;
            filterResults.count = codes.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result still replaces the list, since getCount reads it.
        CustomerAutoCompleteAdapter.setItems(adapter, results.values != null ? (ArrayList) results.values : new ArrayList());
        if (CustomerAutoCompleteAdapter.getItems(adapter).size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
