package com.sollalor.wasticker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import run.Phone;
import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with storage permission granted, an empty database and the MediaStore stand-in over
 * external storage. The app's static state that outlives one run is reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class AppTest {
    @Before
    public void phone() throws IOException {
        GalleryDetails.isSecondTime = false;
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        database("");
    }

    /**
     * A database of the given nodes and, unless they hold one, an AndroidUpdate node without an
     * update (the app reads that node on every start).
     */
    static void database(String nodes) throws IOException {
        File file = File.createTempFile("database", ".json");
        Files.writeString(file.toPath(), nodes.contains("AndroidUpdate") ? "{" + nodes + "}" : "{" + (nodes.isEmpty() ? "" : nodes + ", ") + "\"AndroidUpdate\": {\"dialot_title\": \"Update\","
                + " \"message_title\": \"A new version\", \"noButtonText\": \"Later\", \"yesButtonText\": \"Update now\","
                + " \"isForceUpdate\": \"false\", \"isUpdate\": \"false\", \"versionCode\": \"1\"}}");
        System.setProperty("firebase.database.file", file.getPath());
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Writes a real JPEG image of the given size; time orders the gallery, newest first.
     */
    static File image(String path, int width, int height, long time) throws IOException {
        File file = storage(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb((int) time % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time * 1000);
        return file;
    }

    static HomeScreen home() {
        return (HomeScreen) Phone.start(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
    }

    static View row(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
