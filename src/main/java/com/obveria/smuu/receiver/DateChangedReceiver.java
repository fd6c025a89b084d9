/*
 * Broadcast receiver that logs an optional "msg" extra under the tag "gy", then checks whether the
 * broadcast is the system date-changed action.
 */
package com.obveria.smuu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DateChangedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String retMsg = intent.getStringExtra("msg");
        // Logging happens only when the sender attached a "msg" extra.
        if(retMsg != null)
        {
            Log.d("gy", "------ DateChangedReceiver : " + retMsg);
        }
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_DATE_CHANGED))
        {
            // 当前日期已经改变
        }
    }
}
