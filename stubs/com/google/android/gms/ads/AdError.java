// Stand-in for the Google Mobile Ads SDK (not served outside Google's own repository), written from
// this project's calls. No ads are fetched or shown.
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
