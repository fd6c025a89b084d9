package com.obveria.smuu.bluetooth.ble.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.obveria.smuu.bluetooth.ble.ble.BandUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The bracelet's GATT link: LE scan, connect, service discovery, notifications on, one write at a
 * time. The band offers one service with a write characteristic (app → band) and a notify
 * characteristic (band → app). GATT and scan callbacks are handed to the main thread; only
 * BleStateChangerListener.isBleConnect runs on a looper thread of its own, because it may block.
 */
public class BleCore {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface BleStateChangerListener {
        void isBleConnect();
    }

    public interface onBleGatCallBack {
        void onResponse(byte[] data);
        void onAutoScan();
        void setSmartFragmentSeekBarProgress(int progress);
        void onConnect();
        void onDis();
    }

    /**
     * One write. progress >= 0 is reported through setSmartFragmentSeekBarProgress once the band
     * has taken the packet.
     */
    public static class Packet {
        byte[] data;
        int progress;

        public Packet(byte[] data, int progress) {
            this.data = data;
            this.progress = progress;
        }
    }

    private Context context;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private onBleGatCallBack mBleCall;
    private BleStateChangerListener mBleStateChangerListener;
    private BandUtil.BandBleCallBack mBandBleCallBack;

    private BluetoothLeScanner mScanner;
    private BluetoothGatt mGatt;
    private BluetoothDevice mDevice;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    // The write characteristic found by discovery; it becomes usable once notifications are on.
    private BluetoothGattCharacteristic mPendingWrite;
    // True once notifications are on; only then is the link reported as connected.
    private boolean mReady = false;

    private LinkedList<Packet> mQueue = new LinkedList<>();
    private Packet mWriting;

    public BleCore(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each use, so a restarted adapter is the one used.
     */
    private BluetoothAdapter adapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    public void setBleCall(onBleGatCallBack bleCall) {
        mBleCall = bleCall;
    }

    public void setBleStateChangerListener(BleStateChangerListener listener) {
        mBleStateChangerListener = listener;
    }

    public void setBandBleCallBack(BandUtil.BandBleCallBack bandBleCallBack) {
        mBandBleCallBack = bandBleCallBack;
    }

    /**
     * Starts an LE scan, restarting a running one. A name limits the results to bands advertising
     * exactly that name; null scans for everything.
     */
    public void scan(String name) {
        stopScan();
        mScanner = adapter().getBluetoothLeScanner();
        if (name == null) {
            Log.d("gy", "BleCore scan");
            mScanner.startScan(mScanCallback);
        } else {
            Log.d("gy", "BleCore scan name: " + name);
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setDeviceName(name).build());
            mScanner.startScan(filters, new ScanSettings.Builder().build(), mScanCallback);
        }
    }

