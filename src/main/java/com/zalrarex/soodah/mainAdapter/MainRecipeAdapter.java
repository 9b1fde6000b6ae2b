/*
 * Shows recipe cards in a RecyclerView list, with one entry whose image string is "more" acting as
 * a button to the full recipe screen. onCreateViewHolder inflates main_list_recipe, and
 * MainRecipeViewHolder caches its two image views and its text view. onBindViewHolder loads each
 * recipe image as a bitmap through Glide, crops it, and shows it over a background drawable scaled
 * to the same size. Each holder keeps its pending Glide target so that the next bind can cancel it
 * before starting a new load. Tapping the image opens either the recipe list or the detail screen
 * for that recipe.
 */
package com.zalrarex.soodah.mainAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.MyRecipeActivity;
import com.zalrarex.soodah.recipe.MyRecipeDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class MainRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so changes the caller makes to it are read on the
     * next bind.
     */
    private ArrayList<MainRecipeItem> mItem;
    private Context mContext; // 어떤화면에 넣을지
    /**
     * Shared by all rows; each click overwrites it just before starting the activity.
     */
    private Intent intent;

    public MainRecipeAdapter(ArrayList<MainRecipeItem> myDataset, Context context) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_recipe, parent, false);
        return new MainRecipeViewHolder(v);
    }

    /**
     * 실제 뷰를 연결해주는 곳(onCreateViewHolder에서 만든 뷰 호출)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MainRecipeViewHolder recipeHolder = (MainRecipeViewHolder) holder;
        // Cancels the load from this holder's previous binding, so a late bitmap for another
        // recipe cannot be drawn into a recycled row. On a holder's first bind, target is still
        // null.
        Glide.with(mContext).clear(recipeHolder.target);
        // The image string must be non-null, since equals is called on it. The value "more" marks
        // the button entry instead of a recipe.
        if(mItem.get(position).getrImgae().equals("more")) {
            Glide.with(mContext)
                    .load(R.drawable.more_btn)
                    .into(recipeHolder.img);
            // The more button has no background frame.
            recipeHolder.img2.setVisibility(View.GONE);
        } else {
            // Restores the background that an earlier "more" binding of this recycled holder may
            // have hidden.
            recipeHolder.img2.setVisibility(View.VISIBLE);
            // Keeps the returned target on the holder so the clear call above can cancel it on the
            // next bind.
            recipeHolder.target = Glide.with(mContext)
                    .asBitmap()
                    .load(mItem.get(position).getrImgae())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Crops from the top-left a region 20px wider than the image is tall, at
                            // most the image's width. For a 300x200 image this is 220x200.
                            Bitmap crop = Bitmap.createBitmap(resource, 0, 0, Math.min(resource.getWidth(), resource.getHeight()+20), resource.getHeight() ) ;

                            // The background is decoded again for each loaded bitmap. It is scaled
                            // to the crop's width and to the source height, which equals the crop
                            // height, so both layers have the same size: a 220x200 crop gets a
                            // 220x200 background.
                            Bitmap mResIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.background);
                            Bitmap icon2 = Bitmap.createScaledBitmap(mResIcon, crop.getWidth(), (resource.getHeight()), true);

                            // Both layers use the same rounded-corner transformation arguments so
                            // that their corners line up.
                            Glide.with(mContext)
                                    .load(icon2)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0)))
                                    .into(recipeHolder.img2);

                            Glide.with(mContext)
                                    .load(crop)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0)))
                                    .into(recipeHolder.img);
                        }
                    });
        }
        recipeHolder.tv.setText(mItem.get(position).getrName());

        // The listener is set again on every bind, so the captured position belongs to the current
        // binding.
        recipeHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItem.get(position).getrImgae().equals("more")){
                    intent = new Intent(mContext, MyRecipeActivity.class); // contetx에 해당하는 화면으로
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, MyRecipeDetailActivity.class);
                    // act is "main" here, while MyRecipeAdapter sends "recipe" to the same detail
                    // screen.
                    intent.putExtra("idx", mItem.get(position).getrIdx());
                    intent.putExtra("act", "main");

                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list item, including any "more" entry; no footer row is added.
        return mItem.size();
    }

    public static class MainRecipeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv;
        private ImageView img2;
        // The image load of the last binding, cleared when the holder is bound again.
        private SimpleTarget<Bitmap> target;
        MainRecipeViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.main_list_img_tea);
            tv = (TextView) view.findViewById(R.id.main_list_tv_tea);
            img2 = (ImageView) view.findViewById(R.id.main_list_img_tea_background);
        }
    }
}
