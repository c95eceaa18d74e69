/*
 * Stand-in for WhatsApp (a host app, not to be had here), set up by runs and tests with install():
 * an installed com.whatsapp package, its sticker whitelist-check provider, and the part that takes
 * the ENABLE_STICKER_PACK intent. That part reads the pack through the app's own provider (its
 * metadata, its stickers and every file), remembers it as added when it could read it all, and
 * answers the activity result.
 */
package stubs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class WhatsAppStandIn extends ContentProvider {
    public static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    /**
     * The packs taken, as "authority/identifier", with the files read for each (tray first).
     */
    public static final Map<String, List<String>> added = new HashMap<>();

    public static void install() {
        added.clear();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        ComponentName enable = new ComponentName("com.whatsapp", "com.whatsapp.StickerPackEnable");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(enable);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(enable, new IntentFilter(ENABLE_STICKER_PACK));
        Robolectric.setupContentProvider(WhatsAppStandIn.class, "com.whatsapp.provider.sticker_whitelist_check");
    }

    /**
     * Takes the ENABLE_STICKER_PACK intent that activity started for a result, if it did. Returns
     * whether the pack was read whole and added.
     */
    public static boolean takeAddIntent(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !ENABLE_STICKER_PACK.equals(started.intent.getAction())) {
            return false;
        }
        // WhatsApp takes the intent, so it no longer waits among the started activities.
        shadowOf(activity).getNextStartedActivity();
        String authority = started.intent.getStringExtra("sticker_pack_authority");
        String identifier = started.intent.getStringExtra("sticker_pack_id");
        List<String> files = readPack(activity.getContentResolver(), authority, identifier);
        if (files != null) {
            added.put(authority + "/" + identifier, files);
        }
        shadowOf(activity).receiveResult(started.intent, files != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return files != null;
    }

    private static List<String> readPack(ContentResolver resolver, String authority, String identifier) {
        Uri base = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        List<String> files = new ArrayList<>();
        try (Cursor metadata = resolver.query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null);
             Cursor stickers = resolver.query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            if (metadata == null || !metadata.moveToFirst() || !identifier.equals(metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")))) {
                return null;
            }
            files.add(metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            while (stickers != null && stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
            for (String file : files) {
                Uri asset = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
                try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(asset, "r");
                     InputStream in = descriptor.createInputStream()) {
                    if (BitmapFactory.decodeStream(in) == null) {
                        return null;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return files.size() > 1 ? files : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * is_whitelisted?authority=..&identifier=..: column "result", 1 for a pack taken, else 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        String pack = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        cursor.addRow(new Object[]{added.containsKey(pack) ? 1 : 0});
        return cursor;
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
