/*
 * Robolectric tests of MessageDialog, ConnectDeviceDialog and BaseFragment, each hosted by a plain
 * FragmentActivity. JUnit makes a new test instance per method, so the field initializer gives
 * every test its own started activity. Dialogs are built through their Builders, shown, and driven
 * by clicks on buttons or list rows. The fragment test commits SampleFragment and reads what its
 * initView recorded.
 */
package com.xa.pbyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.xa.pbyx.ui.base.BaseFragment;
import com.xa.pbyx.view.ConnectDeviceDialog;
import com.xa.pbyx.view.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialogs and the fragment base that the screens are built from.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messageDialogShowsItsTextsAndHandsEachButtonToItsListener() {
        final List<String> clicks = new ArrayList<>();
        MessageDialog dialog = new MessageDialog.Builder(activity).setTittle("标题").setMessage("内容")
                .setOkButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add("ok");
                    }
                })
                .setCancelButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add("cancel");
                        d.dismiss();
                    }
                }).create();
        dialog.show();
        assertEquals("标题", text(dialog, R.id.txt_tittle));
        assertEquals("内容", text(dialog, R.id.txt_message));
        // Not cancelable, so the back key and outside taps cannot close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK's listener did not dismiss and the dialog is still up, so a button press never closes
        // it by itself.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("ok", "cancel"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogWithoutTitleOrListenersKeepsTheLayout() {
        MessageDialog dialog = new MessageDialog.Builder(activity).setTittle("").setMessage("内容").create();
        dialog.show();
        // An empty title leaves the text the layout already holds.
        assertEquals("提示", text(dialog, R.id.txt_tittle));
        dialog.findViewById(R.id.btn_ok).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Buttons with no listener do nothing, not even dismiss.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void connectDeviceDialogListsTheDevicesAndHandsOnTheTappedOne() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Fixed MAC addresses give devices whose names the shadow can set, so each row's text is
        // known in advance.
        BluetoothDevice first = adapter.getRemoteDevice("00:11:22:33:44:01");
        BluetoothDevice second = adapter.getRemoteDevice("00:11:22:33:44:02");
        shadowOf(first).setName("AT-333-A");
        shadowOf(second).setName("AT-333-B");
        final List<BleDevice> devices = Arrays.asList(new BleDevice(first), new BleDevice(second));
        final Object[] picked = new Object[2];
        ConnectDeviceDialog.Builder builder = new ConnectDeviceDialog.Builder(activity);
        builder.setList(devices);
        builder.setItemClickListener(new ConnectDeviceDialog.OnItemClickListener() {
            @Override
            public void onClick(Dialog dialog, BleDevice bleDevice) {
                picked[0] = dialog;
                picked[1] = bleDevice;
            }
        });
        ConnectDeviceDialog dialog = builder.create();
        dialog.show();
        // Idling the main looper runs pending work, so the RecyclerView has laid out its rows
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(dialog).isCancelable());

        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        // Rows appear in list order, so child 1 shows the second device, AT-333-B.
        assertEquals("AT-333-B", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("00:11:22:33:44:02", ((TextView) list.getChildAt(1).findViewById(R.id.txt_mac)).getText().toString());
        // The listener gets the dialog itself and the very BleDevice object from the builder's
        // list, not a copy, as the assertSame checks show.
        list.getChildAt(1).performClick();
        assertSame(dialog, picked[0]);
        assertSame(devices.get(1), picked[1]);
    }

    public static class SampleFragment extends BaseFragment {
        int initViews;
        /**
         * Starts as a non-null marker, so the later null check proves initView both ran and saw
         * getView() return null.
         */
        Object viewDuringInit = "unset";

        @Override
        public int bindLayout() {
            // Any layout would do; this one holds the txt_name TextView the test looks for.
            return R.layout.item_connect_device_layout;
        }

        @Override
        public void initView() {
            initViews++;
            // At this point getView() gives null, so initView runs before the fragment's view is
            // set.
            viewDuringInit = getView();
        }
    }

    @Test
    public void baseFragmentInflatesItsLayoutAndCallsInitViewOnce() {
        SampleFragment fragment = new SampleFragment();
        // commitNow runs the transaction at once, so the view exists and initView has run when it
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Exactly one call: the fragment's later lifecycle steps must not repeat initView.
        assertEquals(1, fragment.initViews);
        assertNull(fragment.viewDuringInit);
        assertTrue(fragment.getView().findViewById(R.id.txt_name) instanceof TextView);
    }
}
