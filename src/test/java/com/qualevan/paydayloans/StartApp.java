package com.qualevan.paydayloans;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README's start command (not in the normal test run): with the server
 * stand-in up, starts the manifest's launcher activity from its MAIN/LAUNCHER intent, as Android
 * does, and prints what the screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity in this package that answers MAIN/LAUNCHER. Without one in the
        // manifest, get(0) throws.
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(app, launcher.name);
        // setup() runs create, start, resume and visible, in the order a real launch does.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
                .setup().get();
        ListView rows = (ListView) screen.findViewById(R.id.lvMessage);
        // Stops at a toast or a filled list, whichever comes first. Ten seconds with neither
        // fails.
        await(() -> ShadowToast.getTextOfLatestToast() != null || rows.getAdapter() != null);

        System.out.println("Started " + launcher.name);
        // getView with no view to reuse builds a new row for each position.
        for (int i = 0; rows.getAdapter() != null && i < rows.getCount(); i++) {
            System.out.println("row: " + texts(rows.getAdapter().getView(i, null, rows)));
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins the text of every TextView under a view, depth first, each followed by a space.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
