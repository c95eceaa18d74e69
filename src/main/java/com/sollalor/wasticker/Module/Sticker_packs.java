/*
 * Holds one pack's entry for content.json. Its fields are spelled as the JSON keys and match the
 * fields StickerPack declares, so both classes describe the same object. Only setters are present,
 * so values go in one at a time.
 */
package com.sollalor.wasticker.Module;

import java.util.List;

/**
 * One pack of content.json.
 */
public class Sticker_packs {
    /**
     * StickerContentProvider looks packs up by this value, and it merges entries that share it
     * when reading.
     */
    private String identifier;
    private String name;
    private String publisher;
    private String tray_image_file;
    private String publisher_email;
    private String publisher_website;
    private String privacy_policy_website;
    private String license_agreement_website;
    private List<Stickers> stickers;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * A file name, which the provider passes to WhatsApp in the sticker_pack_icon column.
     */
    public void setTray_image_file(String tray_image_file) {
        this.tray_image_file = tray_image_file;
    }

    public void setPublisher_email(String publisher_email) {
        this.publisher_email = publisher_email;
    }

    public void setPublisher_website(String publisher_website) {
        this.publisher_website = publisher_website;
    }

    public void setPrivacy_policy_website(String privacy_policy_website) {
        this.privacy_policy_website = privacy_policy_website;
    }

    public void setLicense_agreement_website(String license_agreement_website) {
        this.license_agreement_website = license_agreement_website;
    }

    public void setStickers(List<Stickers> stickers) {
        this.stickers = stickers;
    }
}
