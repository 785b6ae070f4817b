/*
 * Checks the home pager adapter, the spinner adapter and the spelled-out number routine.
 * adaptersWorkOnHome puts a new HomeFragmentPageAdapter on the home activity's pager and forces
 * the inquiry fragment to get a new view through notifyDataSetChanged. It then moves to the second
 * page and expects the favourites fragment to be resumed, and checks that CustomSpinnerAdapter
 * rows use the font size from the settings. numberInWords compares StringUtils.terbilang against
 * expected Indonesian words.
 */
package com.zenrotec.android.library;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenrotec.android.Device;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.adapter.CustomSpinnerAdapter;
import com.zenrotec.android.ui.adapter.HomeFragmentPageAdapter;
import com.zenrotec.android.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void adaptersWorkOnHome() {
        Device.installPlayServices();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.viewPager;
        HomeFragmentPageAdapter adapter = new HomeFragmentPageAdapter(activity, activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        shadowOf(getMainLooper()).idle();
        View before = adapter.homeFragment.getView();
        adapter.homeFragment.inputField.setText("0215551234");
        // POSITION_NONE: the same fragment is taken out and put back with a new view
        adapter.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        // A different view object proves the fragment was taken out and created again, not kept.
        assertNotSame(before, adapter.homeFragment.getView());
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertTrue(adapter.favoriteFragment.isResumed());

        String fontSize = MyApplication.getSettings().font_size;
        // The setting is changed only around the constructor and restored before getView. Rows
        // still come out at 20 sp, so the adapter reads the font size when it is constructed.
        MyApplication.getSettings().font_size = "20";
        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(activity, Arrays.asList("a", "b"));
        MyApplication.getSettings().font_size = fontSize;
        TextView shown = (TextView) spinnerAdapter.getView(1, null, pager);
        assertEquals("b", shown.getText().toString());
        // Converts 20 sp to pixels with the activity's display metrics; compared within 0.1.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
        assertEquals(px, shown.getTextSize(), 0.1);
    }

    @Test
    public void numberInWords() {
        // A thousands group of exactly one gives "Seribu", as in 1005. Any other group is spelled
        // out before "Ribu": 21000 gives "Dua Puluh Satu Ribu" and 101000 gives "Seratus Satu
        // Ribu".
        assertEquals("Dua Puluh Satu Ribu", StringUtils.terbilang(21000));
        assertEquals("Seratus Satu Ribu", StringUtils.terbilang(101000));
        assertEquals("Seribu Lima", StringUtils.terbilang(1005));
        assertEquals("Satu Juta Dua Ratus Tiga Puluh Empat Ribu Lima Ratus Enam Puluh Tujuh", StringUtils.terbilang(1234567));
    }
}
