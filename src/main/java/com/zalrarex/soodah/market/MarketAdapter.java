/*
 * Binds a list of MarketItem values to RecyclerView rows built from the market_item layout. Each
 * row shows a name, an approximate distance, an address and a phone line. All rows use the single
 * MarketSearchViewHolder type: onCreateViewHolder inflates the row and finds its four text views
 * once, and onBindViewHolder fills them for a position. Distances and phone numbers are
 * reformatted for display, not shown as stored.
 */
package com.zalrarex.soodah.market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrarex.soodah.R;

import java.util.ArrayList;

public class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Backs getItemCount and every bind; positions index straight into it.
     */
    ArrayList<MarketItem> mItem;

    public MarketAdapter(Context mContext, ArrayList<MarketItem> item) {
        this.mContext = mContext;
        this.mItem = item;
    }



    /**
     * Caches the four text views once per inflated row, so rebinding skips findViewById.
     */
    public static class MarketSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView loc;
        private TextView address;
        private TextView phone;



        public MarketSearchViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.market_name);
            loc = view.findViewById(R.id.market_location);
            address = view.findViewById(R.id.market_address);
            phone = view.findViewById(R.id.market_phone);



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_item, parent, false);
        return new MarketAdapter.MarketSearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        MarketSearchViewHolder searchViewHolder = (MarketSearchViewHolder) holder;






         String loc = null;
        // The location must be an integer string, or parseInt throws NumberFormatException. For
        // example, 1530 becomes "약 1.5km" and 850 becomes "약 850m".
        int locationInt = Integer.parseInt(mItem.get(i).getLocation());
        if (locationInt >= 1000) {
            loc = "약 ";
            // Casting before dividing keeps the fraction: 1530 / 1000 gives 1.53 rather than 1.
            // The %.1f format then rounds it using the default locale.
            double l = (double) locationInt / 1000;
            loc += String.format("%.1f", l);
            loc += "km";
        } else if (locationInt < 1000) {
            loc = "약 ";
            loc += locationInt;
            loc += "m";


        }
        searchViewHolder.name.setText(mItem.get(i).getName());
        searchViewHolder.loc.setText(loc);
        searchViewHolder.address.setText(mItem.get(i).getAddress());
        String phone = mItem.get(i).getPhone();
        // The phone must be non-null. An empty phone shows "-", and any other value gets the "T. "
        // prefix.
        if(!phone.isEmpty()){
            phone = "T. " + phone;
        }else{
            phone = "-";
        }
        searchViewHolder.phone.setText(phone);


    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

}
