/*
 * Settings screen built from R.xml.layout_settings, with click handlers added to three entries.
 * One opens the background picker, one opens the app's store page, and one clears the recent list
 * with a short toast. Each handler returns true to mark the click as handled.
 */
package com.lorvolin.viewer3d.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lorvolin.viewer3d.R;
import com.lorvolin.viewer3d.SelectBackgroundActivity;
import com.lorvolin.viewer3d.pojos.ItemRecent;

public class Settings extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.layout_settings, rootKey);

        // findPreference returns null when a key isn't in the XML, so each handler below is
        // attached only if its entry exists.
        Preference selectBackground = findPreference("key_select_background"),
                rateApp = findPreference("key_rate_app"),
                clearRecent = findPreference("key_clear_recent");

        if (selectBackground != null) {
            selectBackground.setOnPreferenceClickListener(item -> {
                Intent intent = new Intent(item.getContext(), SelectBackgroundActivity.class);
                startActivity(intent);
                return true;
            });
        }

        if (rateApp != null) {
            rateApp.setOnPreferenceClickListener(item -> {
                // The store page address ends with the running app's own package name.
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + item.getContext().getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            });
        }

        if (clearRecent != null) {
            clearRecent.setOnPreferenceClickListener(item -> {
                // The Recent fragment shows the emptied list the next time it resumes, because it
                // reloads in onResume.
                ItemRecent.deleteAll(item.getContext());
                Toast.makeText(item.getContext(), R.string.text_cleaned, Toast.LENGTH_SHORT).show();
                return true;
            });
        }
    }
}
