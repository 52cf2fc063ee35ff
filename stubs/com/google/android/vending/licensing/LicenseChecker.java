// Stand-in for the Play licence checker (not served outside Google's own repository), written from
// this project's calls. There is no licence server here: every check answers "not licensed".
package com.google.android.vending.licensing;

import android.content.Context;

import license.LicenseCallback;
import license.LicensePolicy;

public class LicenseChecker {
    private static final int REASON_NOT_LICENSED = 1;

    public LicenseChecker(Context context, LicensePolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCallback callback) {
        callback.onNotLicensed(REASON_NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
