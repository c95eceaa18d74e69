/*
 * Checks each WhatsApp package in turn. A package that is not installed is skipped. An installed
 * one is asked, through its whitelist provider, whether it holds the pack with this app's
 * authority and the given identifier.
 */
package com.sollalor.wasticker.WhatsAppContent;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether it already holds one of this app's packs.
 */
public class WhitelistCheck {
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    /**
     * True when each installed WhatsApp holds the pack; false when none is installed.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        boolean installed = false;
        for (String packageName : WHATSAPP_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package counts neither for nor against the pack.
                continue;
            }
            installed = true;
            if (!isWhitelistedIn(context, packageName, identifier)) {
                return false;
            }
        }
        // Example: if only the first package is installed and it holds the pack, the result is
        // true; if both are installed and the second lacks it, the result is false.
        return installed;
    }

    private static boolean isWhitelistedIn(Context context, String packageName, String identifier) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(packageName + ".provider.sticker_whitelist_check").appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor reads as not held.
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor gives false; a cursor without a result column throws, and the
            // finally closes the cursor either way.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
