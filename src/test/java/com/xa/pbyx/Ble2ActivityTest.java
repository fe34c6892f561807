/*
 * Robolectric tests that build Ble2Activity, drive it with clicks on dialog buttons and views, and
 * check the dialogs, toasts, permission requests and intents it produces. setUp clears the static
 * SPUtils handle and turns the default Bluetooth adapter off, so no test inherits stored values or
 * an enabled adapter. answerRequest bundles the common opening: start the screen, tap OK on the
 * permission dialog, then give a system answer. The click and text helpers look up views by id in
 * whichever dialog ShadowDialog last recorded.
 */
package com.xa.pbyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xa.pbyx.ui.Ble2Activity;
import com.xa.pbyx.ui.TipsActivity;
import com.xa.pbyx.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Ble2Activity as the app starts it: the permission dialog, the system request and its answers,
 * Bluetooth, the buttons while offline, the tips page and leaving. Nothing here goes on to a scan,
 * which would load BloodPressureManager and its hidden values.
 */
@RunWith(RobolectricTestRunner.class)
public class Ble2ActivityTest {

    /**
     * Contents and order must equal what Ble2Activity requests, because answerRequest compares the
     * two arrays as lists and a reordering alone fails it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Expected verbatim twice, as the permission dialog's message and as the toast after Cancel,
     * so a change to the app's wording breaks both checks.
     */
    private static final String PERMISSIONS_TEXT = "请打开定位&获取附近的设备权限,用来设备连接使用!";

    @Before
    public void setUp() {
        // Drops any preferences handle a previous test left behind, since Robolectric gives every
        // test a new application.
        SPUtils.preferences = null;
        // A disabled adapter is what makes a granted answer lead on to the enable-Bluetooth
        // request checked in grantedAsksToEnableBluetoothAndRefusalWarns.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Starts the screen, taps OK on the permission dialog and answers the system request. */
    private Ble2Activity answerRequest(int result) {
        Ble2Activity activity = Robolectric.buildActivity(Ble2Activity.class).setup().get();
        // The OK tap is what fires the system request read on the next line; after Cancel, the
        // same lookup gives null.
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Robolectric grants nothing by itself, so a granted answer must also be granted on
            // the application, or a later permission check would still see it denied.
            shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Delivers the answer straight to the activity, with the recorded request code and the
        // same result for all three permissions, as the system would after the user replies.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{result, result, result});
        return activity;
    }

    @Test
    public void startAsksForPermissionsAndCancelWarns() {
        Ble2Activity activity = Robolectric.buildActivity(Ble2Activity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BleApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", text(dialog, R.id.txt_tittle));
        assertEquals(PERMISSIONS_TEXT, text(dialog, R.id.txt_message));
        click(dialog, R.id.btn_cancel);
        assertEquals(PERMISSIONS_TEXT, ShadowToast.getTextOfLatestToast());
        // Null here means Cancel only warned and never opened the system permission prompt.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedAsksToEnableBluetoothAndRefusalWarns() {
        Ble2Activity activity = answerRequest(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙未开启,设备无法正常使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noBluetoothAdapterWarns() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(Ble2Activity.class).setup();
        assertEquals("该手机不支持蓝牙,请更换手机", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedWithRationaleAsksAgain() {
        // A rationale flag on BLUETOOTH_SCAN marks the denial as one the user may reconsider, and
        // the activity answers it by showing the permission dialog again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        Ble2Activity activity = answerRequest(PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(PERMISSIONS_TEXT, text(dialog, R.id.txt_message));
        click(dialog, R.id.btn_ok);
        assertFalse(dialog.isShowing());
        // A different request object proves that OK went back to the system, not only closed the
        // dialog.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusedForGoodOpensAppSettings() {
        // With no rationale flag set, the denial counts as final, so the dialog offers the app's
        // settings page instead of another request.
        Ble2Activity activity = answerRequest(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("软件缺少必要运行权限，请点击确定前往设置", text(dialog, R.id.txt_message));
        click(dialog, R.id.btn_ok);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:com.xa.pbyx", intent.getDataString());
    }

    @Test
    public void powerWhileOfflineRestartsTheFlowAndLongPressForgetsTheDevice() {
        Ble2Activity activity = Robolectric.buildActivity(Ble2Activity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        // Closing the start dialog leaves nothing showing, so any dialog found after the tap can
        // only come from the power button.
        first.dismiss();
        // With no device connected, the power button goes back to the permission flow instead of
        // acting on a device.
        activity.findViewById(R.id.image_power).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        SPUtils.put("ble-device-name", "AT-333-01");
        activity.findViewById(R.id.image_power).performLongClick();
        // Worked case: after AT-333-01 is stored, a long press leaves an empty string rather than
        // the none default, so the key is overwritten with empty text, not removed.
        assertEquals("", SPUtils.get("ble-device-name", "none"));
        // The long press also shows a fresh dialog, so forgetting the device starts the flow over.
        assertNotSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stateWhileOfflineDoesNothing() {
        Ble2Activity activity = Robolectric.buildActivity(Ble2Activity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.image_state).performClick();
        // Same dialog, no vibration and no toast: the state button does nothing while offline.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tipsPageShowsTheVersionAndClosesFromItsTitleBar() {
        Ble2Activity activity = Robolectric.buildActivity(Ble2Activity.class).setup().get();
        activity.findViewById(R.id.image_tips).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), intent.getComponent().getClassName());

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
        assertEquals("1.0", ((TextView) tips.findViewById(R.id.txt_ver)).getText().toString());
        ((ViewGroup) tips.findViewById(R.id.view_titleBar)).getChildAt(0).performClick();
        // The title bar's first child acts as back; tapping it finishes the tips page.
        assertTrue(tips.isFinishing());
    }

    @Test
    public void backTwiceOpensTheExitDialogWhoseOkReturnsToTheHost() {
        Ble2Activity activity = Robolectric.buildActivity(Ble2Activity.class).setup().get();
        Dialog permissionDialog = ShadowDialog.getLatestDialog();
        // The first press only warns with a toast and shows no new dialog, so the permission
        // dialog stays the latest one.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertSame(permissionDialog, ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("返回主程序？", text(dialog, R.id.txt_message));
        click(dialog, R.id.btn_ok);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.xa.pbyx", intent.getComponent().getPackageName());
        assertEquals("com.xinan.police.Activity.MainActivity", intent.getComponent().getClassName());
        // assertEquals on the whole flag set means that adding any other flag to the host intent
        // fails this test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertTrue(activity.isFinishing());
    }
}
