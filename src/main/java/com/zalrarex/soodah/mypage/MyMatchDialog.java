/*
 * Modal grid dialog for picking the options of one category, chosen by type. "illness" and
 * "allergy" get their own titles, and any other type gets the pregnancy title with the second
 * title hidden. Each tap flips the tapped MyMatchMenuItem's state and restyles its cell in place.
 * For "pregnancy", items 0 and 1 act as an either-or pair and the grid is redrawn through
 * MyMatchMenuAdapter. Closing passes type and the edited list back to the opening
 * MyMatchServiceActivity through setTxt.
 */
package com.zalrarex.soodah.mypage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;

import java.util.ArrayList;

public class MyMatchDialog extends Dialog {
    LinearLayout close;
    TextView titleTv, titleTv2;
    GridView gridView;
    private Context mContext;
    String type;

    /**
     * The caller's list; selections are written straight into its items.
     */
    ArrayList<MyMatchMenuItem> mItem;
    MyMatchMenuAdapter mAdapter;


    public MyMatchDialog(@NonNull Context context, String type, ArrayList<MyMatchMenuItem> mItem) {
        super(context);
        mContext = context;
        this.type = type;
        this.mItem = mItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_match_dialog);
        // The back key and outside taps can't dismiss the dialog, so the close button, which also
        // reports the selections, is the way out.
        setCancelable(false);

        close = (LinearLayout) findViewById(R.id.my_match_dialog_close);
        titleTv = (TextView)findViewById(R.id.my_match_dialog_title);
        titleTv2 = (TextView)findViewById(R.id.my_match_dialog_title2);

        gridView = (GridView)findViewById(R.id.dialog_grid);
        if(type.equals("illness"))
            titleTv.setText("보호 및 예방");
        else if(type.equals("allergy")){
            titleTv.setText("알러지");
        }
        else{
            titleTv.setText("임신여부");
            titleTv2.setVisibility(View.GONE);
        }

        mAdapter = new MyMatchMenuAdapter(mContext,mItem,type);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("나의매칭서비스관리", "셀 클릭"+mItem.get(position).getName());
                LinearLayout top= (LinearLayout) view.findViewById(R.id.dialog_item_back);
                ImageView iv= (ImageView)view.findViewById(R.id.dialog_check_icon);
                TextView tv= (TextView)view.findViewById(R.id.dialog_name);
                // The tapped cell is restyled directly with the same colours MyMatchMenuAdapter
                // uses, so a later redraw looks the same.
                if(mItem.get(position).isState()){
                    iv.setVisibility(View.GONE);
                    top.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    tv.setTextColor(Color.parseColor("#494949"));
                    mItem.get(position).setState(false);
                    // Deselecting one pregnancy option selects the other: with [true,false],
                    // tapping item 0 gives [false,true]. This branch needs at least two items.
                    if(type.equals("pregnancy")){
                        if(position==0)
                            mItem.get(1).setState(true);
                        else
                            mItem.get(0).setState(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                else{
                    iv.setVisibility(View.VISIBLE);
                    top.setBackgroundColor(Color.parseColor("#fc8411"));
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    mItem.get(position).setState(true);

                    // Selecting one pregnancy option deselects the other: tapping item 1 in
                    // [true,false] gives [false,true], and notifyDataSetChanged redraws the other
                    // cell.
                    if(type.equals("pregnancy")){
                        if(position==0){
                            mItem.get(1).setState(false);
                        }
                        else mItem.get(0).setState(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The cast requires the dialog to have been created with a MyMatchServiceActivity as its
        // context.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyMatchServiceActivity)mContext).setTxt(type,mItem);
                dismiss();
            }
        });

    }
}
