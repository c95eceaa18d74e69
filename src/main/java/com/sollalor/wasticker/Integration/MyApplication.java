/*
 * Runs at process start: keeps the instance for getInstance and loads content.json's packs into
 * Constants.oldStickerPackList, which StickerContentProvider serves until it re-reads the file;
 * trackScreenView sends one analytics screen view per call.
 */
package com.sollalor.wasticker.Integration;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollalor.wasticker.Constant.Constants;
import com.sollalor.wasticker.R;
import com.sollalor.wasticker.WhatsAppContent.StickerContentProvider;

/**
 * The app's Application: screen tracking, and the packs that content.json holds at start.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Constants.oldStickerPackList = StickerContentProvider.readContentFile();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public synchronized void trackScreenView(String screenName) {
        if (mTracker == null) {
            // The tracker is made once, on the first screen view, and reused after that;
            // synchronized keeps two threads from making two trackers.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
