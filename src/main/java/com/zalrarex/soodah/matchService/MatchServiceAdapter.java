/*
 * Backs a ListView of matched products. Each row shows an image, a goods name, a title label, a
 * link to the product detail screen and a buy button. getView reuses convertView when it can, then
 * binds the row every time. The title picks the label background, the position's parity picks the
 * row margin, and Glide loads the image with rounded corners. Click listeners start ProductDetail
 * with the item's idx, or BuyActivity with its goods URL. The buy button is shown only when that
 * URL is non-empty.
 */
package com.zalrarex.soodah.matchService;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.mainAdapter.RoundedCornersTransformation;
import com.zalrarex.soodah.product.ProductDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MatchServiceAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MatchServiceItem> mItem;
    /**
     * Shared by both click listeners on every row. Each click overwrites it and starts it at once,
     * so no state survives between clicks.
     */
    private Intent intent;

    public MatchServiceAdapter(Context context, ArrayList<MatchServiceItem> list) {
        this.mContext = context;
        this.mItem = list;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.match_service_list_item, parent, false);
        }
        // There is no view holder, so every bind repeats these lookups.
        ImageView img1 = (ImageView) row.findViewById(R.id.match_item_img);
        TextView txt1 = (TextView)row.findViewById(R.id.match_item_txt);
        TextView txt2 = (TextView)row.findViewById(R.id.match_item_txt2);
        txt2.setText(mItem.get(position).getTitle());
        // Only an exact match with one of the five titles sets a background. Any other title sets
        // none here, so a recycled row keeps the background it already had.
        if(txt2.getText().toString().equals("트와이닝")){
            txt2.setBackgroundResource(R.drawable.today_tea1);
        }else if(txt2.getText().toString().equals("알펜로제")) {
            txt2.setBackgroundResource(R.drawable.today_tea2);
        }else if(txt2.getText().toString().equals("런던프룻")) {
            txt2.setBackgroundResource(R.drawable.today_tea3);
        }else if(txt2.getText().toString().equals("리즈웨이")) {
            txt2.setBackgroundResource(R.drawable.today_tea4);
        }else if(txt2.getText().toString().equals("히스앤헤더")) {
            txt2.setBackgroundResource(R.drawable.today_tea5);
        }

        LinearLayout layout1 = (LinearLayout) row.findViewById(R.id.match_service_online);
        LinearLayout match_item = (LinearLayout) row.findViewById(R.id.match_item);
        final LinearLayout buttonLayout = (LinearLayout) row.findViewById(R.id.match_service_buy);





        // New params are built on each bind. Even positions get a 40-pixel left margin and odd
        // positions a 40-pixel right margin; for example, position 3 gives 3 % 2 = 1, so the
        // margin is on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (position % 2 == 0) {
            params.setMargins(40, 0, 0, 0);
        }else if (position % 2 == 1) {
            params.setMargins(0, 0, 40, 0);
        }
        match_item.setLayoutParams(params);



        txt1.setText(mItem.get(position).getGoodsNm());

        // The load runs asynchronously and is tied to mContext. Loading into img1 replaces any
        // earlier request Glide made for that ImageView.
        Glide.with(mContext)
                .load(mItem.get(position).getGoodsImg())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 40, 0)))
                .into(img1);


        // Captured as final for the buy listener. The URL must be non-null, because the visibility
        // check below calls isEmpty on it.
        final String url = mItem.get(position).getGoodsUrl();

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, ProductDetail.class);
                // The detail screen receives the item's idx together with "match" as the "act"
                // extra.
                intent.putExtra("idx", mItem.get(position).getIdx());
                intent.putExtra("act", "match");
                mContext.startActivity(intent);
            }
        });



        // Hide the buy button when the item has no purchase URL
        if (mItem.get(position).getGoodsUrl().isEmpty()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        // The listener is set even when the button is hidden; a GONE view receives no clicks, so
        // it only fires for items that have a URL.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, BuyActivity.class);
                intent.putExtra("page", url);
                mContext.startActivity(intent);
            }
        });





        return row;
    }


}
