package com.sollalor.wasticker.WhatsAppContent;

import com.google.gson.annotations.SerializedName;

/**
 * One sticker of a pack read from content.json.
 */
public class Sticker {
    @SerializedName("image_file")
    public String imageFileName;
}
