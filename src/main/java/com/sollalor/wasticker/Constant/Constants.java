package com.sollalor.wasticker.Constant;

import com.sollalor.wasticker.WhatsAppContent.StickerPack;

import java.util.ArrayList;

/**
 * Values shared between the screens while the app runs.
 */
public class Constants {
    /**
     * The app's folder on external storage, holding content.json and one folder per pack.
     */
    public static final String folderName = "WASticker";
    /**
     * Position in HomeScreen.allGalleryImages of the folder the user tapped.
     */
    public static int selectedid;
    public static String identifierFolder;
    public static String identifiername;
    /**
     * True when GalleryDetails shows StickerSelection.selectedList rather than a whole folder.
     */
    public static boolean customSelection = false;
    /**
     * The packs that content.json holds.
     */
    public static ArrayList<StickerPack> oldStickerPackList = new ArrayList<>();
}
