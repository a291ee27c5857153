/*
 * Controls a preference category's top divider and top padding: a category flagged as first hides
 * the divider and gets the dimension-resource padding, while any other category shows the divider
 * with zero top padding.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorPreferenceCategory extends PreferenceCategory {

	private boolean isFirstCategory;
	private int paddingTop;

	public ColorPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ColorPreferenceCategory, 0, 0);
		isFirstCategory = a.getBoolean(
				R.styleable.ColorPreferenceCategory_isFirstCategory, false);
		// The padding is read from resources whether or not this is the first category. It is used
		// only when it is.
		paddingTop = context.getResources().getDimensionPixelSize(
				R.dimen.support_preference_category_padding_top);
		a.recycle();
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		if (isFirstCategory) {
			styleCategoryView(holder, R.id.oppo_category_top_divider, View.GONE,
					R.id.oppo_category_root, paddingTop);
		} else {
			// Padding 0 is applied explicitly, so a reused view drops padding left by an earlier
			// first-category bind.
			styleCategoryView(holder, R.id.oppo_category_top_divider, View.VISIBLE,
					R.id.oppo_category_root, 0);
		}
	}

	private void styleCategoryView(PreferenceViewHolder holder, int dividerID, int visibility,
			int rootID, int paddingTop) {
		View topDivider = holder.findViewById(dividerID);
		// The root's padding changes only when the divider view exists. A layout without the
		// divider is left as is.
		if (topDivider != null) {
			topDivider.setVisibility(visibility);

			// The root view must be a LinearLayout, or this cast throws.
			LinearLayout categoryRoot = (LinearLayout) holder.findViewById(rootID);
			if (categoryRoot != null) {
				categoryRoot.setPadding(0, paddingTop, 0, 0);
			}
		}
	}
}
