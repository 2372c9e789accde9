/*
 * Browses storage through ExplorerAdapter, which is given this activity as its ListenerExplorer.
 * storages() sets and onChangeDirectory() clears the inStorages flag that decides what Back does.
 * onClick(File) either returns a single file at once or builds an OBJ selection in the obj, mtl
 * and design fields, marking each label with a check icon. Each result goes into the one intent
 * field as fileMain, name, files and type extras and is returned with RESULT_OK before the
 * activity finishes.
 */
package com.lorvolin.viewer3d;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.adapters.ExplorerAdapter;
import com.lorvolin.viewer3d.interfaces.ListenerExplorer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

/**
 * File picker that returns a model path to the caller. .glb, .gltf and, outside an OBJ selection,
 * .png return at once. An OBJ model is gathered from .obj, .mtl and an image, then returned through
 * the accept button.
 */
public class SelectPathActivity extends AppCompatActivity implements ListenerExplorer, View.OnClickListener {

    private RecyclerView recyclerView;
    private ExplorerAdapter adapter;
    private FloatingActionButton actionButton;
    /**
     * True while the storage roots are listed rather than a directory; false until storages()
     * runs.
     */
    private boolean inStorages;
    private TextView viewObj, viewMtl, viewDesign;
    private File mtl = null;
    private File obj = null;
    private File design = null;
    /**
     * One intent is reused for the result; putExtra replaces any earlier value under the same key.
     */
    private Intent intent;
    /**
     * Set by the first .obj or .mtl. While true, a .png becomes the model's image instead of a
     * result, and Back at the storage list goes to dialogRemoveSelect.
     */
    private boolean selectModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_path);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        intent = new Intent();
        viewDesign = findViewById(R.id.viewDesign);
        viewMtl = findViewById(R.id.viewMtl);
        viewObj = findViewById(R.id.viewObj);
        actionButton = findViewById(R.id.acceptModel);
        adapter = new ExplorerAdapter(this, this, null);
        recyclerView = findViewById(R.id.recyclerPaths);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        actionButton.setOnClickListener(this);
        // Hidden until an .obj or .mtl starts a selection.
        actionButton.hide();

        AdView adView = findViewById(R.id.bannerAd);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Inside a directory Back moves up one level. At the storage list it asks before dropping
        // a selection in progress, and only otherwise closes without a result.
        if (!inStorages) {
            adapter.backDirectory(this);
        } else if (selectModel) {
            dialogRemoveSelect();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void storages() {
        inStorages = true;
    }

    @Override
    public void onClick(File file) {
        if (file.isDirectory()) {
            adapter.updateItems(this, file);
        } else {
            String name = file.getName();
            // .glb and .gltf end the picker even while an OBJ selection is in progress; a .png does
            // only outside one, as inside it is the model's image. The files list is empty for them.
            if ((name.endsWith(".png") && !selectModel)
                    || name.endsWith(".glb")
                    || name.endsWith(".gltf")) {
                ArrayList<String> files = new ArrayList<>();
                intent.putExtra("fileMain", file.getAbsolutePath());
                intent.putExtra("name", name);
                intent.putExtra("files", files);
                // ModelActivity shows type 0 in the object view and type 1 in the character view.
                if (name.endsWith(".glb") || name.endsWith(".gltf")) {
                    intent.putExtra("type", 0);
                } else if (name.endsWith(".png")) {
                    intent.putExtra("type", 1);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else if (name.endsWith(".obj") && !selectModel) {
                selectModel = true;
                obj = file;
                viewObj.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_24, 0, 0, 0);
                findViewById(R.id.filesRequire).setVisibility(View.VISIBLE);
                actionButton.show();
            } else if (name.endsWith(".mtl") && !selectModel) {
                selectModel = true;
                mtl = file;
                viewMtl.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_24, 0, 0, 0);
                findViewById(R.id.filesRequire).setVisibility(View.VISIBLE);
                actionButton.show();
            } else if (selectModel) {
                if (name.endsWith(".obj")) {
                    obj = file;
                    viewObj.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_24, 0, 0, 0);
                } else if (name.endsWith(".mtl")) {
                    mtl = file;
                    viewMtl.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_24, 0, 0, 0);
                } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                    design = file;
                    viewDesign.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_24, 0, 0, 0);
                }
            } else {
                // Outside a selection any other file, a .jpg included, is reported as unsupported.
                dialogNotSupport();
            }
        }
    }

    /**
     * obj must be non-null here; the only calls come after onClick(View) has checked it. files
     * holds the .mtl path and then the image path, each only if picked, so obj plus mtl gives a
     * one-entry list.
     */
    private void action() {
        ArrayList<String> files = new ArrayList<>();
        if (mtl != null) files.add(mtl.getAbsolutePath());
        if (design != null) files.add(design.getAbsolutePath());
        intent.putExtra("fileMain", this.obj.getAbsolutePath());
        intent.putExtra("name", this.obj.getName());
        intent.putExtra("files", files);
        intent.putExtra("type", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // With all three files the selection is sent at once. If only some are missing the user is
        // warned and may still send it, and without an .obj nothing is sent.
        if (obj != null) {
            if (mtl != null && design != null) {
                action();
            } else {
                dialogFilesRequire();
            }
        } else {
            dialogObjRequire();
        }
    }

    /**
     * Exit closes the picker with no result. Accept clears the selection, resets every label to
     * the close icon and hides the accept button, so browsing goes on; Cancel keeps the selection.
     */
    private void dialogRemoveSelect() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.title_select_other);
        builder.setMessage(R.string.title_select_other_message);
        builder.setNeutralButton(R.string.text_exit, (dialogInterface, i) -> {
            finish();
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_accept, (dialogInterface, i) -> {
            mtl = null;
            obj = null;
            design = null;
            selectModel = false;
            actionButton.hide();

            selectModel = false;
            viewObj.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_close_24, 0, 0, 0);
            viewMtl.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_close_24, 0, 0, 0);
            viewDesign.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_close_24, 0, 0, 0);
            findViewById(R.id.filesRequire).setVisibility(View.GONE);
        });
        builder.show();
    }

    /**
     * Accept sends the incomplete selection through action(); Cancel goes back to browsing.
     */
    private void dialogFilesRequire() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.title_files_require);
        builder.setMessage(R.string.title_files_require_message);
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_accept, (dialogInterface, i) -> action());
        builder.show();
    }

    private void dialogObjRequire() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.title_obj_require);
        builder.setMessage(R.string.title_obj_require_message);
        builder.setPositiveButton(R.string.text_accept, null);
        builder.show();
    }

    private void dialogNotSupport() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.title_not_support);
        builder.setMessage(R.string.title_not_support_message);
        builder.setPositiveButton(R.string.text_accept, null);
        builder.show();
    }

    @Override
    public void onChangeDirectory(int count) {
        recyclerView.scrollToPosition(0);
        inStorages = false;
        if (count == 0) {
            findViewById(R.id.itemsEmpty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.itemsEmpty).setVisibility(View.GONE);
        }
    }
}
