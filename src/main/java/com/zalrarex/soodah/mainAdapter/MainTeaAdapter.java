/*
 * Shows tea products in a RecyclerView list, where an entry whose url equals "more" becomes a
 * button to the full tea screen. For other entries, the image path is prefixed with the server
 * address MAIN and loaded with 40px rounded corners. The name is wrapped onto two lines before it
 * is shown. Tapping the image opens TeaActivity for the button entry, or ProductDetail with the
 * item's idx otherwise.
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
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.TeaActivity;
import com.zalrarex.soodah.product.ProductDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;

public class MainTeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MainTeaItem> mItem;
    private Context mContext; // 어떤화면에 넣을지
    /**
     * Shared by all rows and overwritten on each click.
     */
    private Intent intent;

    public MainTeaAdapter(ArrayList<MainTeaItem> myDataset, Context context) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_tea, parent, false);
        return new MainTeaViewHolder(v);
    }

    /**
     * 실제 뷰를 연결해주는 곳(onCreateViewHolder에서 지은집을 임대줌)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MainTeaViewHolder teaHolder = (MainTeaViewHolder) holder;

         // The "more" item only gets the button drawable. Its name text is cleared in this branch.
         if(mItem.get(position).getUrl().equals("more")) {
            Glide.with(mContext)
                    .load(R.drawable.more_btn)
                    .into(teaHolder.img);
            teaHolder.nameTv.setText("");
        } else {
            // Image paths are relative to the server address.
            String url = MAIN + mItem.get(position).getImg();

            Glide.with(mContext)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 40, 0)))
                    .into(teaHolder.img);

            // The name must be non-null. Multi-word names break after the first word, so "Earl
            // Grey Tea" becomes "Earl\nGrey Tea " with a trailing space added by the loop.
            String name = mItem.get(position).getName();
            String[] words = name.split(" ");
            String lines = "";
            // split drops trailing empty strings, so "Tea " yields one word and falls through to
            // the length checks.
            if(words.length > 1) {
                lines += words[0] + "\n";
                for(int i = 1 ; i < words.length; i++) {
                    lines += words[i] + " ";
                }
                teaHolder.nameTv.setText(lines);
            } else if(name.length() >= 10){
                teaHolder.nameTv.setText(name.substring(0,9) + "\n" + name.substring(9));
            } else {
                teaHolder.nameTv.setText(name);
            }
        }

        teaHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time, so the branch follows what the list holds
                // at that position when tapped.
                if(mItem.get(position).getUrl().equals("more")) {
                    intent = new Intent(mContext, TeaActivity.class); // contetx에 해당하는 화면으로
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, ProductDetail.class); // contetx에 해당하는 화면으로
                    intent.putExtra("idx",mItem.get(position).getIdx());
                    intent.putExtra("act","main");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per item, including any "more" entry.
        return mItem.size();
    }

    /**
     * Caches the image and name views of one main_list_tea row, found once in the constructor.
     */
    public static class MainTeaViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView nameTv;

        MainTeaViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.main_list_img_tea);
            nameTv = (TextView) view.findViewById(R.id.main_list_tv_tea);
        }
    }
}
