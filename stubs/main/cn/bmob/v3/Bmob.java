/*
 * Stands in for the Bmob cloud SDK's entry point (cn.bmob.v3.Bmob). The cloud table service is not
 * reachable from here, so this plain stand-in only records the application id the app registers;
 * BmobObject.save() keeps its rows locally once an id is set.
 */
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

public class Bmob {
    private static volatile String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
        Log.d("gy", "Bmob initialize: " + context.getPackageName() + " appId " + appId);
    }

    static String getApplicationId() {
        return applicationId;
    }
}
