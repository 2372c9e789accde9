/*
 * Robolectric tests of the Recent tab of MainActivity. Entries are written through
 * ItemRecent.addRecent, then the tab's list is read row by row to check newest-first order, one
 * row per file, what a tap and a long press do, how an entry whose file is gone is handled, and
 * the live preview setting. The activity is created on the first row lookup, so every entry a test
 * adds before that is in the list it shows.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.pojos.ItemRecent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    private MainActivity main;

    @Before
    public void reset() {
        // Clears ItemRecent's static cache so entries left by an earlier test are not reused.
        ReflectionHelpers.setStaticField(ItemRecent.class, "mInstance", null);
    }

    /** Adds an entry, then drops the cached list so the next read comes from Recent.json. */
    private void add(String name, int type, boolean exists) throws Exception {
        File file = new File(storage, name);
        // Leaving the file uncreated models an entry whose file no longer exists.
        if (exists) file.createNewFile();
        ItemRecent.addRecent(app, new ItemRecent(name, file.getAbsolutePath(), new ArrayList<>(), type));
        ReflectionHelpers.setStaticField(ItemRecent.class, "mInstance", null);
    }

    private View row(int position) {
        // The first call creates MainActivity and later calls reuse it. Each call idles the looper
        // so pending list updates are laid out before a row is read.
        if (main == null) main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) main.findViewById(R.id.listRecent)).getChildAt(position);
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.titleRecent)).getText().toString();
    }

    /**
     * Returns the latest dialog's message after confirming it with the positive button.
     */
    private String answerDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    @Test
    public void newestFirstOncePerFileAndATapOpensIt() throws Exception {
        storage.mkdirs();
        add("a.obj", 0, true);
        add("b.png", 1, true);
        // Adding "a.obj" again is expected to move it to the top rather than list it twice, giving
        // a.obj then b.png.
        add("a.obj", 0, true);
        assertEquals(Arrays.asList("a.obj", "b.png"), Arrays.asList(title(0), title(1)));

        row(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelActivity.class.getName(), intent.getComponent().getClassName());
        // A tap passes the stored path, name, companion files and type to ModelActivity as extras.
        assertEquals(new File(storage, "a.obj").getAbsolutePath(), intent.getStringExtra("fileMain"));
        assertEquals("a.obj", intent.getStringExtra("name"));
        assertEquals(new ArrayList<String>(), intent.getStringArrayListExtra("files"));
        assertEquals(0, intent.getIntExtra("type", -1));
    }

    @Test
    public void aGoneFileIsDroppedAndALongPressRemoves() throws Exception {
        storage.mkdirs();
        add("kept.glb", 0, true);
        // "gone.obj" is added last, so it becomes row 0, and its file is never created.
        add("gone.obj", 0, false);
        // Tapping it shows the not-found message, and once that is confirmed the entry is dropped.
        // "kept.glb" then moves up to row 0 and the empty view stays hidden.
        row(0).performClick();
        assertEquals(app.getString(R.string.title_not_found_message), answerDialog());
        assertEquals("kept.glb", title(0));
        assertEquals(View.GONE, main.findViewById(R.id.itemsEmpty).getVisibility());

        // A long press asks, naming the file, whether to remove it. Confirming empties the list,
        // so the empty view shows and the list hides.
        row(0).performLongClick();
        assertEquals("Remove kept.glb from the recent list?", answerDialog());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.itemsEmpty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listRecent).getVisibility());
    }

    @Test
    public void withThePreviewSettingRowsShowTheLiveModelOrSkin() throws Exception {
        storage.mkdirs();
        // With the preview switch on, rows are expected to show a live WebView in place of the
        // static image. The skin, row 0 because it was added last, uses the character view, and
        // the .glb model uses the object view.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_load_models_preview", true).commit();
        add("scene.glb", 0, true);
        add("skin.png", 1, true);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.character3dView).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.object3dView).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.imageView).getVisibility());
    }
}
