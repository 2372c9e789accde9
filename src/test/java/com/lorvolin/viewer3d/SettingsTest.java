/*
 * Robolectric tests of the Settings tab. Before each test, one recent entry is stored,
 * MainActivity is started and paged to its third tab, and the Settings fragment is found among the
 * fragment manager's fragments. Each click goes through the preference's performClick and returns
 * whatever activity was started next.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorvolin.viewer3d.fragments.Settings;
import com.lorvolin.viewer3d.pojos.ItemRecent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ViewPager pager;
    private Settings settings;

    @Before
    public void openSettingsTab() {
        // Resetting the static cache and storing one entry gives the clear test something to
        // remove.
        ReflectionHelpers.setStaticField(ItemRecent.class, "mInstance", null);
        ItemRecent.addRecent(app, new ItemRecent("a.obj", "/a.obj", new ArrayList<>(), 0));
        main = Robolectric.setupActivity(MainActivity.class);
        pager = main.findViewById(R.id.contentData);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // Picks the fragment by type. If none is found, settings stays null and the tests fail on
        // first use.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Settings) settings = (Settings) fragment;
        }
    }

    private Intent click(String key) {
        settings.findPreference(key).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void backgroundAndRatingOpenTheirPages() {
        assertEquals(SelectBackgroundActivity.class.getName(),
                click("key_select_background").getComponent().getClassName());
        // Rating opens an ACTION_VIEW intent for the store page, built from the app's package
        // name.
        Intent rate = click("key_rate_app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.lorvolin.viewer3d", rate.getDataString());
    }

    @Test
    public void clearingEmptiesRecentOnItsNextResume() {
        // Clearing empties the stored list at once and shows a toast. The Recent tab shows its
        // empty view when it is brought back.
        click("key_clear_recent");
        assertEquals(app.getString(R.string.text_cleaned), ShadowToast.getTextOfLatestToast());
        assertTrue(ItemRecent.isEmpty(app));
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.itemsEmpty).getVisibility());
    }

    @Test
    public void previewSwitchIsOffUntilTurnedOn() {
        SwitchPreferenceCompat preview = settings.findPreference("key_load_models_preview");
        // The preview switch is off by default, and one click stores true under its key in the
        // default preferences.
        assertFalse(preview.isChecked());
        preview.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_load_models_preview", false));
    }
}
