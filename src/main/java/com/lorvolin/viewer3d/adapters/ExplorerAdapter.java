/*
 * File browser adapter that starts on a list of storage roots and then shows the contents of one
 * directory at a time. Folders come first, then files, each group sorted by ComparatorFileAZ. The
 * constructor turns the app's external files dirs into storage roots and shows them. updateItems
 * replaces the listing and reports the count to the listener. backDirectory walks up parent by
 * parent until it reaches the first directory opened from the roots, and the next call returns to
 * the root list. A tap passes the File to the listener, which decides whether to call updateItems.
 */
package com.lorvolin.viewer3d.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.R;
import com.lorvolin.viewer3d.comparators.ComparatorFileAZ;
import com.lorvolin.viewer3d.interfaces.ListenerExplorer;
import com.lorvolin.viewer3d.utils.DateUtils;
import com.lorvolin.viewer3d.utils.NameUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerAdapter.ViewHolder> {

    /**
     * Rows being shown: the storage roots, or the current directory's folders followed by its
     * files.
     */
    private final ArrayList<File> items = new ArrayList<>();
    /**
     * Fixed after construction and used to restore the root list on back.
     */
    private final ArrayList<File> storages = new ArrayList<>();

    private final ListenerExplorer listener;
    private final String mimePrefix;
    /**
     * Null while the storage list is shown. Otherwise it holds the first directory opened from
     * that list, and backing out of it returns to the storages rather than its parent.
     */
    private String initialPath;
    public File currentPath;

    /**
     * Example: with initialPath "/storage/emulated/0" and currentPath ".../0/Download", one call
     * lists "/storage/emulated/0". The next call matches initialPath and shows the storages again.
     * Any exception is swallowed and leaves the view as it was.
     */
    public void backDirectory(Context context) {
        try {
            if (initialPath == null)
                return;

            if (currentPath.getAbsolutePath().equals(initialPath)) {
                initialPath = null;
                items.clear();
                items.addAll(storages);
                notifyDataSetChanged();
                listener.storages();
            } else {
                File file = currentPath.getParentFile();
                if (file != null) updateItems(context, file);
            }
        } catch (Exception ignored) { }
    }

    public void updateItems(Context context, File path) {
        items.clear();
        currentPath = path;
        ArrayList<File> files = new ArrayList<>();
        // listFiles gives null for an unreadable path or a non-directory. The result is then an
        // empty listing, but currentPath still moves to it.
        File[] listFiles = path.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isFile()) {
                    String type = NameUtils.getMimeType(context, file);
                    // When mimePrefix is set, the MIME type must start with it, e.g. "image/" keeps
                    // "image/png". Folders are never filtered.
                    if (mimePrefix != null) {
                        if (type.startsWith(mimePrefix))
                            files.add(file);
                    } else files.add(file);
                } else items.add(file);
            }
        }

        // Only the first directory opened after the storage list becomes the root for
        // backDirectory.
        if (initialPath == null) initialPath = path.getAbsolutePath();
        Collections.sort(items, new ComparatorFileAZ());
        Collections.sort(files, new ComparatorFileAZ());
        // Folders are added to items during the scan and files are added after both sorts, so all
        // folders come before any file.
        items.addAll(files);
        notifyDataSetChanged();
        // The count given to the listener includes folders and only the files that passed the MIME
        // filter.
        listener.onChangeDirectory(items.size());
    }

    public ExplorerAdapter(Context context, ListenerExplorer listener, String mimePrefix) {
        this.mimePrefix = mimePrefix;
        this.listener = listener;

        // The storage root lies four levels above each app-specific external files dir
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        for (File file : files) {
            // A volume that isn't mounted gives null. All four parents must exist; a directory
            // too close to the root is skipped.
            if (file != null && file.getParentFile() != null && file.getParentFile().getParentFile() != null && file.getParentFile().getParentFile().getParentFile() != null) {
                // Example: "/storage/emulated/0/Android/data/<package>/files" goes up four levels
                // to "/storage/emulated/0".
                File f = file.getParentFile().getParentFile().getParentFile().getParentFile();
                if (f != null) {
                    storages.add(f);
                    items.add(f);
                }
            }
        }

        // The listener learns that the storage list is showing as soon as the adapter is built.
        listener.storages();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_explorer, parent, false));
    }

    /**
     * The none flag chooses zero padding for image thumbnails and 8dp on every side for the folder
     * icon.
     */
    private void setPaddings(ImageView imageView, boolean none) {
        if (none) imageView.setPadding(0, 0, 0, 0);
        else {
            int padding = Math.round(paddings(imageView.getContext()));
            imageView.setPadding(padding, padding, padding, padding);
        }
    }

    // 8dp in pixels
    private float paddings(Context context) {
        // densityDpi / DENSITY_DEFAULT (160) is the dp scale. At 480 dpi: 3 × 8 = 24 px.
        return (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * 8;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int i) {
        h.title.setText(items.get(i).getName());
        // Clips the drawn image to the view's outline so thumbnails follow the shape of its
        // background.
        h.icon.setClipToOutline(true);
        if (items.get(i).isFile()) {
            // Each branch sets both padding and color filter, because a recycled holder keeps
            // whatever the other branch left there.
            setPaddings(h.icon, true);
            h.icon.setColorFilter(Color.TRANSPARENT);
            // Glide loads the File itself as the thumbnail.
            Glide.with(h.itemView).load(items.get(i)).into(h.icon);
        } else {
            setPaddings(h.icon, false);
            h.icon.setColorFilter(Color.parseColor("#1c1c1c"));
            h.icon.setImageResource(R.drawable.ic_folder_outline);
        }
        h.itemView.setOnClickListener(v -> {
            // The listener runs 60 ms after the tap with the file read at the tap, as the list
            // may have changed by then.
            File file = items.get(i);
            v.postDelayed(() -> listener.onClick(file),
                60);
        });

        // The subtitle is the item's lastModified time in milliseconds, formatted by DateUtils
        // with the row view.
        h.description.setText(DateUtils.getDate(h.itemView, items.get(i).lastModified()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title, description;

        public ViewHolder(@NonNull View v) {
            super(v);
            icon = v.findViewById(R.id.imageIcon);
            title = v.findViewById(R.id.titleItem);
            description = v.findViewById(R.id.descriptionItem);
        }
    }
}
