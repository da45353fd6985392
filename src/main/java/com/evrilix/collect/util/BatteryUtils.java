/*
 * Collects battery state from ACTION_BATTERY_CHANGED broadcasts into one BatteryInfo and reports
 * it through a callback. getBatteryInfo stores the Activity, a fresh BatteryInfo and the callback
 * in fields, registers the receiver and returns the still-empty object at once. The receiver fills
 * that same object on each broadcast and hands it to the callback until unRegisterReceiver is
 * called.
 */
package com.evrilix.collect.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.evrilix.collect.interfaces.Callback;
import com.evrilix.collect.object.BatteryInfo;

public class BatteryUtils {
    private Activity activity;
    private BatteryInfo batteryInfo;
    private Callback<BatteryInfo> callback;
    public BatteryInfo getBatteryInfo(Context context, Callback<BatteryInfo> callback) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        activity=(Activity) context;
        batteryInfo=new BatteryInfo();
        this.callback=callback;
        activity.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return batteryInfo;
    }
    /**
     * Nulling activity makes a second call do nothing, and a call before getBatteryInfo also does
     * nothing.
     */
    public void unRegisterReceiver(){
        if(activity!=null) {
            activity.unregisterReceiver(batteryInfoReceiver);
            activity=null;
        }
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Integer extras missing from the broadcast are recorded as 0.
            batteryInfo.setHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
            batteryInfo.setIconSmall(intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0));
            batteryInfo.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            batteryInfo.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
            // getBoolean yields false when the extra is absent.
            batteryInfo.setPresent(intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT));
            batteryInfo.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
            batteryInfo.setStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
            // An absent technology string is stored as "", so the field is never null.
            if (intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY) != null) {
                batteryInfo.setTechnology(intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY));
            } else {
                batteryInfo.setTechnology("");
            }
            batteryInfo.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            batteryInfo.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
            // The callback receives the same instance on every update, overwritten in place.
            callback.onSuccess(batteryInfo);
        }
    };
}
