/*
 * Hosts the language-update screen. createFragment returns the LanguageUpdateFragment built by
 * newPresenter. onResume and onPause toggle a static flag that callers read through getResumed or
 * Companion.isResumed. findCachedView memoizes findViewById results per id in a lazily created
 * map.
 */
package com.coloros.uxdesign.language.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.view.View;

import java.util.HashMap;

public final class LanguageUpdateActivity extends BasePreferenceActivity {

	public static final Companion Companion = new Companion(null);

	/**
	 * Static, so one flag is shared by every instance of the activity and is read without needing
	 * an instance.
	 */
	private static boolean resumed;
	private HashMap viewCache;

	public static final boolean getResumed() {
		return resumed;
	}

	@Override
	public BasePreferenceFragment createFragment() {
		return (BasePreferenceFragment) newPresenter();
	}

	public LanguageUpdateFragment newPresenter() {
		return new LanguageUpdateFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public View findCachedView(int id) {
		if (viewCache == null)
			viewCache = new HashMap();
		// A cached null counts as a miss, so an id that is not found is looked up again on each
		// call.
		View cachedView = (View) viewCache.get(id);
		View view = cachedView;
		if (cachedView == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final boolean isResumed() {
			return LanguageUpdateActivity.getResumed();
		}

	}
}
