/*
 * Supplies grid cells for MyMatchDialog, one per MyMatchMenuItem, and draws each cell's name and
 * selected look from the item's state. Selected cells show the check icon with white text on
 * orange, and unselected cells hide it and use dark text on grey.
 */
package com.zalrarex.soodah.mypage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;

import java.util.ArrayList;

public class MyMatchMenuAdapter extends BaseAdapter{
    ArrayList<MyMatchMenuItem> mItem;
    Context mContext;
    String type;
    /**
     * Keeps the caller's list by reference, so state changes made in the dialog show after
     * notifyDataSetChanged.
     */
    public MyMatchMenuAdapter(Context context, ArrayList<MyMatchMenuItem> item,String type){
        this.mContext = context;
        this.mItem = item;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        // The dialog reads mItem by position directly, so it does not depend on these lookups.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when no recycled view is passed in; a reused cell is fully
        // restyled below, so its previous look does not carry over.
        if(convertView==null){
            LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.dialog_item,parent,false);
        }
        LinearLayout top= (LinearLayout) convertView.findViewById(R.id.dialog_item_back);
        ImageView iv= (ImageView)convertView.findViewById(R.id.dialog_check_icon);
        TextView tv= (TextView)convertView.findViewById(R.id.dialog_name);
        tv.setText(mItem.get(position).getName());
        // Both branches set the icon, background and text colour, which keeps a recycled cell
        // consistent with its new item.
        if(mItem.get(position).isState()){
            iv.setVisibility(View.VISIBLE);
            top.setBackgroundColor(Color.parseColor("#fc8411"));
            tv.setTextColor(Color.parseColor("#ffffff"));
        }
        else{
            iv.setVisibility(View.GONE);
            top.setBackgroundColor(Color.parseColor("#dfdfdf"));
            tv.setTextColor(Color.parseColor("#494949"));
        }

        return convertView;
    }
}
