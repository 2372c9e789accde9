/*
 * Robolectric tests of the launcher screen, each starting a fresh MainActivity from the package's
 * launch intent. They check the three tab titles and how the floating load button reacts to tab
 * changes and back presses. They also follow a tap on that button through the storage permission
 * request, the all-files access setting and the file picker, until a model screen is started.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void launch() {
        // Uses the launcher's own intent so the activity starts with the same action and
        // categories as a real launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Environment.isExternalStorageManager() asks about the first external storage dir.
        ShadowEnvironment.addExternalDir("storage");
    }

    @Test
    public void launcherShowsThreeTabs() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Recent", tabs.getTabAt(0).getText());
        assertEquals("Shapes", tabs.getTabAt(1).getText());
        assertEquals("Settings", tabs.getTabAt(2).getText());
    }

    @Test
    public void buttonHidesOnShapesAndBackReturnsToFirstTab() {
        ViewPager pager = activity.findViewById(R.id.contentData);
        FloatingActionButton button = activity.findViewById(R.id.loadModel);
        // Position 1 is the Shapes tab, where the load button is expected hidden, and position 2
        // shows it again. Idling the main looper lets the queued hide or show run before the
        // button is checked.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(button.isOrWillBeHidden());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(button.isOrWillBeShown());

        // The first back from a later tab is expected to return to tab 0 and keep the activity
        // open. Only a back on tab 0 finishes it.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonWithoutPermissionRequestsIt() {
        // With nothing granted, the click should end in a runtime request whose first permission
        // is WRITE_EXTERNAL_STORAGE.
        activity.findViewById(R.id.loadModel).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void buttonWithoutAllFilesAccessOpensItsSetting() {
        // The permission alone is not enough here: with the MANAGE_EXTERNAL_STORAGE app-op set to
        // MODE_ERRORED, all-files access counts as denied. The click is then expected to show a
        // toast and open the all-files access setting.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.loadModel).performClick();
        assertEquals(activity.getString(R.string.text_access_3d_models), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pickerResultOpensTheModel() {
        // With the permission granted, the click is expected to open SelectPathActivity for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.loadModel).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPathActivity.class.getName(), picker.getComponent().getClassName());

        // The result carries "fileMain" and "type", and the path is expected to reach
        // ModelActivity unchanged as its own "fileMain" extra.
        Intent result = new Intent().putExtra("fileMain", "/sdcard/a.glb").putExtra("type", 0);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        Intent model = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("/sdcard/a.glb", model.getStringExtra("fileMain"));

        // Clearing the queue first makes the null check refer only to the cancelled result.
        // RESULT_CANCELED with no data must start nothing.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
