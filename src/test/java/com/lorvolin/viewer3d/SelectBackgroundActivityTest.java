/*
 * Robolectric tests of the background colour picker, whose red, green and blue seek bars and hex
 * field are expected to stay in step. The colour is stored under "color" in the "DATA" preferences
 * only once the accept button's dialog is confirmed.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundActivityTest {

    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0);
    private SelectBackgroundActivity activity;

    private String hex() {
        return ((EditText) activity.findViewById(R.id.hexText)).getText().toString();
    }

    private int progress(int seekBar) {
        return ((SeekBar) activity.findViewById(seekBar)).getProgress();
    }

    /**
     * Sets the text, then sends a single ENTER key-down, which is what makes the field parse it in
     * these tests.
     */
    private void enter(String text) {
        EditText hexText = activity.findViewById(R.id.hexText);
        hexText.setText(text);
        hexText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void slidersStartFromTheSavedColourAndAcceptSavesTheirs() {
        preferences.edit().putInt("color", 0xff336699).commit();
        activity = Robolectric.setupActivity(SelectBackgroundActivity.class);
        // The seek bars start from the saved colour's channels: the green channel of 0xff336699 is
        // 0x66.
        assertEquals(0x66, progress(R.id.seekbarG));
        ((SeekBar) activity.findViewById(R.id.seekbarR)).setProgress(16);
        ((SeekBar) activity.findViewById(R.id.seekbarG)).setProgress(32);
        ((SeekBar) activity.findViewById(R.id.seekbarB)).setProgress(48);
        // Setting the bars to 16, 32 and 48 gives channels 0x10, 0x20 and 0x30, shown with full
        // alpha as "#ff102030".
        assertEquals("#ff102030", hex());

        activity.findViewById(R.id.acceptColor).performClick();
        // The accept click alone only opens a dialog. The stored colour changes only after the
        // positive button and a looper idle.
        assertEquals(0xff336699, preferences.getInt("color", -1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xff102030, preferences.getInt("color", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hexFieldParsesWithOrWithoutHashAndBadTextGivesWhite() {
        activity = Robolectric.setupActivity(SelectBackgroundActivity.class);
        // With nothing saved, the field starts as opaque white.
        assertEquals("#ffffffff", hex());
        enter("#ff0000");
        assertEquals(255, progress(R.id.seekbarR));
        assertEquals(0, progress(R.id.seekbarG));
        // Six hex digits without "#" are read the same as with it, and the field is rewritten with
        // the "ff" alpha prefix.
        enter("00ff00");
        assertEquals(0, progress(R.id.seekbarR));
        assertEquals(255, progress(R.id.seekbarG));
        assertEquals("#ff00ff00", hex());
        // Text that cannot be parsed resets the colour to white, which is why blue goes to 255.
        enter("green!");
        assertEquals("#ffffffff", hex());
        assertEquals(255, progress(R.id.seekbarB));

        // Leaving through the finish button stores nothing under "color".
        activity.findViewById(R.id.finishEdit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(preferences.contains("color"));
    }
}
