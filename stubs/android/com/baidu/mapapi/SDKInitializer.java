// A stand-in for Baidu's map SDK initializer, because Baidu's SDK is not served by any registry.
// The app's maps are AMap's, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
