/*
 * Holds content.json's top-level object, with fields spelled as its keys: two store links and the
 * list of packs. It has only setters, so nothing is read back through this class.
 */
package com.sollalor.wasticker.Module;

import java.util.List;

/**
 * The whole of content.json, in WhatsApp's contents format.
 */
public class StickerModule {
    private String android_play_store_link;
    private String ios_app_store_link;
    private List<Sticker_packs> sticker_packs;

    public void setAndroid_play_store_link(String android_play_store_link) {
        this.android_play_store_link = android_play_store_link;
    }

    public void setIos_app_store_link(String ios_app_store_link) {
        this.ios_app_store_link = ios_app_store_link;
    }

    public void setSticker_packs(List<Sticker_packs> sticker_packs) {
        this.sticker_packs = sticker_packs;
    }
}
