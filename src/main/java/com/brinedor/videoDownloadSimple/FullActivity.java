package com.brinedor.videoDownloadSimple;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's full-screen activities.
 */
public class FullActivity extends AppCompatActivity {
}
