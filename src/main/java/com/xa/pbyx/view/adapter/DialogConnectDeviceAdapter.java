/*
 * RecyclerView adapter that inflates item_connect_device_layout for each BleDevice in the given
 * list, fills the name and MAC views in onBindViewHolder, and forwards row taps to an optional
 * listener. The list is kept by reference and read on every bind and count. Callers that change it
 * must notify the adapter for the rows to follow.
 */
package com.xa.pbyx.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.xa.pbyx.R;

import java.util.List;

/**
 * One row per scanned device, with its name and MAC. Tapping a row hands its position to the
 * listener.
 */
public class DialogConnectDeviceAdapter extends RecyclerView.Adapter<DialogConnectDeviceAdapter.ViewHolder> {

    private final Context context;
    private final List<BleDevice> list;
    private OnItemClickListener onItemClickListener;

    public DialogConnectDeviceAdapter(Context context, List<BleDevice> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself, while the parent still supplies
        // its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_connect_device_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BleDevice device = list.get(position);
        holder.txtName.setText(device.getName());
        holder.txtMac.setText(device.getMac());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at tap time, not the bound one, so a row that has
                // moved reports where it is now. The position can be NO_POSITION (-1) while a row
                // is being removed, and a tap with no listener set is ignored.
                if (onItemClickListener != null) onItemClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtMac;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtMac = itemView.findViewById(R.id.txt_mac);
        }
    }
}
