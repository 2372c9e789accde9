/*
 * Keeps a most-recent-first list of opened items in a static list that is read once from a JSON
 * file in the app's internal files directory with Gson. Every change, whether adding, deleting one
 * or clearing all, edits that cached list and then rewrites the whole file from it. Items are
 * matched by their main file path, and createFromIntent rebuilds an item from intent extras.
 */
package com.lorvolin.viewer3d.pojos;

import android.content.Context;
import android.content.Intent;

import com.lorvolin.viewer3d.utils.TextUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ItemRecent {

    private final String name;
    private final String fileMain;
    private final ArrayList<String> files;
    private final int type;

    // Cached list of recent items, loaded lazily from internal storage
    private static List<ItemRecent> mInstance;

    /**
     * The list is assigned before the file is read, so a read or parse failure is only printed and
     * leaves an empty or partly filled list that later calls return without retrying; a missing
     * file also gives an empty list.
     */
    public static List<ItemRecent> getInstance(Context context) {
        try {
            if (mInstance == null) {
                mInstance = new ArrayList<>();

                File internalFile = new File(context.getFilesDir(),
                        TextUtils.FILE_RECENT);

                if (internalFile.exists()) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(internalFile))) {
                        Gson gson = new Gson();
                        ItemRecent[] entries = gson.fromJson(reader, ItemRecent[].class);
                        Collections.addAll(mInstance, entries);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    /**
     * Returns null when there are no extras, name or fileMain is empty, or type is -1; files is
     * not checked and is null when the "files" key is absent.
     */
    public static ItemRecent createFromIntent(Intent intent) throws FileNotFoundException {
        if (intent.getExtras() != null) {
            ArrayList<String> files = intent.getExtras().getStringArrayList("files");
            int type = intent.getExtras().getInt("type", -1);
            String fileMain = intent.getExtras().getString("fileMain", "");
            String name = intent.getExtras().getString("name", "");

            if (!name.isEmpty() && !fileMain.isEmpty() && type != -1) {
                return new ItemRecent(name, fileMain, files, type);
            }
        }
        return null;
    }

    public static void deleteAll(Context context) {
        getInstance(context).clear();
        save(context);
    }

    /**
     * Compares main file paths with equals, so every entry with the same path is removed, not just
     * the passed object.
     */
    public static void deleteFile(Context context, ItemRecent itemToDelete) {
        for (Iterator<ItemRecent> iterator = ItemRecent.getInstance(context).iterator();
             iterator.hasNext();) {
            ItemRecent currentEntry = iterator.next();
            if (currentEntry.getFileMain().equals(itemToDelete.getFileMain())) {
                iterator.remove();
            }
        }
        save(context);
    }

    /**
     * Removing matches before inserting at index 0 moves a reopened item to the front instead of
     * duplicating it, for example [A, B, C] plus B gives [B, A, C].
     */
    public static void addRecent(Context context, ItemRecent item) {
        for (Iterator<ItemRecent> iterator = ItemRecent.getInstance(context).iterator();
             iterator.hasNext();) {
            ItemRecent currentEntry = iterator.next();
            if (currentEntry.getFileMain().equals(item.getFileMain())) {
                iterator.remove();
            }
        }
        ItemRecent.getInstance(context).add(0, item);
        save(context);
    }

    /**
     * Overwrites the file with the JSON array of the whole cached list; an error is only printed,
     * so memory and disk can then differ.
     */
    private static void save(Context context) {
        try {
            File internalFile = new File(context.getFilesDir(),
                    TextUtils.FILE_RECENT);

            FileWriter writer = new FileWriter(internalFile);

            Gson gson = new Gson();
            writer.write(gson.toJson(ItemRecent.getInstance(context)));
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(Context context) {
        return getInstance(context).isEmpty();
    }

    public ItemRecent(String name, String fileMain, ArrayList<String> files, int type) {
        this.type = type;
        this.fileMain = fileMain;
        this.name = name;
        this.files = files;
    }

    public String getFileMain() {
        return fileMain;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    public int getType() {
        return type;
    }
}
