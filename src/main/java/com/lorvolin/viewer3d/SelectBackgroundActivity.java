/*
 * Lets the user pick the viewer's background color with three 0–255 sliders for red, green and
 * blue or by typing a hex code, and previews it live on the layout and status bar. The working
 * value lives in the color field. Moving a slider rebuilds it as opaque ARGB and rewrites the hex
 * text; Enter in the text field parses it and moves the sliders. The accept button saves it under
 * "color" in the preferences file ModelActivity reads, and the close button leaves without saving.
 */
package com.lorvolin.viewer3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvolin.viewer3d.utils.TextUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SelectBackgroundActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, View.OnKeyListener {

    private SeekBar seekBarR, seekBarG, seekBarB;
    private EditText hexText;
    /**
     * Working color as a packed ARGB int; it starts from the saved value, or opaque white when
     * none was saved.
     */
    private int color;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);
        findViewById(R.id.finishEdit).setOnClickListener(view -> finish());
        findViewById(R.id.acceptColor).setOnClickListener(this);
        hexText = findViewById(R.id.hexText);
        hexText.setOnKeyListener(this);
        preferences = getSharedPreferences(TextUtils.DATA, MODE_PRIVATE);
        color = preferences.getInt("color", Color.WHITE);
        seekBarR = findViewById(R.id.seekbarR);
        seekBarG = findViewById(R.id.seekbarG);
        seekBarB = findViewById(R.id.seekbarB);
        // The sliders are filled before their listeners are attached. Otherwise each setProgress
        // would call onProgressChanged and rebuild color from sliders that are only partly
        // updated.
        updateSeekbars();
        seekBarR.setOnSeekBarChangeListener(this);
        seekBarG.setOnSeekBarChangeListener(this);
        seekBarB.setOnSeekBarChangeListener(this);

        AdView adView = findViewById(R.id.bannerAd);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void updateSeekbars() {
        // toHexString keeps the alpha byte, so opaque white shows as "#ffffffff" and 0xFFFF0000 as
        // "#ffff0000".
        hexText.setText("#" + Integer.toHexString(color));
        seekBarR.setProgress(Color.red(color));
        seekBarG.setProgress(Color.green(color));
        seekBarB.setProgress(Color.blue(color));
        updateBackground();
    }

    private void updateBackground() {
        RelativeLayout layout = findViewById(R.id.backgroundModel);
        Window window = getWindow();
        layout.setBackgroundColor(color);
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Alpha is forced to 255 here, so moving any slider after entering "#80ff0000" makes that
        // color opaque. Example: R 255, G 128, B 0 gives 0xFFFF8000, shown as "#ffff8000".
        color = Color.argb(255, seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
        hexText.setText("#" + Integer.toHexString(color));
        updateBackground();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.title_save_color);
        builder.setMessage(R.string.title_save_message);
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_accept, (dialogInterface, i) -> {
            SharedPreferences.Editor editor = preferences.edit();
            // The color is saved only on Accept; Cancel closes the dialog and editing goes on.
            editor.putInt("color", color);
            editor.apply();
            finish();
        });
        builder.show();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // The listeners are detached while updateSeekbars moves the sliders, so
                // onProgressChanged cannot overwrite the parsed color or drop its alpha.
                seekBarR.setOnSeekBarChangeListener(null);
                seekBarG.setOnSeekBarChangeListener(null);
                seekBarB.setOnSeekBarChangeListener(null);
                try {
                    String colorStr = hexText.getText().toString();
                    // parseColor takes "#RRGGBB" or "#AARRGGBB"; a missing "#" is added, so
                    // "ff8000" becomes "#ff8000", which is 0xFFFF8000.
                    if (colorStr.startsWith("#")) {
                        color = Color.parseColor(colorStr);
                    } else {
                        color = Color.parseColor("#" + colorStr);
                    }
                } catch (Exception e) {
                    // Any unparsable text resets the color to opaque white.
                    color = Color.WHITE;
                }
                updateSeekbars();
                seekBarR.setOnSeekBarChangeListener(this);
                seekBarG.setOnSeekBarChangeListener(this);
                seekBarB.setOnSeekBarChangeListener(this);
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
                // Enter is consumed here; every other key returns false, so the text field handles
                // it as usual.
                return true;
        }
        return false;
    }

}
