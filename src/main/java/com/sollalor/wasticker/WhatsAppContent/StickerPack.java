/*
 * Gson fills it from content.json by field name; the package-private fields let
 * StickerContentProvider read the metadata directly.
 */
package com.sollalor.wasticker.WhatsAppContent;

import java.util.List;

/**
 * One pack read from content.json; the fields carry its keys.
 */
public class StickerPack {
    private String identifier;
    private String name;
    String publisher;
    String tray_image_file;
    String publisher_email;
    String publisher_website;
    String privacy_policy_website;
    String license_agreement_website;
    private List<Sticker> stickers;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list; readContentFile appends a duplicate entry's stickers to it.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }
}
