/*
 * A vertical or horizontal linear layout item that, once its XML children are inflated, finds an
 * image container, a foreground image, a main image and a name label by id. It keeps them in
 * public fields so callers can fill them in. Each getter throws an uninitialized-property
 * exception while its field is still null, so reading a view before inflation finishes fails
 * instead of returning null. The setters reject null and let callers put other views in place of
 * the inflated ones.
 */
package com.coloros.uxdesign.personal.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.uxdesign.R;

public final class OsPreviewImageItemView extends LinearLayout {

    public OsPreviewImageItemView(Context context) {
        super(context);
    }

    public OsPreviewImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OsPreviewImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the view found in onFinishInflate or given to setContainer. A null field means
     * neither has happened yet, so the call throws instead of returning null.
     */
    public final FrameLayout getContainer() {
        FrameLayout frameLayout = this.container;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("container");
        }
        return frameLayout;
    }

    public final void setContainer(FrameLayout frameLayout) {
        Intrinsics.checkParameterIsNotNull(frameLayout, "<set-?>");
        this.container = frameLayout;
    }

    /**
     * The field is public and writable, so it can be assigned directly and bypass the setter's
     * null check. The getter's check is then the only guard against reading it unset.
     */
    public FrameLayout container;

    // Named apart from View#getForeground(), which returns a Drawable
    public final ImageView getForegroundImage() {
        ImageView imageView = this.foreground;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foreground");
        }
        return imageView;
    }

    public final void setForeground(ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.foreground = imageView;
    }

    public ImageView foreground;

    public final ImageView getImage() {
        ImageView imageView = this.image;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("image");
        }
        return imageView;
    }

    public final void setImage(ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.image = imageView;
    }

    public ImageView image;

    public final TextView getName() {
        TextView textView = this.name;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        return textView;
    }

    public final void setName(TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.name = textView;
    }

    public TextView name;

    /**
     * Runs only after the XML children are attached, which is why the id lookups happen here and
     * not in the constructors. Each lookup is checked for null and then cast. A missing id fails
     * with an exception that names that id, and a view of the wrong type fails with
     * ClassCastException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View containerView = findViewById(R.id.image_container);
        Intrinsics.checkExpressionValueIsNotNull(containerView, "findViewById(R.id.image_container)");
        this.container = (FrameLayout) containerView;
        View foregroundView = findViewById(R.id.persional_item_image_foreground);
        Intrinsics.checkExpressionValueIsNotNull(foregroundView, "findViewById(R.id.persional_item_image_foreground)");
        this.foreground = (ImageView) foregroundView;
        View imageView = findViewById(R.id.persional_item_image);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "findViewById(R.id.persional_item_image)");
        this.image = (ImageView) imageView;
        View nameView = findViewById(R.id.persional_item_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "findViewById(R.id.persional_item_name)");
        this.name = (TextView) nameView;
    }
}
