/*
 * Base activity whose addStickerPackToWhatsApp sends a pack's identifier and name, with this app's
 * provider authority, to WhatsApp's enable-pack action.
 */
package com.sollalor.wasticker.WhatsAppContent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Hands a pack of this app's provider to WhatsApp, which asks the user to add it.
 */
public class AddStickerPackActivity extends AppCompatActivity {
    /**
     * Request code with which the result comes back to onActivityResult.
     */
    private static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
