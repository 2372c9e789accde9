/*
 * Shows one model full screen, chosen from the launching intent. An ItemRecent built from the
 * extras picks the object view (type 0, a model with optional material files) or the character
 * view (type 1, a skin image). Plain extras with typeShape draw a built-in cube or pyramid
 * instead. Both views report loading through one shared listener that shows and hides a progress
 * view. The background and status bar take the color saved under "color" by
 * SelectBackgroundActivity.
 */
package com.lorvolin.viewer3d;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvolin.viewer3d.interfaces.OnCompleteInit3d;
import com.lorvolin.viewer3d.model.Character3dView;
import com.lorvolin.viewer3d.model.Object3dView;
import com.lorvolin.viewer3d.pojos.ItemRecent;
import com.lorvolin.viewer3d.utils.NameUtils;
import com.lorvolin.viewer3d.utils.TextUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;

public class ModelActivity extends AppCompatActivity implements View.OnClickListener {

    private Handler mHandler;

    /**
     * Both 3D views share this listener; each callback posts to mHandler, so the visibility change
     * runs on the looper captured in onCreate even when a view reports from another thread.
     */
    private final OnCompleteInit3d listener = new OnCompleteInit3d() {
        @Override
        public void onStart() {
            mHandler.post(() -> findViewById(R.id.loading3d).setVisibility(View.VISIBLE));
        }

        @Override
        public void onComplete() {
            mHandler.post(() -> findViewById(R.id.loading3d).setVisibility(View.GONE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        // Must exist before any load below starts, because the listener's callbacks use mHandler.
        mHandler = new Handler(Looper.myLooper());
        findViewById(R.id.finishModel).setOnClickListener(this);
        Character3dView character3dView = findViewById(R.id.character3dView);
        Object3dView object3dView = findViewById(R.id.object3dView);
        object3dView.setListener(listener);
        character3dView.setListener(listener);

        try {
            ItemRecent itemRecent = ItemRecent.createFromIntent(getIntent());
            if (itemRecent != null) {
                if (itemRecent.getType() == 0) {
                    object3dView.setVisibility(View.VISIBLE);
                    // The material files from the files extra are loaded before the object unless
                    // the name ends in ".g". For a .glb or .gltf pick the picker sends an empty
                    // list, so a zero-length array is passed.
                    if (!itemRecent.getName().endsWith(".g")) {
                        object3dView.loadMaterial(itemRecent.getFiles().toArray(new String[0]));
                    }
                    object3dView.loadObject(new File(itemRecent.getFileMain()), true);
                } else if (itemRecent.getType() == 1) {
                    Uri uri = NameUtils.getUri(this, itemRecent.getFileMain());
                    character3dView.setVisibility(View.VISIBLE);
                    character3dView.loadSkin(uri, true);
                }
                // Loading reports a missing file only in the log, so it is recorded too.
                ItemRecent.addRecent(this, itemRecent);
            } else if (getIntent().getExtras() != null) {
                object3dView.setVisibility(View.VISIBLE);
                // typeShape 0 draws a cube and 1 a pyramid; any other value leaves the object view
                // visible but empty.
                int type = getIntent().getExtras().getInt("typeShape", 0);
                switch (type) {
                    case 0:
                        object3dView.loadCube();
                        break;
                    case 1:
                        object3dView.loadPyramid();
                        break;
                }
            } else {
                // With no extras at all there is nothing to show; updateBackground still runs,
                // since finish() does not leave this method.
                finish();
            }
            updateBackground();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AdView adView = findViewById(R.id.bannerAd);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void updateBackground() {
        SharedPreferences preferences = getSharedPreferences(TextUtils.DATA, MODE_PRIVATE);
        // Opaque white is used until a color is saved.
        int color = preferences.getInt("color", Color.WHITE);
        RelativeLayout layout = findViewById(R.id.backgroundModel);
        Window window = getWindow();
        layout.setBackgroundColor(color);
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        // finishModel is the only view given this listener.
        finish();
    }

}
