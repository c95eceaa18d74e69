package com.sollalor.wasticker.Module;

/**
 * One sticker of a pack in content.json.
 */
public class Stickers {
    private String image_file;

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }
}
