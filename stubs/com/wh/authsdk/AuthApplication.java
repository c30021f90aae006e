// Stand-in for the sign-in SDK (not served by any registry here): attaching signs nobody in.
package com.wh.authsdk;

import android.app.Activity;

public class AuthApplication {
    public static void attach(Activity activity) {
    }
}
