/*
 * Wraps the FastBle BleManager singleton to talk to one BLE device through a single service
 * characteristic. Callers scan, then connect, which cancels the scan and remembers the chosen
 * device. Writes, notifications and disconnect all target that remembered device, so connectBle
 * must run first. Fixed command arrays go out through sendCommand, and a static CRC-8 helper
 * computes checksums.
 */
package com.xa.pbyx.ble2;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;

import java.util.UUID;

public class BloodPressureManager {

    private static final String TAG = "BloodPressureManager";

    private final String startName = String.valueOf("");

    // 蓝牙模块的服务和特征UUID
    private static final UUID SERVICE_UUID = UUID.fromString(
            String.valueOf(""));

    private static final UUID CHARACTERISTIC_UUID = UUID.fromString(
            String.valueOf(""));

    /**
     * Device from the latest connectBle call, and null until then.
     */
    private BleDevice bleDevice;

    // 初始化配置
    {
        // Instance initializer, so every new manager reconfigures the shared BleManager: one
        // reconnect retry after 5000 ms, writes split into 20-byte packets, a 10 s connect timeout
        // and a 5 s operation timeout.
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
    }

    // 扫描设备
    public void scanBle(BleScanCallback callback) {
        BleManager.getInstance().scan(callback);
    }

    // 连接设备
    public void connectBle(final BleDevice device, BleGattCallback callback) {

        BleManager.getInstance().cancelScan();
        bleDevice = device;
        BleManager.getInstance().connect(device, callback);
    }

    // 发送数据
    public void sendCommand(byte[] data, BleWriteCallback callback) {

        BleManager.getInstance().write(
                bleDevice,
                SERVICE_UUID.toString(),
                CHARACTERISTIC_UUID.toString(),
                data,
                callback);
    }

    // 开启通知
    public void setupNotification(BleNotifyCallback callback) {

        BleManager.getInstance().notify(
                bleDevice,
                SERVICE_UUID.toString(),
                CHARACTERISTIC_UUID.toString(),
                callback);
    }

    // 开始测量
    public void startMeasurement(BleWriteCallback callback) {
        byte[] startCmd = {};
        sendCommand(startCmd, callback);
    }

    // 关闭设备电源
    public void turnOffDevicePower(BleWriteCallback callback) {
        byte[] powerOffCmd = {};
        sendCommand(powerOffCmd, callback);
    }

    // 关闭设备状态
    public void turnOffDeviceState(BleWriteCallback callback) {
        byte[] stateOffCmd = {};
        sendCommand(stateOffCmd, callback);
    }

    // 断开连接
    public void disconnect() {
        // Skipped when connectBle was never called.
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    // CRC8计算工具
    private static final int CRC_POLYNOMIAL = 0x8C;

    /**
     * Reflected CRC-8: each byte is XORed into crc, then crc shifts right eight times, XORing 0x8C
     * whenever the low bit is 1. Masking with 0xFF before the shift keeps the sign bits of a
     * negative byte out. For input {0x01} the result is 0x5E, and empty input returns 0.
     */
    public static byte calculateCRC8(byte[] data) {
        byte crc = 0;
        for (byte nextByte : data) {
            crc ^= nextByte;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x01) != 0 ?
                        (byte) (((crc & 0xFF) >>> 1) ^ CRC_POLYNOMIAL) :
                        (byte) ((crc & 0xFF) >>> 1);
            }
        }
        return crc;
    }
}
