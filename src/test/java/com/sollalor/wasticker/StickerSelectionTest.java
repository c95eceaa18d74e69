/*
 * Exercises the sticker picking screen, from a tap on a folder row of the home list through Done
 * and the conversion. The static helpers select, cell, pick, text and done are shared with
 * WhatsAppTest through static imports. The tests cover four things: the tick and count display,
 * the 30-sticker limit that also counts stickers already in a pack, the files that Done writes,
 * and the error dialog for an unreadable image. StickerSelection.selectedList and Constants hold
 * static state that the assertions read directly.
 */
package com.sollalor.wasticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollalor.wasticker.Constant.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import run.Phone;
import stubs.WhatsAppStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerSelectionTest extends AppTest {
    /**
     * Opens StickerSelection for the folder at position as the user does: a tap on its row.
     */
    static StickerSelection select(int position) {
        // The cast below assumes that this tap opens StickerSelection; any other next screen fails
        // the test with a ClassCastException.
        row(home(), R.id.recyclermain, position).findViewById(R.id.linear_main).performClick();
        return (StickerSelection) Phone.next();
    }

    /**
     * A cell is one row of the picking grid, addressed by adapter position.
     */
    static View cell(Activity selection, int position) {
        return row(selection, R.id.recyclerview_galleryinfo, position);
    }

    /**
     * Each position is tapped in turn, so a position given twice toggles back off; the first test
     * relies on this when it taps cell 1 again.
     */
    static void pick(Activity selection, int... positions) {
        for (int position : positions) {
            cell(selection, position).findViewById(R.id.img_fullscreen).performClick();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Done, then the conversion; returns the screen that the app opens next.
     */
    static GalleryDetails done(StickerSelection selection) {
        // Like select, this fails with a ClassCastException unless Done opens GalleryDetails.
        selection.findViewById(R.id.btn_done).performClick();
        return (GalleryDetails) Phone.next();
    }

    @Test
    public void picksTickAndUntickCountTowardsDoneAndCloseClearsThemInAnEvenGrid() throws Exception {
        for (int i = 1; i <= 5; i++) {
            image("Pics/p" + i + ".jpg", 40, 40, i);
        }
        StickerSelection selection = select(0);
        assertEquals("Pics", text(selection, R.id.tv_foldername));
        RecyclerView grid = selection.findViewById(R.id.recyclerview_galleryinfo);
        // These fixed pixel insets pin the grid's item decoration (left of cell 1, right of cell
        // 0, top of cell 3), so any change to the spacing must update them.
        assertEquals(4, grid.getLayoutManager().getLeftDecorationWidth(cell(selection, 1)));
        assertEquals(8, grid.getLayoutManager().getRightDecorationWidth(cell(selection, 0)));
        assertEquals(12, grid.getLayoutManager().getTopDecorationHeight(cell(selection, 3)));
        // With two picks the count reads "2/30" and the Done bar stays hidden; the third pick
        // below shows it, so at least three picks are needed, the lower end of the 3 to 30 rule.
        pick(selection, 0, 1);
        assertEquals("2/30", text(selection, R.id.tv_selection));
        assertFalse(selection.findViewById(R.id.rel_done).isShown());
        pick(selection, 2);
        assertEquals("3/30 Selected", text(selection, R.id.tv_selected));
        assertTrue(selection.findViewById(R.id.rel_done).isShown());
        assertTrue(selection.findViewById(R.id.btn_done).isEnabled());
        // Tapping cell 1 again un-ticks it: the count drops back to 2 and Done is disabled once
        // more.
        pick(selection, 1);
        assertEquals("2/30", text(selection, R.id.tv_selection));
        assertFalse(cell(selection, 1).findViewById(R.id.rel_tick).isShown());
        assertFalse(selection.findViewById(R.id.btn_done).isEnabled());

        selection.findViewById(R.id.rel_close).performClick();
        // The phone is idled after the close so the cleared grid and title are drawn before they
        // are read.
        Phone.idle();
        assertEquals("Select Sticker", text(selection, R.id.tv_selection));
        assertFalse(cell(selection, 0).findViewById(R.id.rel_tick).isShown());
        assertTrue(selection.findViewById(R.id.rel_back).isShown());
        // selectedList is static, so this checks that close empties the shared list and not only
        // the ticks on screen.
        assertTrue(StickerSelection.selectedList.isEmpty());
        selection.findViewById(R.id.rel_back).performClick();
        assertTrue(selection.isFinishing());
    }

    @Test
    public void aPickPastThirtyCountingThePackShowsTheLimit() throws Exception {
        // Builds 27 sticker entries, p1.webp then x2.webp to x27.webp, so the pack is three short
        // of the 30 limit.
        StringBuilder stickers = new StringBuilder();
        for (int i = 1; i <= 27; i++) {
            stickers.append(i == 1 ? "" : ",").append("{\"image_file\": \"").append(i == 1 ? "p1" : "x" + i).append(".webp\"}");
        }
        storage("WASticker").mkdirs();
        Files.writeString(storage("WASticker/content.json").toPath(), "{\"sticker_packs\": [{\"identifier\": \"Pics\", \"name\": \"Pics\", \"stickers\": [" + stickers + "]}]}");
        // onCreate is run again so the app reads the content.json written just above into its pack
        // list.
        RuntimeEnvironment.getApplication().onCreate();
        WhatsAppStandIn.install();
        WhatsAppStandIn.added.put("com.sollalor.wasticker.stickercontentprovider/Pics", List.of());
        for (int i = 1; i <= 5; i++) {
            image("Pics/p" + i + ".jpg", 40, 40, i);
        }
        StickerSelection selection = select(0);
        assertEquals("You have already added 27 images from this folder", text(selection, R.id.tv_warning));
        pick(selection, 0, 1, 2);
        assertEquals("30/30", text(selection, R.id.tv_selection));
        // A fourth pick would make 27 + 4 = 31, past 30, so the limit dialog appears and
        // selectedList stays at 3.
        pick(selection, 3);
        assertEquals("Reached Maximum Limit\n(In sticker pack sticker count should be between 3 to 30 inclusive)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, StickerSelection.selectedList.size());

        // p1, the oldest image, is in the pack: un-marking it makes room for one more pick
        assertTrue(cell(selection, 4).findViewById(R.id.rel_selected).isShown());
        // Un-marking p1 drops the pack count from 27 to 26, so 26 + 4 = 30 and the fourth pick is
        // now allowed.
        cell(selection, 4).findViewById(R.id.rel_added).performClick();
        assertEquals("You have already added 26 images from this folder", text(selection, R.id.tv_warning));
        pick(selection, 3);
        assertEquals("30/30", text(selection, R.id.tv_selection));
        assertEquals(4, StickerSelection.selectedList.size());
    }

    @Test
    public void doneWritesTheTrayNomediaAndA512StickerPerPickThenShowsThePicks() throws Exception {
        image("Trip/wide.jpg", 800, 600, 1);
        image("Trip/My pic (1).jpg", 300, 900, 2);
        image("Trip/big.jpg", 2500, 1200, 3);
        image("Trip/small.jpg", 100, 80, 4);
        StickerSelection selection = select(0);
        // Cells 1 to 3 are the three images other than small.jpg, so small.jpg gets no .webp
        // below.
        pick(selection, 1, 2, 3);
        selection.findViewById(R.id.btn_done).performClick();
        // The conversion runs off the main thread, which is held here
        for (int i = 0; i < 500 && !storage("WASticker/Trip/tray.png").exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(storage("WASticker/Trip/tray.png").exists());
        GalleryDetails details = (GalleryDetails) Phone.next();

        assertTrue(selection.isFinishing());
        assertTrue(Constants.customSelection);
        // The tray image is written at 50 × 50 whatever the source sizes are.
        BitmapFactory.Options tray = bounds(storage("WASticker/Trip/tray.png"));
        assertEquals(50, tray.outWidth);
        assertEquals(50, tray.outHeight);
        assertTrue(storage("WASticker/Trip/.nomedia").exists());
        // "My pic (1).jpg" becomes "Mypic1.webp": spaces and brackets are dropped from the file
        // name. Every sticker comes out as 512 × 512 WebP, whether its source was 800 × 600, 300 ×
        // 900 or 2500 × 1200.
        for (String sticker : new String[]{"big.webp", "Mypic1.webp", "wide.webp"}) {
            BitmapFactory.Options options = bounds(storage("WASticker/Trip/" + sticker));
            assertEquals(sticker, "image/webp", options.outMimeType);
            assertEquals(512, options.outWidth);
            assertEquals(512, options.outHeight);
        }
        assertFalse(storage("WASticker/Trip/small.webp").exists());
        assertEquals("Trip", text(details, R.id.tv_foldername));
        assertEquals("3", text(details, R.id.tv_folder_images_count));
    }

    private static BitmapFactory.Options bounds(File file) {
        // With inJustDecodeBounds set, decodeFile reads only the header, filling outWidth,
        // outHeight and outMimeType without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    @Test
    public void aBrokenImageGivesTheErrorDialogWithInstructions() throws Exception {
        image("Mixed/a.jpg", 40, 40, 1);
        image("Mixed/b.jpg", 40, 40, 2);
        // The third image is overwritten with plain text, so it can no longer be decoded when it
        // is converted.
        Files.writeString(image("Mixed/broken.jpg", 40, 40, 3).toPath(), "not an image");
        StickerSelection selection = select(0);
        pick(selection, 0, 1, 2);
        selection.findViewById(R.id.rel_done).performClick();
        AlertDialog dialog = Phone.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Error While Converting Selected Images , request you to select Other Images", shadowOf(dialog).getMessage().toString());
        // After the error the picking screen stays open, so the user can choose other images.
        assertFalse(selection.isFinishing());
        // The dialog's negative button opens the Instructions screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertEquals(Instructions.class.getName(), nextStarted().getComponent().getClassName());
    }
}
