/*
 * Schedules and cancels alarms through Android's AlarmManager that start a service with the
 * "ELITOR_CLOCK" intent action. getAlarmManager lazily creates one shared instance, and its
 * constructor stores the system AlarmManager in a static field and builds the PendingIntent that
 * the single-argument overloads and cancelAlarm reuse. setAlarm chooses an overload by SDK level,
 * and the overloads that take a type turn a delay into an elapsed-realtime trigger time. Because
 * AlarmManager matches alarms by PendingIntent, each new schedule replaces the previous one.
 */
package com.obveria.smuu.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public class AlarmManagerUtil {

    public static AlarmManager mAlarmManager;
    public static AlarmManagerUtil mAlarmManagerUtil;
    /**
     * Shared by every scheduling path and by cancelAlarm, so scheduling again replaces any pending
     * alarm rather than adding another.
     */
    private PendingIntent mPendingIntent = null;

    /**
     * 设置定时服务 并不会打断服务的进行
     *
     * @param context 上下文
     */
    private AlarmManagerUtil(Context context) {
        Intent intent = new Intent("ELITOR_CLOCK");
        intent.putExtra("msg", "你该打酱油了");
        if (mAlarmManager == null) {
            // Static and set only once, so the context from the first construction is the one used
            // for it.
            mAlarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
        }
        if (mPendingIntent == null) {
            // On Android O and later the service is started as a foreground service, so that
            // service must call startForeground soon after it starts; older versions use a plain
            // service start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPendingIntent = PendingIntent.getForegroundService(context, 0, intent,
                        0);
            } else {
                mPendingIntent = PendingIntent.getService(context, 0, intent,
                        0);
            }
        }
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static AlarmManagerUtil getAlarmManager(Context context) {
        //使用单例模式，双重校验锁
        if (mAlarmManagerUtil == null) {
            synchronized (AlarmManagerUtil.class) {
                if (mAlarmManagerUtil == null) {
                    mAlarmManagerUtil = new AlarmManagerUtil(context);
                }
            }
        }
        return mAlarmManagerUtil;
    }

    /**
     * 设置Alarm，针对不同版本提供不同的设置方法
     *
     * @param triggerDelay 延迟多长时间触发
     */
    public void setAlarm(long triggerDelay) {
        // For example, setAlarm(3000) on API 26 goes to setExactAndAllowWhileIdle, on API 21 to
        // setExact, and on API 18 to setRepeating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setExactAndAllowWhileIdle(triggerDelay);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setExact(triggerDelay);
        } else {
            setRepeating(triggerDelay);
        }
    }

    // 当 sdk < 19
    public void setRepeating(long triggerDelay) {
        // Fires 1000 ms from now, then every 1000 ms.
        setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, 1000,
                mPendingIntent);
    }

    public void setRepeating(int type, long delay, long interval,
                             PendingIntent pendingIntent) {
        // Elapsed realtime counts from boot, including sleep, which matches the
        // ELAPSED_REALTIME_WAKEUP type the callers here pass.
        long triggerAtMillis = SystemClock.elapsedRealtime() + delay;
        mAlarmManager.setRepeating(type, triggerAtMillis,
                interval, pendingIntent);
    }

    /**
     * 并不是精准的循环
     */
    public void setInexactRepeating() {
        // First trigger is now; the interval is 1000 * 60 * 15 = 900000 ms, or 15 minutes.
        setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                1000 * 60 * 15, mPendingIntent);
    }

    public void setInexactRepeating(int type, long triggerAtMillis,
                                    long intervalMillis, PendingIntent pendingIntent) {
        // 非精准循环
        mAlarmManager.setInexactRepeating(type, triggerAtMillis,
                intervalMillis, pendingIntent);
    }

    /**
     * 类似setRepeating，但是触发必须是准确的
     */
    // 当 sdk >= 19
    public void setExact(long triggerDelay) {
        setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerDelay,
                mPendingIntent);
    }

    public void setExact(int type, long delay, PendingIntent pendingIntent) {
        // A delay of 3000 gives a trigger time of elapsedRealtime() + 3000.
        long triggerAtMillis = SystemClock.elapsedRealtime() + delay;
        // 精准触发
        mAlarmManager.setExact(type, triggerAtMillis, pendingIntent);
    }

    /**
     * 在Doze模式下也可以执行
     */
    // 当 sdk>=23
    public void setExactAndAllowWhileIdle(long triggerDelay) {
        Log.d("gy", "AlarmManagerUtil SDK 8.0 setExactAndAllowWhileIdle");
        setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerDelay,
                mPendingIntent);
        setExact(triggerDelay);
        // The interval is 1000 * 5 = 5000 ms. This alarm replaces the two above (same
        // PendingIntent), so it starts after the same delay on the same elapsed-realtime clock.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerDelay,
                1000 * 5, mPendingIntent);
    }

    public void setExactAndAllowWhileIdle(int type, long delay,
                                          PendingIntent pendingIntent) {
        // The Doze exemption comes from the AlarmManager method called here; the trigger time is
        // computed the same way as in setExact.
        long triggerAtMillis = SystemClock.elapsedRealtime() + delay;
        mAlarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis,
                pendingIntent);
    }

    public void cancelAlarm() {
        if (mAlarmManager != null || mPendingIntent != null)
            mAlarmManager.cancel(mPendingIntent);
    }
}
