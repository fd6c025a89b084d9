/*
 * Runs classic Bluetooth discovery as an Rx observable. Subscribing to startScan() stops any
 * earlier scan, registers a receiver for the found-device and discovery-finished broadcasts, then
 * starts discovery. Each device found is wrapped once and handed first to the constructor's
 * callback, then to the subscriber. The receiver lives in a field shared with stopScan, so only
 * one scan listens at a time. Completion leaves the receiver registered until stopScan is called.
 */
package com.obveria.smuu.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

/**
 * Classic Bluetooth discovery (used to find the watch again). Every device found goes to the
 * callback given at construction and to the subscriber of startScan().
 */
public class BTDeviceScanner {

    public interface BtDeviceScannerCall {
        void BtDeviceScan(BluetoothDeviceInfo deviceInfo);
    }

    private Context context;
    private BtDeviceScannerCall call;
    private BroadcastReceiver receiver;

    public BTDeviceScanner(Context context, BtDeviceScannerCall call) {
        this.context = context;
        this.call = call;
    }

    /**
     * Starts discovery when subscribed. Each ACTION_FOUND becomes an onNext; the end of discovery
     * completes the observable.
     */
    public Observable<BluetoothDeviceInfo> startScan() {
        return Observable.create(new Observable.OnSubscribe<BluetoothDeviceInfo>() {
            @Override
            public void call(final Subscriber<? super BluetoothDeviceInfo> subscriber) {
                // This unregisters a receiver left by an earlier subscription before the field is
                // replaced. That earlier subscriber then gets no more items and no completion.
                stopScan();
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            BluetoothDeviceInfo info = new BluetoothDeviceInfo(device);
                            Log.d("gy", "BTDeviceScanner found: " + info.getMacAddress());
                            // The callback and the subscriber see the same BluetoothDeviceInfo
                            // instance, in this order.
                            call.BtDeviceScan(info);
                            subscriber.onNext(info);
                        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                            Log.d("gy", "BTDeviceScanner discovery finished");
                            subscriber.onCompleted();
                        }
                    }
                };
                // Only these two actions reach onReceive, so the else branch needs no further
                // check.
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // Not exported, so other apps cannot deliver these actions to the receiver; the
                // system's discovery broadcasts still arrive.
                ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                // Registration comes before discovery starts, so the first result cannot be
                // missed.
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            }
        });
    }

    /**
     * Cancels discovery and stops listening for results.
     */
    public void stopScan() {
        // Discovery is cancelled even when no receiver is registered.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        if (receiver != null) {
            // Clearing the field makes a second stopScan skip unregistering, which would otherwise
            // throw IllegalArgumentException for a receiver no longer registered.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