    public void stopScan() {
        if (mScanner != null) {
            Log.d("gy", "BleCore stopScan");
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }

    /**
     * Opens a GATT link to the band. A call for the band that is already connected does nothing;
     * any other link or attempt is closed first.
     */
    public synchronized void connect(String mac) {
        if (mGatt != null) {
            if (mReady && mDevice.getAddress().equals(mac)) {
                Log.d("gy", "BleCore connect: already connected " + mac);
                return;
            }
            final BluetoothDevice old = mDevice;
            if (closeGatt()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportLost(old);
                    }
                });
            }
        }
        Log.d("gy", "BleCore connect " + mac);
        mDevice = adapter().getRemoteDevice(mac);
        mGatt = mDevice.connectGatt(context, false, mGattCallback);
    }

    /**
     * Asks for the link to go down; the disconnect callback then closes it and reports it.
     */
    public synchronized void disconnect() {
        if (mGatt != null) {
            Log.d("gy", "BleCore disconnect");
            mGatt.disconnect();
        }
    }

    public synchronized boolean isConnected() {
        return mReady && mWriteCharacteristic != null;
    }

    /**
     * Queues packets for the write characteristic. When nothing is being written, the first one
     * goes out at once and the rest follow one per onCharacteristicWrite. False when nothing was
     * written: no link, no characteristic, or the first write was refused.
     */
    public synchronized boolean write(List<Packet> packets) {
        if (mGatt == null || mWriteCharacteristic == null) {
            Log.d("gy", "BleCore write: not connected");
            return false;
        }
        mQueue.addAll(packets);
        if (mWriting == null) {
            return writeNext();
        }
        return true;
    }

    /**
     * Drops the packets still waiting; the one being written finishes.
     */
    public synchronized void clearQueue() {
        Log.d("gy", "BleCore clearQueue: " + mQueue.size());
        mQueue.clear();
    }

    public void onAutoScan() {
        if (mBleCall != null) {
            mBleCall.onAutoScan();
        }
    }

    private synchronized boolean writeNext() {
        mWriting = mQueue.poll();
        if (mWriting == null) {
            return true;
        }
        mWriteCharacteristic.setValue(mWriting.data);
        if (!mGatt.writeCharacteristic(mWriteCharacteristic)) {
            Log.e("gy", "BleCore writeCharacteristic refused, queue dropped");
            mWriting = null;
            mQueue.clear();
            return false;
        }
        return true;
    }

    private void onWritten(BluetoothGatt gatt) {
        Packet packet;
        synchronized (this) {
            if (gatt != mGatt || mWriting == null) {
                return;
            }
            packet = mWriting;
            mWriting = null;
        }
        if (packet.progress >= 0 && mBleCall != null) {
            mBleCall.setSmartFragmentSeekBarProgress(packet.progress);
        }
        synchronized (this) {
            if (mWriting == null && mGatt != null && mWriteCharacteristic != null) {
                writeNext();
            }
        }
    }

    /**
     * Closes the link and forgets its state. Returns whether it had been reported as connected.
     */
    private synchronized boolean closeGatt() {
        boolean wasReady = mReady;
        mGatt.close();
        mGatt = null;
        mWriteCharacteristic = null;
        mNotifyCharacteristic = null;
        mPendingWrite = null;
        mReady = false;
        mQueue.clear();
        mWriting = null;
        return wasReady;
    }

    private void onLinkUp(BluetoothGatt gatt) {
        synchronized (this) {
            if (gatt != mGatt) {
                return;
            }
        }
        Log.d("gy", "BleCore link up, discoverServices");
        gatt.discoverServices();
    }

    private void onLinkDown(BluetoothGatt gatt) {
        boolean wasReady;
        BluetoothDevice device;
        synchronized (this) {
            if (gatt != mGatt) {
                gatt.close();
                return;
            }
            device = mDevice;
            wasReady = closeGatt();
        }
        Log.d("gy", "BleCore link down, was connected: " + wasReady);
        // Only a link that had been reported as connected is reported as lost.
        if (wasReady) {
            reportLost(device);
        }
    }

    private void reportLost(BluetoothDevice device) {
        if (mBandBleCallBack != null) {
            mBandBleCallBack.onDisConnect(device);
        }
        if (mBleCall != null) {
            mBleCall.onDis();
        }
    }

    private void onServices(BluetoothGatt gatt) {
        synchronized (this) {
            if (gatt != mGatt) {
                return;
            }
        }
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD_UUID);
        if (write == null || cccd == null) {
            Log.e("gy", "BleCore band service not found, disconnect");
            gatt.disconnect();
            return;
        }
        synchronized (this) {
            mNotifyCharacteristic = notify;
            mPendingWrite = write;
        }
        gatt.setCharacteristicNotification(notify, true);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(cccd);
    }

    private void onNotifyOn(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        BluetoothDevice device;
        synchronized (this) {
            if (gatt != mGatt || descriptor.getCharacteristic() != mNotifyCharacteristic) {
                return;
            }
            mWriteCharacteristic = mPendingWrite;
            mPendingWrite = null;
            mReady = true;
            device = mDevice;
        }
        Log.d("gy", "BleCore connected " + device.getAddress());
        if (mBandBleCallBack != null) {
            mBandBleCallBack.onConnect(device);
        }
        if (mBleCall != null) {
            mBleCall.onConnect();
        }
        final BleStateChangerListener listener = mBleStateChangerListener;
        if (listener != null) {
            // isBleConnect sleeps between its two time settings, so it gets a thread of its own,
            // one with a Looper, since what it calls may show a Toast.
            final HandlerThread worker = new HandlerThread("isBleConnect");
            worker.start();
            new Handler(worker.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.isBleConnect();
                    worker.quitSafely();
                }
            });
        }
    }

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBandBleCallBack != null) {
                        mBandBleCallBack.onScanDevice(result.getDevice());
                    }
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e("gy", "BleCore onScanFailed: " + errorCode);
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            Log.d("gy", "BleCore onConnectionStateChange status: " + status + " newState: " + newState);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        onLinkUp(gatt);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        onLinkDown(gatt);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.d("gy", "BleCore onServicesDiscovered status: " + status);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onServices(gatt);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
            Log.d("gy", "BleCore onDescriptorWrite status: " + status);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNotifyOn(gatt, descriptor);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e("gy", "BleCore onCharacteristicWrite status: " + status);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onWritten(gatt);
                }
            });
        }

        /**
         * Before API 33 the value is only on the characteristic. It is copied at once, because the
         * next notification overwrites it.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onNotify(characteristic.getValue().clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onNotify(value);
        }
    };

    private void onNotify(final byte[] value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBleCall != null) {
                    mBleCall.onResponse(value);
                }
            }
        });
    }
}
