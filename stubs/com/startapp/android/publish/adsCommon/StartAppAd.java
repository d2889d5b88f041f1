// Stand-in for the StartApp ad SDK's ad (an ad service, not rebuilt): no ad ever loads or shows.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
