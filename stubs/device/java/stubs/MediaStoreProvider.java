/*
 * Stand-in for the phone's MediaStore (a part of the device, which Robolectric does not bring):
 * a content provider for the "media" authority that answers image queries from the image files
 * really on external storage, as the platform's scanner would index them. Runs and tests set it up
 * with install(); the app itself never names it.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGE_EXTENSIONS = List.of("jpg", "jpeg", "png", "webp", "gif", "bmp");

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * One row per image file, with the columns asked for (DATA, BUCKET_DISPLAY_NAME, DATE_TAKEN
     * from the file's time), in the order that sortOrder ("column [ASC|DESC]") asks for.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), images);
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            Comparator<File> comparator = new Comparator<File>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(File a, File b) {
                    return ((Comparable<Object>) value(a, order[0])).compareTo(value(b, order[0]));
                }
            };
            Collections.sort(images, order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File image : images) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(image, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(File image, String column) {
        switch (column) {
            case MediaStore.MediaColumns.DATA:
                return image.getAbsolutePath();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return image.getParentFile().getName();
            case MediaStore.Images.Media.DATE_TAKEN:
                return image.lastModified();
            default:
                return null;
        }
    }

    /**
     * Like the platform's scanner, leaves out every folder that holds a .nomedia file.
     */
    private static void collect(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, images);
            } else if (IMAGE_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
                images.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
