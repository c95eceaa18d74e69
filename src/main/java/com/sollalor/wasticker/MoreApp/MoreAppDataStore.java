/*
 * Holds one listed app's name, link and icon; the name has only a setter, so only the link and
 * icon can be read back from it.
 */
package com.sollalor.wasticker.MoreApp;

/**
 * One app of the More Apps strip.
 */
public class MoreAppDataStore {
    private String appname;
    private String appLink;
    private String appIcon;

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
