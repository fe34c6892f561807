/*
 * Drives a Bluetooth LE device screen. initView checks runtime permissions, then that Bluetooth is
 * on, then scans through BloodPressureManager. The scan either auto-connects to the device name
 * saved in SPUtils or lets the user pick a device whose name starts with startName. Once
 * connected, it enables notifications and writes a measurement command every 2 seconds; incoming
 * 11-byte frames are parsed into stateNum and powerNum, which initTxt maps to indicator images.
 * The isBleOffLine flag is shared by the click handlers, the connection callbacks and initTxt; it
 * gates the light commands and decides when the indicators are reset.
 */
package com.xa.pbyx.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.qihoo360.replugin.RePlugin;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xa.pbyx.BleApp;
import com.xa.pbyx.R;
import com.xa.pbyx.ble2.BloodPressureManager;
import com.xa.pbyx.ui.base.BaseActivity;
import com.xa.pbyx.util.SPUtils;
import com.xa.pbyx.util.StringUtils;
import com.xa.pbyx.util.XuiToastUtils;
import com.xa.pbyx.view.ConnectDeviceDialog;
import com.xa.pbyx.view.MessageDialog;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Ble2Activity extends BaseActivity {
    private static final String TAG = "Ble2Activity";
    /**
     * Request code sent with the enable-Bluetooth intent so onActivityResult can recognise that
     * reply.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private MiniLoadingDialog miniLoadingDialog;
    private ImageView imageTips,imageStateTips,imageState,imagePowerTips,imagePower;
    private Vibrator vibrator;
    /**
     * Name prefix a scanned device must have to appear in the picker when no device name is saved.
     */
    private final String startName = "AT-333";
    /**
     * Name of the chosen device, persisted under "ble-device-name". An empty value means no device
     * is saved, so a finished scan shows the picker instead of relying on an auto-connect during
     * scanning.
     */
    private String deviceName = "";
    private BloodPressureManager bpManager;
    private String btName;
    private String btMac;
    //设备离线标志
    private boolean isBleOffLine = true;
    /**
     * Last values parsed from a device frame. initTxt maps state 1–3 and power 1–4 to images and
     * forces both to 0 while offline; a state of 0 makes taps on the state icon do nothing.
     */
    private int stateNum = 0,powerNum = 0;
    /**
     * Created lazily on the first initBlePermissions call; initPermissions and requestPermissions
     * depend on it being set first.
     */
    private RxPermissions rxPermissions;

    public void initVibrator(){
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Assumes initVibrator has already run, which initView ensures, since vibrator is otherwise
     * null.
     */
    public void playVibrator(){
        vibrator.vibrate(100);
    }

    /**
     * 获取权限开启说明提示
     * @return
     */
    private String permissionsStr(){
        String msg = "";
        // SDK_INT above 30 means Android 12 or later, where scanning and connecting also need the
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions, so the message mentions nearby
        // devices too.
        if (Build.VERSION.SDK_INT > 30) {
            msg = "请打开定位&获取附近的设备权限,用来设备连接使用!";
        }else{
            msg = "请打开定位权限,用来设备连接使用!";
        }
        return msg;
    }

    /**
     * 获取开启蓝牙所需要的权限列表
     * @return
     */
    private String[] permissions(){
        String[] arr = null;
        // Must stay in step with initPermissions: the same version split decides both which
        // permissions are requested and which are checked.
        if (Build.VERSION.SDK_INT > 30) {
            arr = new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.ACCESS_FINE_LOCATION};
        }else{
            arr = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return arr;
    }

    /**
     * 判断开启蓝牙所需的权限是否都已经开启
     * @return
     */
    private boolean initPermissions(){
        // Returns true only if every permission for this Android version is already granted; a
        // single missing one sends initBlePermissions to the explanation dialog.
        if (Build.VERSION.SDK_INT > 30) {
            boolean granted1 = rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN);
            boolean granted2 = rxPermissions.isGranted(Manifest.permission.BLUETOOTH_CONNECT);
            boolean granted3 = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
            return granted1 && granted2 && granted3;
        }else{
            return rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * 检测权限,请求权限
     */
    public void initBlePermissions(){
        if(rxPermissions==null){
            rxPermissions = new RxPermissions(this);
        }
        // If permissions are already granted, this goes straight to the Bluetooth check. Otherwise
        // an explanation dialog comes first, and only its OK button triggers the system request;
        // cancel just repeats the message as a toast.
        if(initPermissions()){
            openState();
        }else{
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setTittle("温馨提示").setMessage(permissionsStr());
            builder.setOkButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestPermissions();
                }
            });
            builder.setCancelButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    XuiToastUtils.warning(permissionsStr());
                }
            });
            builder.create().show();
        }
    }

    private void requestPermissions(){
        // requestEachCombined emits a single Permission combining the results for all requested
        // permissions, so onNext runs once per request and granted is true only when all of them
        // were granted.
        rxPermissions
                .requestEachCombined(permissions())
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "开启申请权限授权");
                    }
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            // 权限已授予
                            Log.i(TAG, "权限已授权: " + permission.name);
                            // Continues the same chain as an already-granted start: Bluetooth
                            // check, then scan.
                            openState();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了权限，但未选择"不再提示"
                            Log.w(TAG, "权限被拒绝, 显示理由: " + permission.name);
                            // Denied but still askable: OK calls requestPermissions again, which
                            // makes a new combined request and produces a new onNext.
                            MessageDialog.Builder builder = new MessageDialog.Builder(Ble2Activity.this);
                            builder.setMessage(permissionsStr());
                            builder.setOkButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestPermissions();
                                }
                            });
                            builder.setCancelButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            // 用户拒绝了权限，并选择了"不再提示"
                            Log.e(TAG, "权限永久拒绝: " + permission.name);
                            // Permanently denied: the system prompt will not appear again, so OK
                            // opens this app's details page in system settings, where the
                            // permissions can be granted by hand.
                            MessageDialog.Builder builder = new MessageDialog.Builder(Ble2Activity.this);
                            builder.setMessage("软件缺少必要运行权限，请点击确定前往设置");
                            builder.setOkButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            });
                            builder.setCancelButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "请求权限时出错", e);
                    }
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "所有权限请求完成");
                    }
                });
    }

    /**
     * 检测蓝牙状态,没开启则开启蓝牙,开启后开始扫描
     */
    public void openState() {
        // A null adapter means the phone has no Bluetooth, so the flow stops with a warning and
        // never scans.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            XuiToastUtils.warning("该手机不支持蓝牙,请更换手机");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The reply arrives in onActivityResult, which calls openState again; that second pass
            // finds the adapter enabled and scans.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else{
            scanBle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // Only RESULT_OK retries. A refusal leaves the screen offline with a warning until the
            // user taps the power icon, which restarts the chain.
            if (resultCode == Activity.RESULT_OK) {
                openState();
            } else {
                XuiToastUtils.warning("蓝牙未开启,设备无法正常使用");
            }
        }
    }

    @Override
    public void initView() {
        // Starts offline, so the initTxt call inside initLayout shows the zero indicator images
        // and cancels any pending measurement loop before a connection exists.
        isBleOffLine = true;
        miniLoadingDialog = WidgetUtils.getMiniLoadingDialog(this);
        initVibrator();
        initLayout();
        // Starts the permission, Bluetooth and scan chain last, because its callbacks use the
        // dialog, vibrator and views set up above.
        initBlePermissions();
    }

    private void initLayout(){
        imageTips = findViewById(R.id.image_tips);
        imageTips.setOnClickListener(onClickListener);
        imageStateTips = findViewById(R.id.image_state_tips);
        imageState = findViewById(R.id.image_state);
        imageState.setOnClickListener(onClickListener);
        imagePowerTips = findViewById(R.id.image_power_tips);
        imagePower = findViewById(R.id.image_power);
        imagePower.setOnClickListener(onClickListener);
        // A long press forgets the saved device, both in memory and in SPUtils, then restarts the
        // whole connect chain so the next finished scan shows the device picker.
        imagePower.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deviceName = "";
                SPUtils.put("ble-device-name",deviceName);
                initBlePermissions();
                return true;
            }
        });
        initTxt();
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_power) {
                // While offline, the power icon retries the connect chain; once online, it turns
                // off the device's power light.
                if (isBleOffLine){
                    initBlePermissions();
                }else{
                    playVibrator();
                    turnOffDevicePower();
                }
            }
            else if (v.getId() == R.id.image_state) {
                if (isBleOffLine){
                    return;
                }
                // A state of 0 means no state has been reported, or the screen was reset by going
                // offline, so there is nothing to turn off.
                if (stateNum == 0){
                    return;
                }
                playVibrator();
                turnOffDeviceState();
            }
            else if (v.getId() == R.id.image_tips){
                startActivity(new Intent(Ble2Activity.this,TipsActivity.class));
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_ble2_layout;
    }

    /**
     * Saves the picked name before connecting, so later scans, for example after a disconnect,
     * auto-connect to it in onScanning.
     */
    private void selectDevice(List<BleDevice> bleDevices){
        ConnectDeviceDialog.Builder builder =new ConnectDeviceDialog.Builder(this);
        builder.setList(bleDevices);
        builder.setItemClickListener(new ConnectDeviceDialog.OnItemClickListener() {
            @Override
            public void onClick(Dialog dialog,BleDevice item) {
                dialog.dismiss();
                deviceName = item.getName();
                SPUtils.put("ble-device-name",deviceName);
                connectBle(item);
            }

        });
        builder.create().show();
    }

    /**
     * 扫描蓝牙
     */
    @SuppressLint("MissingPermission")
    public void scanBle(){
        // One-time setup on the first scan: BleManager is initialised with the application
        // instance, the manager is created and the saved name is loaded. Later scans reuse all
        // three, so a long-press reset of deviceName is not overwritten.
        if (bpManager == null) {
            BleManager.getInstance().init(BleApp.getInstance());
            BleManager.getInstance().enableLog(true);
            bpManager = new BloodPressureManager();

            deviceName = SPUtils.get("ble-device-name","");

        }
        miniLoadingDialog.updateMessage("蓝牙检索中...");
        miniLoadingDialog.show();
        bpManager.scanBle(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Ble2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        miniLoadingDialog.dismiss();
                    }
                });
                Log.d(TAG, "scan ble is finished");
                // With a saved name, connecting is left to onScanning, so no picker appears even
                // if that device was never seen.
                if (StringUtils.isNotEmpty(deviceName)) {
                    return;
                }
                List<BleDevice> filteredList = new ArrayList<>();
                if (scanResultList != null && !scanResultList.isEmpty()) {
                    // Only devices with a non-null name that starts with startName are offered; a
                    // null scanResultList is treated the same as an empty one.
                    for (BleDevice device : scanResultList) {
                        // 设备名称以 AT-333 开头才添加到过滤列表
                        if (device.getName() != null && device.getName().startsWith(startName)) {
                            filteredList.add(device);
                        }
                    }
                }
                // An empty filtered list ends the flow with a toast and no picker.
                if (filteredList.isEmpty()){
                    Ble2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XuiToastUtils.info("为找到可连接设备");
                        }
                    });
                    return;
                }
                selectDevice(filteredList);
            }
            @Override
            public void onScanStarted(boolean success) {
                if(success){
                    Log.d(TAG, "scan ble is start");
                }else{
                    Ble2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XuiToastUtils.info("蓝牙检索,请检测.");
                        }
                    });
                }
            }
            @Override
            public void onScanning(BleDevice result) {
                // Each scanned device is compared with the saved name, and a match is connected
                // immediately while the scan is still running.
                if(result.getName() != null && StringUtils.isNotEmpty(deviceName) && result.getName().equals(deviceName)){
                    connectBle(result);
                }

            }
        });
    }

    /**
     * 连接蓝牙
     */
    public void connectBle(BleDevice bleDevice) {
        // 绑定设备
        bpManager.connectBle(bleDevice,new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Ble2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XuiToastUtils.info("蓝牙连接中");
                    }
                });
            }
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Ble2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marking offline before initTxt makes initTxt cancel the measurement loop
                        // and reset both indicators.
                        isBleOffLine = true;
                        initTxt();
                        XuiToastUtils.warning("蓝牙连接失败");
                    }
                });
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Ble2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the flag to online before the loop starts, because initTxt and the
                        // click handlers read it.
                        isBleOffLine = false;
                        btName = bleDevice.getName();
                        btMac = bleDevice.getMac();
                        setupNotification();
                        // Removing any pending run first keeps a reconnect from starting a second
                        // 2-second loop alongside the first.
                        startHandler.removeCallbacks(startRunnable);
                        startHandler.postDelayed(startRunnable,2000);
                        XuiToastUtils.info("蓝牙已连接");
                    }
                });
            }
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Ble2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same reset as a failed connect. The saved device name is kept, so a
                        // later scan can auto-connect.
                        btName = "";
                        btMac = "";
                        isBleOffLine = true;
                        initTxt();
                        XuiToastUtils.warning("蓝牙已断开");
                    }
                });
            }
        });
    }
    /**
     * Notification payloads from the manager are passed straight to processReceivedData, which is
     * the only place stateNum and powerNum get values from the device.
     */
    private void setupNotification() {
        bpManager.setupNotification(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Log.d("MainActivity", "Notification setup success");
            }
            @Override
            public void onNotifyFailure(BleException exception) {
                Log.e("MainActivity", "Notification setup failed " +  exception.getDescription());
            }
            @Override
            public void onCharacteristicChanged(byte[] data) {
                processReceivedData(data);
            }
        });
    }

    /**
     * Writes one measurement command each time startRunnable fires; the device's replies come back
     * through the notification callback.
     */
    private void startMeasurement() {
        bpManager.startMeasurement(new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e(TAG, "start measurement ok");
            }
            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, "start measurement failed " +  exception.getDescription());
            }
        });
    }

    /**
     * Created with the activity on its thread, so startRunnable runs there; initTxt cancels it
     * whenever the screen goes offline.
     */
    private final Handler startHandler = new Handler();
    // 连接后每 2 秒发送一次测量指令
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startMeasurement();
            // Rescheduling itself after each command keeps the loop running until removeCallbacks
            // cancels it.
            startHandler.postDelayed(startRunnable,2000);
        }
    };

    /**
     * 关闭状态灯
     */
    private void turnOffDeviceState() {
        // Callers check isBleOffLine and stateNum before this write; the method itself has no
        // guard.
        bpManager.turnOffDeviceState(new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e(TAG, "start measurement ok");
            }
            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, "start measurement ok");
            }
        });
    }

    /**
     * 关闭电源灯
     *
     */
    private void turnOffDevicePower() {
        // Repeats the offline guard that the power click handler also applies.
        if (isBleOffLine){
            return;
        }
        bpManager.turnOffDevicePower(new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e(TAG, "start measurement ok");
            }
            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, "start measurement ok");
            }
        });
    }

    private void processReceivedData(byte[] data) {
        // Accepts only frames of exactly 11 bytes with 0x23 as both the first and last byte;
        // anything else is ignored without logging.
        if(data.length == 11 && data[0] == 0x23 && data[data.length - 1] == 0x23) {
            // 转换为字符串
            String dataString = new String(data, StandardCharsets.ISO_8859_1);
            Log.d(TAG,"-------------> "+dataString);
            String delimiter = "[, ]+";
            // ISO-8859-1 maps each byte to one char. The regex treats any run of commas and spaces
            // as a single separator, parts[0] is skipped, and the third part still carries the
            // trailing '#', which is stripped below.
            String[] parts = dataString.split(delimiter);
            try {
                // 检查是否有足够的数据可以访问
                if (parts.length >= 3) {
                    // 提取并打印第 2 和第 3 个数字
                    String secondNumber = parts[1].trim();
                    String thirdNumber = parts[2].replace("#", "").trim();
                    // Example: parts "…", "1", "4#" give stateNum 1 and powerNum 4, shown as
                    // ic_state_tips_2 and ic_power_tips_4. If only the second parse throws,
                    // stateNum has already changed but initTxt is not called.
                    stateNum = Integer.parseInt(secondNumber);
                    powerNum = Integer.parseInt(thirdNumber);
                    Log.d(TAG,"Parsed numbers: " + stateNum + "," + powerNum);
                    initTxt();
                }
            }catch(Exception e){
                Log.d(TAG,"Parsed numbers err: "+e.getMessage());
            }
        }
    }

    private void initTxt(){
        // Posts to the UI thread so callers such as the notification callback can use it from any
        // thread. The offline branch also stops the measurement loop and clears the counts.
        Ble2Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isBleOffLine) {
                    startHandler.removeCallbacks(startRunnable);
                    stateNum = 0;
                    powerNum = 0;
                    imageStateTips.setImageResource(R.mipmap.ic_state_tips_0);
                    imagePowerTips.setImageResource(R.mipmap.ic_power_tips_0);
                    return;
                }
                // State codes map out of numeric order: 1 shows image 2, 2 shows image 3, 3 shows
                // image 1, and anything else, including 0, shows image 0.
                switch (stateNum){
                    case 1:
                        imageStateTips.setImageResource(R.mipmap.ic_state_tips_2);
                        break;
                    case 2:
                        imageStateTips.setImageResource(R.mipmap.ic_state_tips_3);
                        break;
                    case 3:
                        imageStateTips.setImageResource(R.mipmap.ic_state_tips_1);
                        break;
                    default:
                        imageStateTips.setImageResource(R.mipmap.ic_state_tips_0);
                        break;
                }
                // Power codes 1–4 show the image with the same number; any other value shows image
                // 0.
                switch (powerNum){
                    case 1:
                        imagePowerTips.setImageResource(R.mipmap.ic_power_tips_1);
                        break;
                    case 2:
                        imagePowerTips.setImageResource(R.mipmap.ic_power_tips_2);
                        break;
                    case 3:
                        imagePowerTips.setImageResource(R.mipmap.ic_power_tips_3);
                        break;
                    case 4:
                        imagePowerTips.setImageResource(R.mipmap.ic_power_tips_4);
                        break;
                    default:
                        imagePowerTips.setImageResource(R.mipmap.ic_power_tips_0);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // bpManager is created only on the first scan, so it is still null if the screen closes
        // before a scan started.
        if (bpManager != null) {
            bpManager.disconnect();
        }
        super.onDestroy();
    }

    //连续点击退出应用
    protected long exitTime = 0;
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms open the exit dialog. With exitTime 0, a first press toasts
        // and stores the current time, e.g. 10000; a second press at 11500 differs by 1500 and
        // calls exitApp, while one at 12500 toasts again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            XuiToastUtils.warning("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        }else {
            exitApp();
        }
    }

    private void exitApp(){
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setMessage(BleApp.isPlugin ? "返回主程序？" : "确定退出软件？");
        builder.setOkButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When running as a plugin, the host app's main activity is brought back with
                // CLEAR_TOP before this screen finishes; standalone, finish alone closes it.
                if(BleApp.isPlugin){
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(RePlugin.getHostContext().getPackageName(), "com.xinan.police.Activity.MainActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        builder.setCancelButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
