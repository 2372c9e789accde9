/*
 * Shows the recently opened models as a list, with a type icon or a live preview in each row, and
 * reports taps and long presses on a row to an OnClickRecent listener. The rows come from the list
 * that ItemRecent.getInstance returns. update() reads the preview preference again and redraws
 * every row. onBindViewHolder picks the icon from the item's type. When previews are on and the
 * main file still exists, it then swaps the icon for one of three views: Object3dView,
 * Character3dView or a plain image.
 */
package com.lorvolin.viewer3d.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.R;
import com.lorvolin.viewer3d.interfaces.OnClickRecent;
import com.lorvolin.viewer3d.model.Character3dView;
import com.lorvolin.viewer3d.model.Object3dView;
import com.lorvolin.viewer3d.pojos.ItemRecent;

import java.io.File;
import java.util.List;

public class AdapterRecent extends RecyclerView.Adapter<AdapterRecent.ViewHolder> {

    private final OnClickRecent listener;
    private final List<ItemRecent> items;
    private final Context context;
    /**
     * Copy of the "key_load_models_preview" preference. It stays false until update() is called,
     * so rows show only icons before then.
     */
    private boolean loadMiniature;

    public AdapterRecent(Context context, OnClickRecent listener) {
        this.context = context;
        this.loadMiniature = false;
        this.listener = listener;
        // Holds the list object that ItemRecent returns, so getItemCount and binding follow
        // whatever that list holds.
        this.items = ItemRecent.getInstance(context);
    }

    /**
     * Reads the preference on each call and rebinds all rows, so turning previews on or off shows
     * up without recreating the adapter.
     */
    public void update() {
        loadMiniature = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_load_models_preview", false);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {
        h.title.setText(items.get(pos).getName());
        h.containFiles.setText(items.get(pos).getFileMain());
        h.itemView.setOnClickListener(v -> listener.onClick(items.get(pos)));
        h.itemView.setOnLongClickListener(v -> {
            listener.onLongClick(items.get(pos));
            return true;
        });

        // Types 0, 1 and 2 each set the same drawable on the title's end side and in imageView.
        // Any other type leaves both as they were.
        if (items.get(pos).getType() == 0) {
            h.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_3d, 0);
            h.imageView.setImageResource(R.drawable.ic_3d);
        }
        else if (items.get(pos).getType() == 1) {
            h.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_minecraft, 0);
            h.imageView.setImageResource(R.drawable.ic_minecraft);
        } else if (items.get(pos).getType() == 2) {
            h.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_icon, 0);
            h.imageView.setImageResource(R.drawable.ic_icon);
        }

        // A preview is drawn only when the setting is on and the main file is on disk. Otherwise
        // the icon branch below runs.
        if (loadMiniature && new File(items.get(pos).getFileMain()).exists()) {
            // All three preview views are hidden first because the holder may be recycled from a
            // row of another type. Exactly one is shown again below.
            h.character3dView.setVisibility(View.GONE);
            h.object3dView.setVisibility(View.GONE);
            h.imageView.setVisibility(View.GONE);

            if (items.get(pos).getType() == 0) {
                h.object3dView.setVisibility(View.VISIBLE);

                // Files from getFiles go to loadMaterial as an array before the object loads,
                // except when the name ends in ".g".
                if (!items.get(pos).getName().endsWith(".g"))
                    h.object3dView.loadMaterial(items.get(pos).getFiles().toArray(new String[0]));
                h.object3dView.loadObject(new File(items.get(pos).getFileMain()), false);
            } else if (items.get(pos).getType() == 1) {
                h.character3dView.setVisibility(View.VISIBLE);
                // For type 1 the main file is decoded as a bitmap and handed to the character view
                // as its skin.
                h.character3dView.loadSkin(BitmapFactory.decodeFile(items.get(pos).getFileMain()), false);
            } else {
                h.imageView.setVisibility(View.VISIBLE);
                // Takes the first entry of getFiles as the image URI, so this path needs getFiles
                // to hold at least one entry.
                h.imageView.setImageURI(Uri.parse(items.get(pos).getFiles().get(0)));
            }
        } else {
            h.character3dView.setVisibility(View.GONE);
            h.object3dView.setVisibility(View.GONE);
            h.imageView.setVisibility(View.VISIBLE);
            // In icon mode the title's end drawable set above is cleared, so the type icon shows
            // only in imageView. In preview mode the title keeps it.
            h.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        Character3dView character3dView;
        Object3dView object3dView;
        ImageView imageView;
        TextView title, containFiles;

        public ViewHolder(@NonNull View v) {
            super(v);
            character3dView = v.findViewById(R.id.character3dView);
            object3dView = v.findViewById(R.id.object3dView);
            imageView = v.findViewById(R.id.imageView);
            title = v.findViewById(R.id.titleRecent);
            containFiles = v.findViewById(R.id.containFiles);
        }
    }
}
