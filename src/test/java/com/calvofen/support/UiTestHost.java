package com.calvofen.support;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** An activity with the appcompat theme and the library's overlay, as the app's screens have. */
public class UiTestHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        getTheme().applyStyle(color.support.v7.appcompat.R.style.ColorSupportThemeOverlay, true);
        super.onCreate(savedInstanceState);
    }
}
