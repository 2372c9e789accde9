/*
 * Robolectric tests of the file picker SelectPathActivity. Before each test a fixed tree of empty
 * files is made under the emulated external storage and the picker is started. Helpers tap rows by
 * their shown title, idling after each tap, and read dialogs, icons and the activity result. The
 * tests cover listing order and back navigation, volumes that are not mounted, files accepted on
 * their own, the OBJ set of model, material and image, and dropping a selection. The tall-screen
 * qualifier gives the list room to lay out every row, since rows are read as child views.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.adapters.ExplorerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SelectPathActivityTest {

    private final File storage = Environment.getExternalStorageDirectory();
    private SelectPathActivity activity;

    @Before
    public void makeFiles() throws Exception {
        // Mixed-case names such as "A.txt", "b.txt", "Alpha" and "beta" exercise the
        // case-insensitive order. The other names are picker targets of each kind.
        for (String name : new String[]{"browse/beta/x.txt", "browse/b.txt", "browse/A.txt",
                "model.obj", "model.mtl", "wood.png", "skin.png", "scene.gltf", "notes.txt"}) {
            File file = new File(storage, name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        new File(storage, "browse/Alpha").mkdirs();
        // A fixed modification time on A.txt makes its row description predictable.
        Calendar created = Calendar.getInstance();
        created.set(2024, Calendar.DECEMBER, 5, 12, 0);
        new File(storage, "browse/A.txt").setLastModified(created.getTimeInMillis());
        activity = Robolectric.setupActivity(SelectPathActivity.class);
    }

    private RecyclerView list() {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.recyclerPaths);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so rows outside the visible list would be missed.
        // list() idles the looper on every call.
        for (int i = 0; i < list().getChildCount(); i++) {
            titles.add(((TextView) list().getChildAt(i).findViewById(R.id.titleItem)).getText().toString());
        }
        return titles;
    }

    private View row(String name) {
        // If the name is not shown, indexOf gives -1 and getChildAt returns null, so the caller
        // fails on a null row.
        return list().getChildAt(titles().indexOf(name));
    }

    private void tap(View row) {
        row.performClick();
        // Runs 60 ms of main-looper time so work the tap posts with a delay finishes before the
        // next lookup.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
    }

    /** From the storage roots into the emulated external storage, then into the given names. */
    private void open(String... names) {
        // Row 0 of the starting list is the folder that holds the emulated storage. The storage
        // folder itself is then entered by name.
        tap(list().getChildAt(0));
        tap(row(storage.getName()));
        for (String name : names) tap(row(name));
    }

    private void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the resource id the view's start compound drawable was created from, which tells the
     * check icon from the close icon.
     */
    private int icon(int textView) {
        TextView view = activity.findViewById(textView);
        return shadowOf(view.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
    }

    /**
     * Asserts the picker finished with RESULT_OK before returning its result intent.
     */
    private Intent result() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void browsesFoldersThenFilesFromAToZAndBackUp() {
        assertEquals(Arrays.asList(storage.getParentFile().getName()), titles());
        open("browse");
        // Folders are expected before files, and each group is sorted A to Z ignoring case.
        assertEquals(Arrays.asList("Alpha", "beta", "A.txt", "b.txt"), titles());
        TextView created = row("A.txt").findViewById(R.id.descriptionItem);
        assertEquals("Created 5 December", created.getText().toString());

        tap(row("Alpha"));
        // An empty folder shows the empty view. Back returns to the parent list and hides it
        // again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.itemsEmpty).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.itemsEmpty).getVisibility());
        assertEquals(Arrays.asList("Alpha", "beta", "A.txt", "b.txt"), titles());

        // A double tap opens the tapped folder, not the row at its index in the new list.
        row("beta").performClick();
        // The first click is not followed by an idle, so both clicks land before the list changes.
        tap(row("beta"));
        assertEquals(Arrays.asList("x.txt"), titles());
        activity.onBackPressed();

        // Three backs climb from browse to the storage folder, its parent, then the roots list.
        // Only a further back at the roots finishes the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(Arrays.asList(storage.getParentFile().getName()), titles());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVolumeThatIsNotMountedIsLeftOut() {
        // The wrapper makes getExternalFilesDirs report a null entry, as the platform does for a
        // volume that is not mounted. The adapter is then expected to list only the other volume.
        Context context = new ContextWrapper(activity) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[]{null, activity.getExternalFilesDir(null)};
            }
        };
        assertEquals(1, new ExplorerAdapter(context, activity, null).getItemCount());
    }

    @Test
    public void toolbarUpLeaves() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // presses it without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneFileModelsReturnAtOnceAndOthersAreRefused() {
        // A .txt file is refused with a dialog, and the picker stays open.
        open("notes.txt");
        assertEquals(activity.getString(R.string.title_not_support_message), dialogMessage());
        assertFalse(activity.isFinishing());

        // A PNG picked on its own returns at once as type 1 with no companion files.
        tap(row("skin.png"));
        Intent skin = result();
        assertEquals(new File(storage, "skin.png").getAbsolutePath(), skin.getStringExtra("fileMain"));
        assertEquals("skin.png", skin.getStringExtra("name"));
        assertEquals(new ArrayList<String>(), skin.getStringArrayListExtra("files"));
        assertEquals(1, skin.getIntExtra("type", -1));

        // A new picker is needed because the previous one has already finished. A .gltf file also
        // returns at once, as type 0.
        activity = Robolectric.setupActivity(SelectPathActivity.class);
        open("scene.gltf");
        assertEquals(0, result().getIntExtra("type", -1));
    }

    @Test
    public void objSetReturnsObjWithMtlAndImage() {
        open("model.obj");
        // Picking the OBJ ticks its slot while the material slot stays crossed. The required-files
        // panel and the accept button appear.
        assertEquals(R.drawable.ic_baseline_check_24, icon(R.id.viewObj));
        assertEquals(R.drawable.ic_baseline_close_24, icon(R.id.viewMtl));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filesRequire).getVisibility());
        assertTrue(((FloatingActionButton) activity.findViewById(R.id.acceptModel)).isOrWillBeShown());
        tap(row("model.mtl"));
        tap(row("wood.png"));
        assertEquals(R.drawable.ic_baseline_check_24, icon(R.id.viewDesign));

        // Companion files come back in the order they were picked: material, then image.
        activity.findViewById(R.id.acceptModel).performClick();
        Intent model = result();
        assertEquals(new File(storage, "model.obj").getAbsolutePath(), model.getStringExtra("fileMain"));
        assertEquals(Arrays.asList(new File(storage, "model.mtl").getAbsolutePath(),
                new File(storage, "wood.png").getAbsolutePath()), model.getStringArrayListExtra("files"));
        assertEquals(0, model.getIntExtra("type", -1));
    }

    @Test
    public void objSetAsksForTheObjAndConfirmsMissingFiles() {
        // Starting the set from the material file means accepting without an OBJ shows a message.
        // Once that is confirmed, the picker stays open.
        open("model.mtl");
        activity.findViewById(R.id.acceptModel).performClick();
        assertEquals(activity.getString(R.string.title_obj_require_message), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());

        tap(row("model.obj"));
        activity.findViewById(R.id.acceptModel).performClick();
        // With OBJ and material but no image, accepting asks to confirm the missing files.
        // Confirming returns what was picked, here only the material as a companion.
        assertEquals(activity.getString(R.string.title_files_require_message), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(new File(storage, "model.mtl").getAbsolutePath()),
                result().getStringArrayListExtra("files"));
    }

    @Test
    public void backAtTheRootsOffersToDropTheSelection() {
        open("model.obj");
        // Three backs climb from the storage folder to the roots. The next back there asks whether
        // to drop the selection instead of leaving.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.title_select_other_message), dialogMessage());
        // Confirming clears the OBJ slot and hides both the panel and the accept button. A further
        // back then finishes the activity.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertEquals(R.drawable.ic_baseline_close_24, icon(R.id.viewObj));
        assertEquals(View.GONE, activity.findViewById(R.id.filesRequire).getVisibility());
        assertTrue(((FloatingActionButton) activity.findViewById(R.id.acceptModel)).isOrWillBeHidden());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
