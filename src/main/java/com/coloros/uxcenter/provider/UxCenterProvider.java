/*
 * Exposes no table data: the query, insert, update, delete and getType overrides all return null
 * or -1. Its only service is call with the method find_uxcenter_binder, which returns a Bundle
 * holding the binder of the UxCenterManager instance for this context. Any other method goes to
 * the base ContentProvider.call.
 */
package com.coloros.uxcenter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.coloros.uxcenter.download2.UxCenterManager;

public final class UxCenterProvider extends ContentProvider {
    public static final Companion Companion = new Companion();

    public boolean onCreate() {
        return true;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 instead of a row count, as update also returns.
        return -1;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return (Cursor) null;
    }

    public String getType(Uri uri) {
        return (String) null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return (Uri) null;
    }

    public Bundle call(String method, String arg, Bundle extras) {
        Bundle response = (Bundle) null;
        // Hands out the binder of the ux center to callers.
        if ("find_uxcenter_binder".equals(method)) {
            response = new Bundle();
            UxCenterManager.Companion managerCompanion = UxCenterManager.Companion;
            Context context = this.getContext();

            // Callers read the binder from the key response_binder.
            response.putBinder("response_binder", managerCompanion.getInstance(context).getBinder());
        } else {
            // The base implementation returns null for methods it does not know.
            response = super.call(method, arg, extras);
        }

        return response;
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
