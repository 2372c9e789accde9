/*
 * Finds display names, MIME types and FileProvider content URIs for files the app opens. File
 * paths are turned into content URIs with the authority read from a string resource, and MIME type
 * lookup goes by the URI scheme.
 */
package com.lorvolin.viewer3d.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lorvolin.viewer3d.R;

import java.io.File;

public class NameUtils {

    /**
     * Returns the provider's display name from the first row, or "" when the query yields no
     * cursor, no row or no display-name column.
     */
    public static String getName(ContentResolver contentResolver, Uri uri) {
        Cursor returnCursor = contentResolver.query(uri, null, null, null, null);
        if (returnCursor != null) {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            String name = nameIndex >= 0 && returnCursor.moveToFirst() ? returnCursor.getString(nameIndex) : "";
            returnCursor.close();
            return name;
        }
        return "";
    }

    /**
     * FileProvider throws IllegalArgumentException when the file lies outside the paths configured
     * for that authority.
     */
    public static String getMimeType(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context,
                context.getString(R.string.file_provider_authority), file);
        return getMimeType(context, uri);
    }

    /**
     * Content URIs ask the ContentResolver; any other scheme looks up the lowercased extension
     * taken from the URI string. The result is null when there is no scheme or no known type.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (uri.getScheme() != null) {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                        .toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
            }
        }
        return mimeType;
    }

    /**
     * Uses the same authority as getMimeType(File), so the URI it returns matches the one that
     * method resolves.
     */
    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context,
                context.getString(R.string.file_provider_authority), new File(path));
    }
}
