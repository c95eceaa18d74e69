/*
 * Serves the packs of content.json to WhatsApp. readContentFile parses the file and merges packs
 * that share an identifier. query matches the URI and builds cursors of pack metadata or sticker
 * names from Constants.oldStickerPackList, which is re-read whenever GalleryDetails.isSecondTime
 * is set. openAssetFile opens one sticker file read-only from its pack's folder, and inserts,
 * updates and deletes are refused.
 */
package com.sollalor.wasticker.WhatsAppContent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sollalor.wasticker.Constant.Constants;
import com.sollalor.wasticker.GalleryDetails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets WhatsApp read the packs of content.json: their metadata, their stickers and the files of
 * WASticker/&lt;identifier&gt;/. The URIs and columns are the ones WhatsApp asks for.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.sollalor.wasticker.stickercontentprovider";
    private static final String TAG = "StickerContentProvider";

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each * matches one path segment. metadata lists all packs; metadata/p1 and stickers/p1
        // cover one pack; stickers_asset/p1/a.webp names one file. Any other path gives NO_MATCH.
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_CODE);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * The same file is used for reading and for the version stamp in getPackInfo.
     */
    private static File contentFile() {
        return new File(Environment.getExternalStorageDirectory(), Constants.folderName + "/content.json");
    }

    /**
     * The packs of content.json, empty when it can't be read. A pack whose identifier stands twice
     * (after "Add More": the new stickers first, the earlier ones after) is read as one pack with
     * both sets of stickers.
     */
    public static ArrayList<StickerPack> readContentFile() {
        ArrayList<StickerPack> packs = new ArrayList<>();
        try (FileReader reader = new FileReader(contentFile())) {
            // Only the sticker_packs array is mapped; without that key Gson yields null, the loop
            // throws, and the catch below leaves the list empty.
            StickerPack[] read = new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get("sticker_packs"), StickerPack[].class);
            for (StickerPack pack : read) {
                // Example: entries p1 [a, b], p2 [x], p1 [c] become p1 [a, b, c] and p2 [x], in
                // first-seen order; the later p1's name and tray are dropped.
                StickerPack same = findPack(packs, pack.getIdentifier());
                if (same == null) {
                    packs.add(pack);
                } else {
                    same.getStickers().addAll(pack.getStickers());
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "content.json not read: " + e);
        }
        return packs;
    }

    /**
     * Linear search that returns the first pack whose identifier equals the given one, or null
     * when none does or the list is empty.
     */
    private static StickerPack findPack(List<StickerPack> packs, String identifier) {
        for (StickerPack pack : packs) {
            if (pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * Once GalleryDetails has rewritten content.json, the file is read again.
     */
    private List<StickerPack> getStickerPackList() {
        // Before the flag is set, queries reuse the list MyApplication loaded at start; after
        // that, each query re-reads the file and replaces the shared list.
        if (GalleryDetails.isSecondTime) {
            Constants.oldStickerPackList = readContentFile();
        }
        return Constants.oldStickerPackList;
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; the data is read when a query arrives.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return getPackInfo(getStickerPackList());
            case METADATA_CODE_FOR_SINGLE_PACK:
                StickerPack pack = findPack(getStickerPackList(), uri.getLastPathSegment());
                // An unknown identifier gives a cursor with all columns but no rows, not an error.
                return getPackInfo(pack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(pack));
            case STICKERS_CODE:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                StickerPack stickerPack = findPack(getStickerPackList(), uri.getLastPathSegment());
                if (stickerPack != null) {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        // The emoji column stays blank for each sticker.
                        cursor.addRow(new Object[]{sticker.imageFileName, ""});
                    }
                }
                return cursor;
            default:
                // Any other URI is rejected here, including stickers_asset paths, which go through
                // openAssetFile.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getPackInfo(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        // The version changes each time content.json is written, so WhatsApp fetches the pack anew.
        String imageDataVersion = String.valueOf(contentFile().lastModified());
        // One row per pack, in header order; the two store links are empty and the last two
        // columns are 0.
        for (StickerPack pack : packs) {
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.publisher, pack.tray_image_file, "", "",
                    pack.publisher_email, pack.publisher_website, pack.privacy_policy_website,
                    pack.license_agreement_website, imageDataVersion, 0, 0});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only stickers_asset URIs open; any other URI fails as a missing file, the exception this
        // method declares.
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // The path segments are stickers_asset, the pack identifier and the file name, so
        // stickers_asset/p1/a.webp opens WASticker/p1/a.webp on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), Constants.folderName + "/" + segments.get(1) + "/" + segments.get(2));
        // ParcelFileDescriptor.open throws FileNotFoundException for an absent file;
        // UNKNOWN_LENGTH lets the reader read to the end of the file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider only serves reads; each write method throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
