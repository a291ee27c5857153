/*
 * Boots the app under Robolectric without being a real test. It takes the Application the runtime
 * built from the manifest and grants every permission the package requests. It then picks the
 * activity named by the start.activity property, or else the first launcher activity found, and
 * drives it through setup. Once the main looper drains, print walks the decor view as an indented
 * tree, and the decor is drawn into an ARGB bitmap saved as PNG at the start.png path. With no
 * name given and no launcher activity it prints a note and returns without drawing.
 */
package com.coloros.uxdesign;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start, not a test: {@code mvn -B -Pstart test [-Dstart.activity=<class>]} brings the app up as
 * Android does (the Application from the manifest, then the launcher activity or the one named, its
 * permission requests accepted),
 * prints the window's view tree and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The user accepts the permission requests, as in the system's dialogs (Robolectric shows none).
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest requests none, so granting is skipped in
        // that case.
        if (requested != null) {
            org.robolectric.Shadows.shadowOf(app).grantPermissions(requested);
        }
        String name = System.getProperty("start.activity", "");
        Intent intent;
        // A value beginning with "${" is treated as unset, exactly like an empty one, so the
        // launcher activity is looked up instead.
        if (name.isEmpty() || name.startsWith("${")) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("No launcher activity in the manifest yet");
                return;
            }
            // When several launcher activities resolve, only the first is used.
            name = found.get(0).activityInfo.name;
        } else {
            // A named activity gets a bare intent with no action or category; setClassName below
            // sets the component for both branches.
            intent = new Intent();
        }
        intent.setClassName(app, name);
        // Class.forName throws if the name is not on the classpath, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Work posted during setup is run here, so the tree and the drawing reflect it.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Activity: " + name);
        print(decor, "");
        // Sizes are clamped to at least 1 because createBitmap rejects zero; a decor that reports
        // 0x0 yields a 1x1 image.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png + " (" + w + "x" + h + ")");
    }

    private static void print(View view, String indent) {
        // Views without an id print no marker; the others get their resource entry name, or the
        // hex id when no entry matches.
        String id = view.getId() == View.NO_ID ? "" : " #" + safeName(view);
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
            // with no resource entry; an id of 0x7f0a0012 then prints as 7f0a0012.
            return Integer.toHexString(view.getId());
        }
    }
}
