/*
 * Bound service whose onBind hands each binding client a new LocalBinder, which declares no
 * members of its own.
 */
package com.obveria.smuu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LiveService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder();
    }

    public static class LocalBinder extends Binder
    {
    }
}
