/*
 * Renders the pieces built by MyRecipeDetailActivity, one per recipe_detail_item row. The last
 * position always shows only the spacer view. Items starting with "<img" load their src into the
 * image view through Glide, and every other item is shown as HTML text. Each bind sets the
 * visibility of all three views, because recycled holders may last have shown a different kind of
 * row.
 */
package com.zalrarex.soodah.recipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;

public class MyRecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the activity fills, held without copying.
     */
    private ArrayList<String> mItem;
    private Context mContext;

    public MyRecipeDetailAdapter(Context context, ArrayList<String> mItem) {
        this.mItem = mItem;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_detail_item,parent,false);
        return new MyRecipeDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyRecipeDetailViewHolder detailHolder = (MyRecipeDetailViewHolder)holder;

        Log.e("레시피",mItem.get(position));
        // Chosen by position alone, so the last item's text is never shown; the activity appends a
        // " " entry to fill this slot.
        if(position == mItem.size()-1){
            detailHolder.space.setVisibility(View.VISIBLE);
            detailHolder.img.setVisibility(View.GONE);
            detailHolder.tv.setVisibility(View.GONE);
        }else if(mItem.get(position).indexOf("<img") == 0) {
            String src = getImgSrc(mItem.get(position));

            Log.e("레시피","src = "+src);

            // Relative sources get MAIN in front, e.g. "/up/a.jpg" becomes MAIN + "/up/a.jpg". A
            // src containing "http" anywhere is used as it is, and an empty src becomes MAIN
            // alone.
            if(!src.contains("http"))
                src = MAIN + src;

            Glide.with(mContext).load(src).into(detailHolder.img);


            detailHolder.img.setVisibility(View.VISIBLE);
            detailHolder.tv.setVisibility(View.GONE);
            detailHolder.space.setVisibility(View.GONE);
        }else {
            detailHolder.tv.setText(Html.fromHtml(mItem.get(position)));
            detailHolder.img.setVisibility(View.GONE);
            detailHolder.tv.setVisibility(View.VISIBLE);
            detailHolder.space.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public static class MyRecipeDetailViewHolder extends RecyclerView.ViewHolder{

        private ImageView img;
        private TextView tv;
        private View space;

        MyRecipeDetailViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.detail_item_img);
            tv = (TextView) view.findViewById(R.id.detail_item_tv);
            space = view.findViewById(R.id.detail_space);

        }
    }
    /**
     * Returns capture group 1 of the first match, which is the src value without quotes; e.g. <img
     * alt="" src="/up/a.jpg"> gives "/up/a.jpg". The loop stops after that first match, and "" is
     * returned when no tag with src= matches.
     */
    public static String getImgSrc(String str){
        Pattern imgSrcPattern = Pattern.compile("<img[^>]*src=[\\\"']?([^>\\\"']+)[\\\"']?[^>]*>");

        int CheckImgSrcCount = 0;
        String content = "";

        Matcher matcher = imgSrcPattern.matcher(str);
        while (matcher.find()) {
            content = matcher.group(1);
            CheckImgSrcCount++;
            if(CheckImgSrcCount == 1){
                break;
            }
        }

        return content;
    }

}
