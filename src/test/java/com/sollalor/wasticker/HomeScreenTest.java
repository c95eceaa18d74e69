/*
 * Checks HomeScreen on the phone that AppTest prepares. Each test shapes storage, permission,
 * network or the JSON database, opens the screen with home(), and asserts on rows of the
 * recyclermain list, dialogs, toasts, logs or the intents the screen starts. answer replays the
 * reply Android gives to a permission request, so grants and denials reach the screen as they
 * would on a device. Started intents come off the application's queue one per nextStarted call, so
 * tests that tap several things read them back in the order tapped.
 */
package com.sollalor.wasticker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.sollalor.wasticker.Constant.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {
    /**
     * The store page that the update and share tests expect.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.sollalor.wasticker";

    /**
     * Returns the text of the TextView with this id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The user's answer to the permission request, delivered as Android delivers it.
     */
    private static void answer(Activity activity, int result) {
        // The permission request shows up as an activity started for result. The reply carries the
        // names and results extras that Android's permission screen returns, and the activity
        // hands them on as a permission result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void asksForStorageThenListsTheGalleryOnGrantAndAsksAgainOnDenial() throws Exception {
        // Storage is denied at start, so the screen asks for it as soon as it opens and creates no
        // WASticker folder yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image("DCIM/a.jpg", 40, 40, 1);
        HomeScreen home = home();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(storage("WASticker").exists());

        // A plain denial: Android would show a rationale
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With a rationale due, a denial leads to a toast and to a fresh request, which shows
        // below as a different last request.
        answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals("Allow Permission", ShadowToast.getTextOfLatestToast());
        assertNotSame(request, shadowOf(home).getLastRequestedPermission());

        // Granted in the application as well, so later checks agree with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(home, PackageManager.PERMISSION_GRANTED);
        // Lets the work posted by the grant run before the folder and the list are checked.
        Phone.idle();
        assertTrue(storage("WASticker").isDirectory());
        assertEquals("DCIM", text(row(home, R.id.recyclermain, 0), R.id.tv_folder_name));
    }

    @Test
    public void aDenialWithDontAskAgainIsNotAskedAgain() {
        // The rationale flag is left false, so this denial reads as "Don't ask again": a toast
        // appears, but the same request stays the last one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeScreen home = home();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals("Allow Permission", ShadowToast.getTextOfLatestToast());
        assertSame(request, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void listsFoldersNewestFirstGreysSmallOnesHidesItsOwnAndOpensSelection() throws Exception {
        // Folders sort by their newest image: Small has times 20 and 21, WASticker has 10, and
        // Holiday has 1 to 4, so they fill rows 0, 1 and 2.
        for (int i = 1; i <= 4; i++) {
            image("Pictures/Holiday/h" + i + ".jpg", 60, 40, i);
        }
        image("WASticker/w.jpg", 40, 40, 10);
        image("Small/s1.jpg", 40, 40, 20);
        image("Small/s2.jpg", 40, 40, 21);
        HomeScreen home = home();

        // Small holds 2 images, under the minimum of 3, so its row shows the warning, is disabled
        // and greys its name.
        View small = row(home, R.id.recyclermain, 0);
        assertEquals("Small", text(small, R.id.tv_folder_name));
        assertEquals("2", text(small, R.id.tv_folder_size));
        assertEquals("Minimum 3 Images Required", text(small, R.id.tv_warning_text));
        assertTrue(small.findViewById(R.id.rel_warning).isShown());
        assertFalse(small.findViewById(R.id.linear_main).isEnabled());
        assertEquals(home.getResources().getColor(R.color.gray_disable), ((TextView) small.findViewById(R.id.tv_folder_name)).getCurrentTextColor());

        assertEquals("WASticker", text(row(home, R.id.recyclermain, 1), R.id.tv_folder_name));
        // The app's own folder still takes a row, but the row's content is GONE.
        assertEquals(View.GONE, row(home, R.id.recyclermain, 1).findViewById(R.id.linear_main).getVisibility());

        View holiday = row(home, R.id.recyclermain, 2);
        assertEquals("Holiday", text(holiday, R.id.tv_folder_name));
        assertEquals("4", text(holiday, R.id.tv_folder_size));
        assertFalse(holiday.findViewById(R.id.rel_warning).isShown());
        assertTrue(holiday.findViewById(R.id.iv_preview_image_4).isShown());
        assertEquals(4, ((RecyclerView) holiday.findViewById(R.id.recycle_inner_gallery)).getAdapter().getItemCount());
        // h4, the newest image, leads Holiday's paths.
        assertEquals(storage("Pictures/Holiday/h4.jpg").getPath(), HomeScreen.allGalleryImages.get(2).getAll_imagepath().get(0));

        holiday.findViewById(R.id.linear_main).performClick();
        assertEquals(2, Constants.selectedid);
        assertEquals(StickerSelection.class.getName(), nextStarted().getComponent().getClassName());
        // Reset so that the second check proves the inner image tap sets the position by itself.
        Constants.selectedid = 0;
        row(home, R.id.recyclermain, 2).findViewById(R.id.recycle_inner_gallery).findViewById(R.id.img_inner_gallery).performClick();
        assertEquals(2, Constants.selectedid);
        assertEquals(StickerSelection.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void moreAppsOnlineComeFromTheDatabaseAndOpenTheirLink() throws Exception {
        // Two MoreApp entries; database adds the default AndroidUpdate node.
        database("\"MoreApp\": {\"0\": {\"AppName\": \"One\", \"Link\": \"https://example.com/one\", \"icon\": \"i1.png\"},"
                + " \"1\": {\"AppName\": \"Two\", \"Link\": \"https://example.com/two\", \"icon\": \"i2.png\"}}");
        image("DCIM/a.jpg", 40, 40, 1);
        HomeScreen home = home();
        View first = row(home, R.id.recyclermain, 0);
        assertTrue(first.findViewById(R.id.rel_more_app).isShown());
        assertEquals("2", text(first, R.id.tv_moreapp_count));
        RecyclerView apps = first.findViewById(R.id.recyclerview_more_app);
        assertEquals(2, apps.getAdapter().getItemCount());
        // Tapping the second app opens its link in a view intent.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/two", open.getDataString());
    }

    @Test
    public void moreAppsOfflineAreTheFourBuiltInOnesWithTheirIcons() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes Utility.isOnline return false, so the built-in list is used
        // instead of the database.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        image("DCIM/a.jpg", 40, 40, 1);
        View first = row(home(), R.id.recyclermain, 0);
        assertEquals("4", text(first, R.id.tv_moreapp_count));
        RecyclerView apps = first.findViewById(R.id.recyclerview_more_app);
        assertEquals(4, apps.getAdapter().getItemCount());
        // Position 3, the last of four, shows the galaxybulleticon drawable.
        ImageView last = (ImageView) apps.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(R.drawable.galaxybulleticon, shadowOf(last.getDrawable()).getCreatedFromResId());
    }

    private static String update(String force, String versionCode) {
        // Builds an AndroidUpdate node with isUpdate true; the tests expect versionCode 2 to bring
        // up the dialog and versionCode 1 not to.
        return "\"AndroidUpdate\": {\"dialot_title\": \"Update\", \"message_title\": \"A new version\", \"noButtonText\": \"Later\","
                + " \"yesButtonText\": \"Update now\", \"isForceUpdate\": \"" + force + "\", \"isUpdate\": \"true\", \"versionCode\": \"" + versionCode + "\"}";
    }

    @Test
    public void forceUpdateCannotBeCancelledAndOpensTheStorePage() throws Exception {
        database(update("true", "2"));
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version", shadowOf(dialog).getMessage().toString());
        // A forced update can't be dismissed: the dialog is not cancelable and has no visible
        // negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted click before the store intent is read.
        Phone.idle();
        assertEquals(STORE, nextStarted().getDataString());
    }

    @Test
    public void plainUpdateCanBeCancelledAndNoneShowsWhenNotNewer() throws Exception {
        database(update("false", "2"));
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Clears the first dialog so that the null check sees only the second start.
        ShadowAlertDialog.reset();
        database(update("true", "1"));
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreadableDatabaseCancelsTheReadsAndTheScreenCarriesOn() throws Exception {
        // A path with no file behind it makes the database read fail.
        System.setProperty("firebase.database.file", storage("missing.json").getPath());
        image("DCIM/a.jpg", 40, 40, 1);
        HomeScreen home = home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The failure is logged under Home, no update dialog shows, and the gallery still lists
        // DCIM.
        assertTrue(ShadowLog.getLogsForTag("Home").get(0).msg.startsWith("Failed to read value."));
        assertEquals("DCIM", text(row(home, R.id.recyclermain, 0), R.id.tv_folder_name));
    }

    @Test
    public void menuOpensInstructionsRatesAndShares() throws Exception {
        HomeScreen home = home();
        // Each menu item starts one intent, read in order: the instructions screen, then the
        // market rating link, then a share chooser whose text begins with the app name and ends
        // with the store page.
        shadowOf(home).clickMenuItem(R.id.option_instructioins);
        assertEquals(Instructions.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.option_rateus);
        assertEquals("market://details?id=com.sollalor.wasticker", nextStarted().getDataString());
        shadowOf(home).clickMenuItem(R.id.option_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("WASticker"));
        assertTrue(text.endsWith(STORE));
    }

    @Test
    public void rateUsFallsBackToTheWebLinkWithoutAMarketApp() throws Exception {
        HomeScreen home = home();
        ComponentName browser = new ComponentName("com.browser", "com.browser.Open");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checked activities, a start that no app can handle throws. Only an http browser is
        // known, so the market link fails and the screen is expected to fall back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.option_rateus);
        assertEquals("http://play.google.com/store/apps/details?id=com.sollalor.wasticker", nextStarted().getDataString());
    }

    @Test
    public void homeScreenTracksItselfAndStartsPushAndSoLoader() throws Exception {
        // Resets SoLoader first, so isInitialized proves that opening HomeScreen initialises it.
        SoLoader.deinitForTest();
        home();
        // The first log lines under Tracker and OneSignal show the HomeScreen screen view and the
        // notification setup.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("screenview: HomeScreen"));
        assertTrue(ShadowLog.getLogsForTag("OneSignal").get(0).msg.contains("inFocusDisplaying Notification"));
        assertTrue(SoLoader.isInitialized());
    }
}
