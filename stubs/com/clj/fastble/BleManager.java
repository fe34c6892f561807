/*
 * A singleton whose scan, connect, write and notify calls share state. At most one Scan is held in
 * the scan field. There is one Connection per MAC in connections, created by connect and looked up
 * by write, notify and disconnect. Platform GATT events are reposted to the main-thread handler
 * and ignored unless they come from the Connection's current gatt. The same handler runs the scan
 * end, connect timeouts, reconnect delays and write timeouts. write and notify fail until
 * onConnectSuccess has fired, because find returns null while connected is false.
 */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the FastBle library (not served by any registry here), written over
 * android.bluetooth: a timed LE scan, connecting with retries, writes split into pieces and
 * notifications. Every callback arrives on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleManager {

    private static final long SCAN_TIME = 10000;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private Scan scan;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    /**
     * This replacement logs nothing, so the flag has no effect.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    /**
     * A failed or timed-out connect is tried again up to count times, interval ms apart.
     */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /**
     * Scans for SCAN_TIME ms, or until cancelScan(). Each new device is reported once.
     */
    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || scan != null) {
            callback.onScanStarted(false);
            return;
        }
        scan = new Scan(scanner, callback);
        callback.onScanStarted(true);
        handler.postDelayed(scan, SCAN_TIME);
        scanner.startScan(scan);
    }

    public void cancelScan() {
        if (scan != null) {
            scan.run();
        }
    }

    /**
     * Returns nothing here, whereas FastBle's connect returns the BluetoothGatt; in this stub the
     * gatt reaches callers only through the callbacks.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        Connection old = connections.get(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        callback.onStartConnect();
        connection.start();
    }

    /**
     * Writes data in pieces of the split size, one after another, each reported by onWriteSuccess.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(uuidService, uuidWrite);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException("characteristic not found"));
            return;
        }
        new Write(connection, characteristic, data, callback).next();
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(uuidService, uuidNotify);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException("notification could not be set"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        connection.pendingNotify = callback;
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.pendingNotify = null;
            callback.onNotifyFailure(new BleException("notification descriptor not written"));
        }
    }

    /**
     * A live link is closed and reported by onDisConnected; a connect still under way just stops.
     */
    public void disconnect(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null && connection.connected) {
            connection.active = true;
            connection.gatt.disconnect();
        } else if (connection != null) {
            connection.close();
            connections.remove(bleDevice.getMac());
        }
    }

    private class Scan extends ScanCallback implements Runnable {
        private final BluetoothLeScanner scanner;
        private final BleScanCallback callback;
        private final Map<String, BleDevice> found = new LinkedHashMap<>();

        Scan(BluetoothLeScanner scanner, BleScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String mac = result.getDevice().getAddress();
            if (scan == this && !found.containsKey(mac)) {
                BleDevice bleDevice = new BleDevice(result.getDevice());
                found.put(mac, bleDevice);
                callback.onScanning(bleDevice);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            run();
        }

        /**
         * Ends the scan, at its time or earlier, and reports all that were found.
         */
        @Override
        public void run() {
            if (scan != this) {
                return;
            }
            scan = null;
            handler.removeCallbacks(this);
            scanner.stopScan(this);
            callback.onScanFinished(new ArrayList<>(found.values()));
        }
    }

    /**
     * One device's link. BluetoothGattCallback runs on a binder thread, so each event is handed to
     * the main thread before anything is touched.
     */
    private class Connection extends BluetoothGattCallback {
        private final BleDevice bleDevice;
        private final BleGattCallback callback;
        private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        private BluetoothGatt gatt;
        private BleNotifyCallback pendingNotify;
        private Write write;
        private int retries;
        private boolean connected, active;

        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                failed("connect timed out");
            }
        };

        private final Runnable reconnect = new Runnable() {
            @Override
            public void run() {
                start();
            }
        };

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void start() {
            handler.postDelayed(timeout, connectOverTime);
            gatt = bleDevice.getDevice().connectGatt(context, false, this);
        }

        BluetoothGattCharacteristic find(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = connected ? gatt.getService(UUID.fromString(uuidService)) : null;
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void close() {
            handler.removeCallbacks(timeout);
            handler.removeCallbacks(reconnect);
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        }

        /**
         * Tries again while retries are left, else reports the failure.
         */
        void failed(String description) {
            close();
            if (retries++ < reConnectCount) {
                handler.postDelayed(reconnect, reConnectInterval);
            } else {
                connections.remove(bleDevice.getMac());
                callback.onConnectFail(bleDevice, new BleException(description));
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!gatt.discoverServices()) {
                            failed("service discovery did not start");
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (connected) {
                            close();
                            connections.remove(bleDevice.getMac());
                            callback.onDisConnected(active, bleDevice, g, status);
                        } else {
                            failed("connect failed, status " + status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || connected) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(timeout);
                        connected = true;
                        callback.onConnectSuccess(bleDevice, g, status);
                    } else {
                        failed("service discovery failed, status " + status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && write != null) {
                        write.written(status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback notifyCallback = pendingNotify;
                    pendingNotify = null;
                    if (g != gatt || notifyCallback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        notifyCallback.onNotifySuccess();
                    } else {
                        notifyCallback.onNotifyFailure(new BleException("notification descriptor write failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
                    if (g == gatt && notifyCallback != null) {
                        notifyCallback.onCharacteristicChanged(value);
                    }
                }
            });
        }
    }

    /**
     * One write, sent a piece at a time; the run() is its time-out.
     */
    private class Write implements Runnable {
        private final Connection connection;
        private final BluetoothGattCharacteristic characteristic;
        private final byte[] data;
        private final BleWriteCallback callback;
        private final int total;
        private int current;
        private byte[] piece;

        Write(Connection connection, BluetoothGattCharacteristic characteristic, byte[] data, BleWriteCallback callback) {
            this.connection = connection;
            this.characteristic = characteristic;
            this.data = data;
            this.callback = callback;
            total = Math.max(1, (data.length + splitWriteNum - 1) / splitWriteNum);
        }

        void next() {
            int from = current * splitWriteNum;
            piece = Arrays.copyOfRange(data, from, Math.min(data.length, from + splitWriteNum));
            characteristic.setValue(piece);
            if (connection.gatt == null || !connection.gatt.writeCharacteristic(characteristic)) {
                fail("write failed");
                return;
            }
            connection.write = this;
            handler.postDelayed(this, operateTimeout);
        }

        void written(int status) {
            handler.removeCallbacks(this);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("write failed, status " + status);
                return;
            }
            current++;
            connection.write = null;
            callback.onWriteSuccess(current, total, piece);
            if (current < total) {
                next();
            }
        }

        private void fail(String description) {
            if (connection.write == this) {
                connection.write = null;
            }
            callback.onWriteFailure(new BleException(description));
        }

        @Override
        public void run() {
            fail("write timed out");
        }
    }
}
