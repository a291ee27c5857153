package com.dalbetro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.coloros.uxdesign.R;

/**
 * Settings tile that opens the app market on its personalisation search. It is hidden when no
 * market answers the market: link; its view is the app store tile's.
 */
public class AppMarketTile extends AppStoreTile {

    @Override
    public String getItemTitle(Context context) {
        return context.getString(R.string.app_market_title);
    }

    @Override
    public Intent createIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=personalization"));
    }

    @Override
    public int getOrder() {
        return 91;
    }

    @Override
    public String getItemKey() {
        return "preference_app_market";
    }
}
