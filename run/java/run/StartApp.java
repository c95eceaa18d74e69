/*
 * The README's start: the app on a phone under Robolectric. Its gallery is the folder that the
 * property "images" names (each subfolder a gallery folder), copied onto external storage, which
 * the MediaStore stand-in indexes; its database is the JSON file that "firebase.database.file"
 * names. Storage permission is granted, the app starts from its launcher intent, Splash opens
 * HomeScreen, and the texts HomeScreen shows are printed and its window drawn into the PNG that
 * "screenshot" names (target/home.png by default).
 */
package run;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        copy(Paths.get(System.getProperty("images")), Environment.getExternalStorageDirectory().toPath());
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.launch();
        Activity home = Phone.next();
        // Glide loads the previews on its own threads.
        Thread.sleep(1000);
        Phone.idle();
        for (String text : Phone.texts(home.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File(System.getProperty("screenshot", "target/home.png"));
        Phone.screenshot(home, png);
        System.out.println("Window drawn into " + png.getAbsolutePath());
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }
}
