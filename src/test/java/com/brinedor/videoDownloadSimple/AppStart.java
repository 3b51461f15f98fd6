/*
 * Boots the app under Robolectric against one shared ApiServer and prints each started screen as
 * an indented outline. showScreens builds the launcher intent and a VIEW intent for a served page.
 * launch turns each intent into a set-up activity, and describe walks the visible views from the
 * content view down.
 */
package com.brinedor.videoDownloadSimple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import apiserver.ApiServer;

/**
 * Starts the app in Robolectric, its host, against the API server stand-in: the launcher screen,
 * then WebActivity on a page of that server; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Static and filled lazily, so AppTestBase and every test class in the JVM reuse one running
     * server.
     */
    private static ApiServer server = null;

    /** The API stand-in, started once for the JVM, with api.base pointed at it. */
    public static synchronized ApiServer server() throws IOException {
        // The null check inside a synchronized method means concurrent first calls start only one
        // server.
        if (server == null) {
            server = ApiServer.start(new File("stubs/data"));
            System.setProperty("api.base", server.baseUrl());
        }
        return server;
    }

    @Test
    public void start() throws Exception {
        System.out.println(showScreens());
    }

    public static String showScreens() throws Exception {
        String page = server().baseUrl() + "www/plain/index.html";
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setPackage keeps resolution inside this app, and the resolved component is written back
        // because launch needs an explicit class name.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(page)).setPackage(context.getPackageName());
        view.setComponent(view.resolveActivity(context.getPackageManager()));
        return describe(launch(launcher)) + describe(launch(view));
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component, so the intent must carry one; setup
        // then runs create, start, resume and makes it visible.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so only views with a resource id get a "#name" suffix.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // Views with neither id nor text print no line, but their children are still walked one
        // level deeper.
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id)
                    .append(text != null && text.length() > 0 ? " \"" + text + "\"" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
