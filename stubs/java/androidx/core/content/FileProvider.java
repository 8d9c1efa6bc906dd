// Stand-in for androidx FileProvider (the AAR is not served here): content:// Uris for files under the app's files and external files dirs.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    // Uri path: /files/<path under getFilesDir()> or /external/<path under getExternalFilesDir(null)>
    private static final String[] ROOTS = {"files", "external"};

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (String name : ROOTS) {
                File root = root(context, name);
                String prefix = root == null ? null : root.getCanonicalPath() + "/";
                if (prefix != null && path.startsWith(prefix)) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(name)
                            .appendEncodedPath(Uri.encode(path.substring(prefix.length()), "/")).build();
                }
            }
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    private static File root(Context context, String name) {
        return ROOTS[0].equals(name) ? context.getFilesDir() : ROOTS[1].equals(name) ? context.getExternalFilesDir(null) : null;
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        int slash = path.indexOf('/', 1);
        File root = slash < 0 ? null : root(getContext(), path.substring(1, slash));
        try {
            File file = new File(root, path.substring(slash + 1)).getCanonicalFile();
            if (root != null && file.getPath().startsWith(root.getCanonicalPath() + "/")) {
                return file;
            }
        } catch (IOException ignored) {
        }
        throw new FileNotFoundException("Failed to find configured root for " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = OpenableColumns.DISPLAY_NAME.equals(projection[i]) ? file.getName()
                    : OpenableColumns.SIZE.equals(projection[i]) ? (Object) file.length() : null;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
