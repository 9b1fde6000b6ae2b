/*
 * Shows "today's tea" cards in a RecyclerView, followed by one footer row after the last item.
 * getItemCount adds that row, and getItemViewType marks position mItem.size() as the footer,
 * inflated from match_sevice_list_bottom, while other rows use today_tea. Each tea row loads its
 * image from MAIN plus the item's path, sets the title and name, and picks a title background from
 * five fixed titles. It also wires two buttons: product details through ProductDetail and buying
 * through BuyActivity. The buy button is shown only when the item's url is non-empty.
 */
package com.zalrarex.soodah.mainAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.BuyActivity;
import com.zalrarex.soodah.product.ProductDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;

public class TodayTeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MainTeaItem> mItem;
    private Context mContext; // 어떤화면에 넣을지
    /**
     * Shared by all rows and overwritten by each click before the activity starts.
     */
    private Intent intent;

    /**
     * View type for tea rows.
     */
    private final int TYPE_ITEM = 1;
    /**
     * View type for the footer at position mItem.size().
     */
    private final int TYPE_FOOTER = 2;

    public TodayTeaAdapter(ArrayList<MainTeaItem> myDataset, Context context) {
        mItem = myDataset;
        this.mContext = context;
    }

    /**
     * 새 뷰를 만들때 호출됨
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 리사이클뷰 폴더레이아웃 파일 가져오기
        if(viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_sevice_list_bottom, parent, false);
            return new TodayTeaAdapter.FooterViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_tea, parent, false);
            return new TodayTeaAdapter.TodayTeaViewHolder(v);
        }
    }

    /**
     * 실제 뷰를 연결해주는 곳(onCreateViewHolder에서 지은집을 임대줌)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Footer rows bind nothing. The type check keeps the footer position away from mItem.get,
        // where it would be out of range.
        if(holder instanceof FooterViewHolder) {
        }else if(holder instanceof TodayTeaViewHolder)
        {
            final TodayTeaViewHolder teaHolder = (TodayTeaViewHolder) holder;

            // The image path is relative to the server address and is drawn with 40px rounded
            // corners, as in MainTeaAdapter.
            String url = MAIN + mItem.get(position).getImg();

            Glide.with(mContext)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 40, 0)))
                    .into(teaHolder.img);

            // Passes the item's url to BuyActivity under the key "page".
            teaHolder.tBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, BuyActivity.class); // contetx에 해당하는 화면으로
                    intent.putExtra("page",mItem.get(position).getUrl());
                    mContext.startActivity(intent);
                }
            });

            // The url must be non-null. An empty url hides the buy button, and the else branch
            // restores it on a recycled holder that an earlier empty-url item had hidden.
            if(mItem.get(position).getUrl().isEmpty()){
                teaHolder.tBuy.setVisibility(View.GONE);
            } else {
                teaHolder.tBuy.setVisibility(View.VISIBLE);
            }

            // act "tea" marks this list as the source, while the main-screen adapters send "main".
            teaHolder.tProd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, ProductDetail.class); // contetx에 해당하는 화면으로
                    intent.putExtra("idx",mItem.get(position).getIdx());
                    intent.putExtra("act","tea");
                    mContext.startActivity(intent);
                }
            });

            teaHolder.textView1.setText(mItem.get(position).getTitle());
            // The title set just above is matched against five fixed names. Each name picks its
            // own today_tea background; any other title has none.
            if(teaHolder.textView1.getText().toString().equals("트와이닝")) {
                teaHolder.textView1.setBackgroundResource(R.drawable.today_tea1);
            } else if(teaHolder.textView1.getText().toString().equals("알펜로제")) {
                teaHolder.textView1.setBackgroundResource(R.drawable.today_tea2);
            } else if(teaHolder.textView1.getText().toString().equals("런던프룻")) {
                teaHolder.textView1.setBackgroundResource(R.drawable.today_tea3);
            } else if(teaHolder.textView1.getText().toString().equals("리즈웨이")) {
                teaHolder.textView1.setBackgroundResource(R.drawable.today_tea4);
            } else if(teaHolder.textView1.getText().toString().equals("히스앤헤더")) {
                teaHolder.textView1.setBackgroundResource(R.drawable.today_tea5);
            } else {
                // Resource id 0 removes the background, so a recycled holder does not keep the
                // image of an earlier matching title.
                teaHolder.textView1.setBackgroundResource(0);
            }

            // The second line shows the item's name under the title.
            teaHolder.textView2.setText(mItem.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so an empty list still shows the footer.
        return mItem.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Last position을 check하는 것이 핵심입니다.
        if (position == mItem.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Caches the views of one today_tea row, including the product and buy button layouts, found
     * once in the constructor.
     */
    public static class TodayTeaViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView textView1;
        private TextView textView2;
        private LinearLayout tProd,tBuy;
        private TextView today_txt_prod;

        TodayTeaViewHolder(View view) {
            super(view);

            img = (ImageView) view.findViewById(R.id.today_tea_img);
            textView1 = (TextView) view.findViewById(R.id.today_tea_textView1);
            textView2 = (TextView) view.findViewById(R.id.today_tea_textView2);
            tProd = (LinearLayout) view.findViewById(R.id.today_prod);
            tBuy = (LinearLayout) view.findViewById(R.id.today_buy);
            today_txt_prod = (TextView) view.findViewById(R.id.today_txt_prod);
        }
    }
    /**
     * A non-static inner class, so each footer holder keeps a reference to its adapter.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(final View footerView) {
            super(footerView);

        }
    }

}
