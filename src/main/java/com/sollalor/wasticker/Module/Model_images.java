package com.sollalor.wasticker.Module;

import java.util.ArrayList;

/**
 * One gallery folder: its bucket name and the paths of its images, newest first.
 */
public class Model_images {
    public String str_folder;
    public ArrayList<String> al_imagepath;

    public String getStr_folder() {
        return str_folder;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

    public ArrayList<String> getAll_imagepath() {
        return al_imagepath;
    }

    public void setAl_imagepath(ArrayList<String> al_imagepath) {
        this.al_imagepath = al_imagepath;
    }
}
