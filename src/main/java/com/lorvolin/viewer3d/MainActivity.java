/*
 * Runs the home screen: a pager with Recent, Shapes and Settings tabs, a banner ad, and a button
 * that leads to the file picker. A button tap checks storage permission, and on Android 11 and
 * later all-files access, before starting SelectPathActivity for a result. A successful result is
 * passed unchanged to ModelActivity, which shows the model. The page-change callbacks hide the
 * button on the Shapes tab, and Back returns to the first tab before leaving.
 */
package com.lorvolin.viewer3d;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorvolin.viewer3d.adapters.AdapterPages;
import com.lorvolin.viewer3d.fragments.Recent;
import com.lorvolin.viewer3d.fragments.Settings;
import com.lorvolin.viewer3d.fragments.Shapes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private FloatingActionButton actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        actionButton = findViewById(R.id.loadModel);
        actionButton.setOnClickListener(this);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        pager = findViewById(R.id.contentData);
        AdapterPages adapter = new AdapterPages(getSupportFragmentManager());
        adapter.addFragment(new Recent(), getString(R.string.text_recent));
        adapter.addFragment(new Shapes(), getString(R.string.text_shapes));
        adapter.addFragment(new Settings(), getString(R.string.text_setting));
        pager.addOnPageChangeListener(this);
        pager.setAdapter(adapter);

        // The tabs are built from the pager's adapter, so the adapter has to be set before this
        // call.
        tabLayout.setupWithViewPager(pager);

        AdView adView = findViewById(R.id.bannerAd);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any OK result that carries data, such as the picker's
        // fileMain, name, files and type extras, is copied as extras into the intent for
        // ModelActivity.
        if (resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, ModelActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // From any other tab, Back animates to Recent (index 0), and only a second Back from there
        // closes the activity.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // On Android 11 (R) and later, storage permission is not enough: without all-files access
        // the user sees a message and is sent to the system settings screen, and the picker does
        // not open on this tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                Toast toast = Toast.makeText(this, R.string.text_access_3d_models, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            } else {
                startActivityForResult(new Intent(this, SelectPathActivity.class), 401);
            }
        } else {
            // 393 tags the permission request; the picker opens only when the permission is
            // already granted at tap time.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 393);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 1 is Shapes, the second fragment added in onCreate.
        if (position == 1) {
            actionButton.hide();
        } else {
            actionButton.show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
