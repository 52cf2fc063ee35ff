// Stand-in for the Google Mobile Ads SDK (not served outside Google's own repository), written from
// this project's calls. No ads are fetched or shown.
// A load never gets an ad: it reports "no fill", never ERROR_CODE_INTERNAL_ERROR, so the app's
// Ads flavor keeps allowing saves.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public void destroy() {
        adListener = null;
    }
}
