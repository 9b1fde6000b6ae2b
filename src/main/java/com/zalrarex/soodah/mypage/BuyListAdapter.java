/*
 * Binds each BuyListItem to a buy_list_item row and wires up its three buttons. The delete button
 * opens a confirmation dialog, and OK calls subHistory on BuyListActivity through its static act
 * field; that activity then reloads the list it shares with this adapter. The other two buttons
 * open BuyActivity with the item's URL or open MapsActivity.
 */
package com.zalrarex.soodah.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.map.MapsActivity;
import com.zalrarex.soodah.main.BuyActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BuyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object that the activity fills, so the activity's changes show here after
     * notifyDataSetChanged.
     */
    private ArrayList<BuyListItem> mItem;
    private Context mContext;
    /**
     * Reused for each launch and holds only the most recently started intent.
     */
    private Intent intent;


    public BuyListAdapter(Context context, ArrayList<BuyListItem> item){
        this.mItem = item;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.buy_list_item,parent,false);
        return new BuyListViewHolder(v);
    }

    /**
     * position is fixed into each listener when the row is bound, and it is used to look up the
     * item in mItem at the moment a button is clicked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        BuyListViewHolder buyHolder = (BuyListViewHolder) holder;
        buyHolder.buyPlace.setText(mItem.get(position).getBuyPlace());
        buyHolder.buyDt.setText(mItem.get(position).getBuyDt());
        buyHolder.brand.setText(mItem.get(position).getBrand());
        buyHolder.title.setText(mItem.get(position).getTitle());
        // Glide loads the row image asynchronously into the ImageView.
        Glide.with(mContext).load(mItem.get(position).getImg()).into(buyHolder.iv);

        buyHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Only the OK button deletes. The cast requires BuyListActivity.act to be set to
                // the running list screen.
                builder.setTitle("").setMessage("삭제하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BuyListActivity)BuyListActivity.act).subHistory(mItem.get(position).getIdx());
                        dialog.dismiss();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        buyHolder.buy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext,BuyActivity.class);
                // BuyActivity receives the item's p_url in the "page" extra.
                intent.putExtra("page",mItem.get(position).getUrl());
                mContext.startActivity(intent);
            }
        });

        buyHolder.buy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen without passing any item data.
                intent = new Intent(mContext, MapsActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    /**
     * Looks up the row's views once, so that rebinding a recycled row does not search the layout
     * again.
     */
    public static class BuyListViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv;
        private TextView title, brand, buyDt, buyPlace;
        private LinearLayout delete;
        private LinearLayout buy1, buy2;
        private TextView buyTv;

        BuyListViewHolder(View view){
            super(view);
            iv = (ImageView)view.findViewById(R.id.buy_list_img);
            brand = (TextView)view.findViewById(R.id.buy_list_brand);
            buyDt = (TextView)view.findViewById(R.id.buy_list_dt);
            buyPlace = (TextView)view.findViewById(R.id.buy_list_place);
            title = (TextView)view.findViewById(R.id.buy_title);
            delete = (LinearLayout) view.findViewById(R.id.buy_close_btn);
            buy1 = (LinearLayout)view.findViewById(R.id.buy_tea33);
            buy2 = (LinearLayout)view.findViewById(R.id.buy_market);
            buyTv = (TextView)view.findViewById(R.id.buy_tv_tea33);
        }
    }

}
