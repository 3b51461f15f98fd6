package com.brinedor.videoDownloadSimple;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the app context for the classes that have none, and sets up the image
 * loader once.
 */
public class MusicDownloadApp extends Application {
    public static Context context = null;
    private static MusicDownloadApp instance = null;

    public static MusicDownloadApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
