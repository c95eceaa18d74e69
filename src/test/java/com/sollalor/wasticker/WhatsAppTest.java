package com.sollalor.wasticker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollalor.wasticker.Constant.Constants;
import com.sollalor.wasticker.WhatsAppContent.StickerPack;
import com.sollalor.wasticker.WhatsAppContent.WhitelistCheck;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.WhatsAppStandIn;

import static com.sollalor.wasticker.StickerSelectionTest.cell;
import static com.sollalor.wasticker.StickerSelectionTest.done;
import static com.sollalor.wasticker.StickerSelectionTest.pick;
import static com.sollalor.wasticker.StickerSelectionTest.select;
import static com.sollalor.wasticker.StickerSelectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class WhatsAppTest extends AppTest {
    private static final String PROVIDER = "content://com.sollalor.wasticker.stickercontentprovider/";

    private static JsonArray packs() throws IOException {
        return JsonParser.parseString(Files.readString(storage("WASticker/content.json").toPath())).getAsJsonObject().getAsJsonArray("sticker_packs");
    }

    /**
     * Returns one string per row, in the provider's order. getColumnIndexOrThrow fails the test if
     * the cursor lacks the column, and try-with-resources closes the cursor.
     */
    private static List<String> column(String uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(PROVIDER + uri), null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    private static void contentFile(String json) throws IOException {
        // The folder is created first because Files.writeString does not create missing parent
        // directories.
        storage("WASticker").mkdirs();
        Files.writeString(storage("WASticker/content.json").toPath(), json);
    }

    @Test
    public void addWritesContentJsonAndWhatsAppTakesThePackThenAddMoreGrowsIt() throws Exception {
        WhatsAppStandIn.install();
        for (int i = 1; i <= 6; i++) {
            image("My Pics/m" + i + ".jpg", 120, 90, i);
        }
        StickerSelection selection = select(0);
        pick(selection, 0, 1, 2);
        GalleryDetails details = done(selection);
        details.findViewById(R.id.btn_add).performClick();
        JsonObject pack = packs().get(0).getAsJsonObject();
        // The folder name "My Pics" gives the identifier "MyPics", with the space dropped.
        assertEquals("MyPics", pack.get("identifier").getAsString());
        assertEquals("tray.png", pack.get("tray_image_file").getAsString());
        assertEquals("m6.webp", pack.getAsJsonArray("stickers").get(0).getAsJsonObject().get("image_file").getAsString());
        assertTrue(WhatsAppStandIn.takeAddIntent(details));
        assertEquals(List.of("tray.png", "m6.webp", "m5.webp", "m4.webp"),
                WhatsAppStandIn.added.get("com.sollalor.wasticker.stickercontentprovider/MyPics"));

        selection = select(0);
        // Reopening a folder that already has a pack switches the Done label to "Add More" and
        // shows how many of its images are in the pack.
        assertEquals("Add More", text(selection, R.id.tv_done));
        assertEquals("You have already added 3 images from this folder", text(selection, R.id.tv_warning));
        // Cells 0 to 2 (m6, m5, m4) are marked as added, and cell 3 (m3) is not.
        assertTrue(cell(selection, 2).findViewById(R.id.rel_selected).isShown());
        assertFalse(cell(selection, 3).findViewById(R.id.rel_selected).isShown());
        // Un-marking m6 drops it from the pack, so the count falls from 3 to 2.
        cell(selection, 0).findViewById(R.id.rel_added).performClick();
        assertFalse(cell(selection, 0).findViewById(R.id.rel_selected).isShown());
        assertEquals("You have already added 2 images from this folder", text(selection, R.id.tv_warning));
        pick(selection, 3, 4, 5);
        details = done(selection);
        details.findViewById(R.id.btn_add).performClick();
        // content.json now holds two entries with the identifier MyPics, while the provider joins
        // them into one sticker list with the new picks m3, m2, m1 ahead of m5, m4.
        assertEquals(2, packs().size());
        assertTrue(WhatsAppStandIn.takeAddIntent(details));
        assertEquals(List.of("m3.webp", "m2.webp", "m1.webp", "m5.webp", "m4.webp"), column("stickers/MyPics", "sticker_file_name"));

        image("Other/o1.jpg", 40, 40, 11);
        image("Other/o2.jpg", 40, 40, 12);
        image("Other/o3.jpg", 40, 40, 13);
        // The Other folder is now at position 0 of the home list, and its three picks become a
        // third pack.
        selection = select(0);
        pick(selection, 0, 1, 2);
        done(selection).findViewById(R.id.btn_add).performClick();
        // The newest pack is listed first, and the two MyPics entries still count as one pack.
        assertEquals(List.of("Other", "MyPics"), column("metadata", "sticker_pack_identifier"));
        // Index 1 is the joined MyPics pack: 3 new picks + 2 kept = 5 stickers.
        assertEquals(5, Constants.oldStickerPackList.get(1).getStickers().size());
    }

    @Test
    public void withoutWhatsAppTheUserIsToldSo() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, as on a phone without WhatsApp.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 1; i <= 3; i++) {
            image("Pics/p" + i + ".jpg", 40, 40, i);
        }
        StickerSelection selection = select(0);
        pick(selection, 0, 1, 2);
        done(selection).findViewById(R.id.btn_add).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        // content.json is still written even though WhatsApp could not be opened.
        assertEquals(1, packs().size());
    }

    @Test
    public void packsOfContentJsonAreReadAtStartWithARepeatedIdentifierJoined() throws Exception {
        // With no content.json present, start-up leaves the pack list empty.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Constants.oldStickerPackList.isEmpty());
        contentFile("{\"sticker_packs\": [{\"identifier\": \"A\", \"name\": \"A\", \"stickers\": [{\"image_file\": \"new.webp\"}]},"
                + " {\"identifier\": \"B\", \"name\": \"Bee\", \"stickers\": [{\"image_file\": \"b.webp\"}]},"
                + " {\"identifier\": \"A\", \"name\": \"A\", \"stickers\": [{\"image_file\": \"old.webp\"}]}]}");
        RuntimeEnvironment.getApplication().onCreate();
        // Two entries share identifier A and are joined. The first entry's stickers come first, so
        // new.webp is at index 0 and old.webp at index 1; B keeps its own name, Bee.
        assertEquals(2, Constants.oldStickerPackList.size());
        StickerPack a = Constants.oldStickerPackList.get(0);
        assertEquals("A", a.getIdentifier());
        assertEquals("old.webp", a.getStickers().get(1).imageFileName);
        assertEquals("Bee", Constants.oldStickerPackList.get(1).getName());
    }

    @Test
    public void providerAnswersMetadataStickersAndFiles() throws Exception {
        contentFile("{\"sticker_packs\": [{\"identifier\": \"A\", \"name\": \"Pack A\", \"publisher\": \"You\", \"tray_image_file\": \"tray.png\","
                + " \"stickers\": [{\"image_file\": \"a.webp\"}, {\"image_file\": \"b.webp\"}]}, {\"identifier\": \"B\", \"name\": \"B\", \"stickers\": []}]}");
        GalleryDetails.isSecondTime = true;
        assertEquals(List.of("A", "B"), column("metadata", "sticker_pack_identifier"));
        assertEquals(List.of("Pack A"), column("metadata/A", "sticker_pack_name"));
        assertEquals(List.of("tray.png"), column("metadata/A", "sticker_pack_icon"));
        assertEquals(List.of("You"), column("metadata/A", "sticker_pack_publisher"));
        assertEquals(List.of("a.webp", "b.webp"), column("stickers/A", "sticker_file_name"));
        // An unknown pack gives an empty cursor rather than an exception.
        assertEquals(List.of(), column("metadata/C", "sticker_pack_identifier"));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        image("WASticker/A/tray.png", 50, 50, 1);
        // Asset paths resolve to files under WASticker/<id>/, so the tray written here comes back
        // with a non-zero length.
        assertTrue(resolver.openAssetFileDescriptor(Uri.parse(PROVIDER + "stickers_asset/A/tray.png"), "r").getLength() != 0);
        try {
            // A file that is missing from the pack folder surfaces as FileNotFoundException.
            resolver.openAssetFileDescriptor(Uri.parse(PROVIDER + "stickers_asset/A/missing.webp"), "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // A path the provider does not match is rejected with IllegalArgumentException.
            column("other", "sticker_file_name");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void whitelistCheckAsksEachInstalledWhatsApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(WhitelistCheck.isWhitelisted(context, "A"));
        WhatsAppStandIn.install();
        assertFalse(WhitelistCheck.isWhitelisted(context, "A"));
        WhatsAppStandIn.added.put("com.sollalor.wasticker.stickercontentprovider/A", List.of());
        assertTrue(WhitelistCheck.isWhitelisted(context, "A"));
    }
}
