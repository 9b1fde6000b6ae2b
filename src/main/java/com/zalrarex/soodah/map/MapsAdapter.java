/*
 * Each bind looks up the row's TextView and writes that position's title, so a row keeps no state
 * of its own between binds.
 */
package com.zalrarex.soodah.map;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Store search list: one row per item, showing its title.
 */
public class MapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<MapsItem> mItem;

    /**
     * Stores the caller's list itself, not a copy; after changing that list the caller must notify
     * the adapter so the rows and getItemCount agree.
     */
    public MapsAdapter(Context context, ArrayList<MapsItem> item) {
        this.mContext = context;
        this.mItem = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and this row
        // caches no views.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(mItem.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }
}
