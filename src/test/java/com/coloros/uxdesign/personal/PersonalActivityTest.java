/*
 * Runs the personal screen under Robolectric, with storage permission granted by default, and
 * checks its card list. It covers which card types appear and where a click leads, the settings
 * route after a lasting refusal, the rebuild of one card on a skin change, a lab card tapped after
 * its app is gone, and circular images for toggleable cards. start() polls the main looper until
 * the background load posts cards, then lays the list out by hand so shownTypes() and clicks find
 * children.
 */
package com.coloros.uxdesign.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.support.widget.ColorLoadingView;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.personal.adapter.ItemAdapter;
import com.coloros.uxdesign.personal.imageloader.ImageCache;
import com.coloros.uxdesign.personal.item.AppItem;
import com.coloros.uxdesign.personal.item.SettingItem;
import com.coloros.uxdesign.personal.ui.OsPreviewImageItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    private ActivityController<PersonalActivity> controller;
    private RecyclerView list;

    @Before
    public void grantStorage() {
        // Granted before every test; the refusal test overrides this with denyPermissions before
        // building its activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the screen and waits (at most 10 s) for the cards the background load posts. */
    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        list = controller.get().findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10_000;
        // The loop ends at the first posted cards or after 10 s without failing, leaving a timeout
        // to show up in the test's own assertions.
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOutList();
    }

    private void layOutList() {
        // A fixed 1080 by 4000 pixel layout makes the RecyclerView bind children for its items,
        // and shownTypes() and the card clicks read those children rather than the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private List<Integer> shownTypes() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child's preview view carries its card object as a tag, and a child without one,
            // such as a placeholder, adds null.
            Object tag = list.getChildAt(i).findViewById(R.id.preview_item).getTag(R.id.tag_card_dto);
            types.add(tag == null ? null : ((SettingItem) tag).getType());
        }
        return types;
    }

    @Test
    public void cardsShowAndAClickStartsTheCard() throws Exception {
        start();

        // Here only the cards built from this app's own tiles have their targets: icon style,
        // desktop layout, colour, font and display (and fingerprint style where the device has
        // it). No theme card, so a placeholder goes in after the always-on placeholder.
        List<Integer> types = shownTypes();
        // Removing a boxed 5 drops that value, not index 5, so the assertion below holds with or
        // without that card.
        types.remove(Integer.valueOf(5));
        assertEquals(java.util.Arrays.asList(null, null, 3, 4, 6, 7), types);
        // shownTypes() is called again because types lost its 5; the index found is the colour
        // card's child position.
        View colourCard = list.getChildAt(shownTypes().indexOf(6)).findViewById(R.id.preview_item);
        colourCard.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.coloros.uxdesign.color.ACTION_COLOR_SETTINGS", started.getAction());
        // the loading spinner's arc takes its colour from the theme: not transparent
        Field arcColour = ColorLoadingView.class.getDeclaredField("color");
        arcColour.setAccessible(true);
        assertTrue(Color.alpha(arcColour.getInt(controller.get().findViewById(R.id.loadingView))) > 0);
    }

    @Test
    public void lastingRefusalOffersTheAppDetailsSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Creating the screen asks for both storage permissions with request code 4.
        assertEquals(4, asked.requestCode);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both permissions denied a dialog opens, and button1 is its positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skinChangeRebuildsTheIconStyleCard() throws Exception {
        start();
        final List<Integer> changed = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });

        // idleFor 300 ms also runs work the broadcast posted with a delay, not only what is queued
        // already.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("oppo.intent.action.SKIN_CHANGED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Exactly one range change, starting at position 2, the first real card after the two
        // placeholders in the order asserted earlier.
        assertEquals(List.of(2), changed);
        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void theLabDownloadButtonWithoutAStoreClosesTheDialogWithoutACrash() throws Exception {
        // the lab app is there when the cards load, and gone (with no store for its market link) at the tap
        Application app = RuntimeEnvironment.getApplication();
        Intent dispatch = new Intent("com.heytap.lab.DISPATCH");
        ResolveInfo lab = new ResolveInfo();
        lab.activityInfo = new ActivityInfo();
        lab.activityInfo.packageName = "com.heytap.lab";
        lab.activityInfo.name = "DispatchActivity";
        lab.activityInfo.applicationInfo = app.getApplicationInfo();
        // The lab dispatch intent resolves while the cards load, so a type 10 card is built.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dispatch, lab);
        start();
        View labCard = list.getChildAt(shownTypes().indexOf(10)).findViewById(R.id.preview_item);
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(dispatch, "com.heytap.lab");
        // checkActivities(true) makes Robolectric throw when a started intent resolves to no
        // activity, as on a device with no store for the market link.
        shadowOf(app).checkActivities(true);

        labCard.performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // The dialog is closed and the screen keeps running, so the failed start was handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aToggleableCardShowsItsImageAsACircle() throws Exception {
        start();
        AppItem surface = new AppItem("Surface", 9);
        surface.toggleable = true;
        // The bitmap is cached under the card's key before the adapter binds the card, so the bind
        // can take it from the cache.
        surface.key = ImageCache.getInstance().buildKey("rpc", 9);
        ImageCache.getInstance().put(surface.key, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        ((ItemAdapter) list.getAdapter()).setItems(List.of(surface));
        // A second layout binds the single new item into child 0.
        layOutList();

        OsPreviewImageItemView card = list.getChildAt(0).findViewById(R.id.preview_item);
        // A toggleable card shows its bitmap through a circular RoundedBitmapDrawable.
        assertTrue(((RoundedBitmapDrawable) card.getImage().getDrawable()).isCircular());
    }
}
