/*
 * Supplies shared helpers for the app's activities: lazily bound views, a per-id view cache, a
 * full-width strip the height of the status bar, and closing the screen when the toolbar home item
 * is tapped. Subclasses should use lazyView or _$_findCachedViewById only after their layout is
 * set, since both resolve ids through findViewById.
 */
package com.coloros.uxdesign.personal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.coloros.uxdesign.R;
import com.coloros.uxdesign.personal.util.PersonalViewHelper;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on first use by _$_findCachedViewById; maps Integer ids to the views found for them,
     * or to null when an id was not found.
     */
    private HashMap _$_findViewCache;

    protected final <T extends View> Lazy<T> lazyView(final int resId) {
        // Looks the view up only when the lazy value is first read
        final class ViewLoader extends Lambda<T> implements Function0<T> {
            ViewLoader() {
                super(0);
            }

            @Override
            public T invoke() {
                // Runs once; Kotlin's default lazy is synchronized and keeps this result, so a
                // null read before the layout exists stays null.
                return BaseActivity.this.findViewById(resId);
            }
        }
        return LazyKt.lazy(new ViewLoader());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The home item finishes the activity but still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final View createStatusBar() {
        int statusBarHeight = PersonalViewHelper.INSTANCE.getStatusBarHeight(getBaseContext());
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setBackground(getDrawable(R.drawable.color_statusbar_bg));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The strip is full width and status-bar tall; FIT_XY stretches the drawable over it.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        return imageView;
    }

    // Caches views by id so repeated lookups skip findViewById
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A stored null looks the same as a missing key, so ids that were not found are searched
        // again on every call.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
