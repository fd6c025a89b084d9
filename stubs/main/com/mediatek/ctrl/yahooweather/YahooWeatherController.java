/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.yahooweather.YahooWeatherController),
 * a proprietary jar that no registry serves. The weather channel to the watch; the weather service
 * behind it is out of reach, so loadCity only works out the phone's city from its time zone
 * ("Europe/Berlin" gives "Berlin") and keeps it for that channel.
 */
package com.mediatek.ctrl.yahooweather;

import android.content.Context;
import android.util.Log;

import com.mediatek.wearable.Controller;

import java.util.HashSet;
import java.util.TimeZone;

public class YahooWeatherController extends Controller {
    private static final String TAG = "WearableStandIn";
    private static final String RECEIVER_TAG = "yahooweather_apk";

    private static YahooWeatherController sInstance;

    private volatile String mCity;

    private YahooWeatherController() {
        super("YahooWeatherController", 2);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized YahooWeatherController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YahooWeatherController();
        }
        return sInstance;
    }

    public static void loadCity(Context context) {
        String zone = TimeZone.getDefault().getID();
        String city = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
        getInstance(context).mCity = city;
        Log.d(TAG, "YahooWeatherController city " + city + " (time zone " + zone + ")");
    }
}
