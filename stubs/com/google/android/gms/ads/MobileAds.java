// Stand-in for the AdMob SDK (not served by any registry here): no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
