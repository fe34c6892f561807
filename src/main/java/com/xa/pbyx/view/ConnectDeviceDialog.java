/*
 * Dialog that lists BLE devices in a RecyclerView and reports which one the user taps. The Builder
 * holds the title, the list and the listener. create inflates the layout, routes the adapter's
 * position clicks to the listener together with the matching device, and returns a dialog that
 * cannot be cancelled by the back key or an outside touch. show widens the window to five sixths
 * of the screen width every time it is shown.
 */
package com.xa.pbyx.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.xa.pbyx.R;
import com.xa.pbyx.util.StringUtils;
import com.xa.pbyx.view.adapter.DialogConnectDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConnectDeviceDialog extends Dialog {

    /**
     * This field is static, so each construction overwrites it, and show uses the window manager
     * of the most recently built dialog.
     */
    private static WindowManager windowManager;

    public ConnectDeviceDialog(Context context) {
        super(context);

        windowManager = getWindow().getWindowManager();
    }

    public interface OnItemClickListener {
        void onClick(Dialog dialog, BleDevice bleDevice);
    }

    /**
     * Example: a 1080 pixel wide display gives 1080*5/6 = 900 pixels; integer division rounds
     * down, so 1081 also gives 900. Height follows the content.
     */
    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.width = point.x*5/6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public static class Builder {

        private Context context;
        private View contentView;
        private String strTittle;
        private TextView txtTittle;
        private RecyclerView recyclerView;
        private DialogConnectDeviceAdapter adapter;
        private List<BleDevice> list = new ArrayList<>();
        private OnItemClickListener itemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The click wrapper reads this field when a row is tapped, so a listener set after create
         * still takes effect. Unlike the other setters, it does not return the Builder for
         * chaining.
         */
        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setTittle(String strTittle) {
            this.strTittle = strTittle;
            return this;
        }

        /**
         * Call this before create, because that is when the adapter receives the list. The click
         * handler looks up the device in whatever list this field holds when the row is tapped.
         */
        public void setList(List<BleDevice> list) { this.list = list;}

        public ConnectDeviceDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConnectDeviceDialog dialog = new ConnectDeviceDialog(context);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            contentView = inflater.inflate(R.layout.dialog_connect_device_layout, null);
            txtTittle = contentView.findViewById(R.id.txt_tittle);
            // The layout's own text stays unless the title is non-empty.
            if(StringUtils.isNotEmpty(strTittle))txtTittle.setText(strTittle);
            recyclerView = contentView.findViewById(R.id.recyclerView);
            adapter = new DialogConnectDeviceAdapter(this.context,list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new DialogConnectDeviceAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Passes the dialog along so the listener can dismiss it; tapping a row does
                    // not close the dialog by itself.
                    if(itemClickListener != null) itemClickListener.onClick(dialog,list.get(position));
                }
            });
            dialog.setCancelable(false);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

}
