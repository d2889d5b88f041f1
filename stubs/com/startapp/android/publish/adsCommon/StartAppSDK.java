// Stand-in for the StartApp ad SDK's entry point (an ad service, not rebuilt): it sets nothing up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
