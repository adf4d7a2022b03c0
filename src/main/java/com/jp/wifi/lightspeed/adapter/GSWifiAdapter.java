/*
 * A plain RecyclerView adapter over a WifiInfo list that the owner swaps in with setData. Each
 * bind picks the signal icon from the info's type, hides the lock only for open networks and shows
 * the state label only for the connected network. Row taps go to WifiFragmentGS.clickWifi with the
 * info bound to that row. setData only replaces the reference, so the caller must notify the
 * adapter for the rows to change.
 */
package com.jp.wifi.lightspeed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jp.wifi.lightspeed.R;
import com.jp.wifi.lightspeed.ui.main.WifiFragmentGS;
import com.jp.wifi.lightspeed.wificore.WifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned networks: name, signal icon, a lock for secured networks and "已连接" for the connected one.
 * A tap opens the network's detail through the fragment.
 */
public class GSWifiAdapter extends RecyclerView.Adapter<GSWifiAdapter.ViewHolder> {
    /**
     * Looked up as type - 1, so type must run from 1 (low) to 4 (full). Any other type throws
     * ArrayIndexOutOfBoundsException during bind.
     */
    private static final int[] SIGNAL_ICONS = {R.mipmap.ic_wifi_signal_low, R.mipmap.ic_wifi_signal_mid,
            R.mipmap.ic_wifi_signal_strong, R.mipmap.ic_wifi_signal_full};

    private final Activity activity;
    private final WifiFragmentGS fragment;
    private List<WifiInfo> data = new ArrayList<>();

    public GSWifiAdapter(Activity activity, WifiFragmentGS fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Returns the live list; changes to it show up on the next bind.
     */
    public List<WifiInfo> getData() {
        return data;
    }

    public void setData(List<WifiInfo> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's layout params from
        // item_wifi_gs, while RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_wifi_gs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WifiInfo info = data.get(position);
        holder.name.setText(info.getSsid());
        holder.signal.setImageResource(SIGNAL_ICONS[info.getType() - 1]);
        // Only the exact text "开放WIFI" hides the lock. Any other security type, null included,
        // shows it.
        holder.lock.setVisibility("开放WIFI".equals(info.getSecurityType()) ? View.GONE : View.VISIBLE);
        holder.state.setVisibility(info.isConnected() ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled row always opens the network now
        // bound to it.
        holder.itemView.setOnClickListener(v -> fragment.clickWifi(info));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView signal;
        final ImageView lock;
        final TextView state;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_wifi_item_name);
            signal = itemView.findViewById(R.id.iv_wifi_item_signal);
            lock = itemView.findViewById(R.id.iv_wifi_item_lock);
            state = itemView.findViewById(R.id.tv_wifi_item_state);
        }
    }
}
