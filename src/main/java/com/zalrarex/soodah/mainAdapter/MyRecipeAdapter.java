/*
 * Lists the user's recipes in a RecyclerView, with one extra footer row after the last recipe.
 * getItemCount reports one more than the list size, and getItemViewType marks that last position
 * as the footer. onCreateViewHolder inflates the footer from match_sevice_list_bottom and recipe
 * rows from my_recipe_list_item. Recipe rows load the image through Glide as a bitmap, crop it,
 * show it with rounded corners, render the title as HTML and set the name and date text. Tapping a
 * row opens MyRecipeDetailActivity with the recipe's idx and the source "recipe".
 */
package com.zalrarex.soodah.mainAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.recipe.MyRecipeDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class MyRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MainRecipeItem> mItem;
    private Context mContext; // 어떤화면에 넣을지
    /**
     * View type for recipe rows; any type other than TYPE_FOOTER is inflated as a recipe row.
     */
    private final int TYPE_ITEM = 1;
    /**
     * View type for the single footer row at position mItem.size().
     */
    private final int TYPE_FOOTER = 2;

    public MyRecipeAdapter(ArrayList<MainRecipeItem> myDataset, Context context) {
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
            return new MyRecipeAdapter.FooterViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_recipe_list_item, parent, false);
            return new MyRecipeAdapter.MyRecipeViewHolder(v);
        }
    }

    /**
     * 실제 뷰를 연결해주는 곳(onCreateViewHolder에서 지은집을 임대줌)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer has no data to bind. The instanceof checks keep the footer position away from
        // mItem.get, where it would be out of range.
        if(holder instanceof FooterViewHolder) {
        }else if(holder instanceof MyRecipeViewHolder)
        {
            final MyRecipeViewHolder recipeHolder = (MyRecipeViewHolder) holder;

            // Cancels this holder's previous image load so a late bitmap from an earlier binding
            // cannot show on the recycled row. On the first bind, target is null.
            Glide.with(mContext).clear(recipeHolder.target);
            recipeHolder.target = Glide.with(mContext)
                    .asBitmap()
                    .load(mItem.get(position).getrImgae())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Crops from the top-left a region 30px narrower than the image is
                            // tall, at most the image's width, and 40px shorter, at least 1px.
                            // For a 300x200 image this is 170x160.
                            Bitmap crop = Bitmap.createBitmap(resource, 0, 0, Math.max(1, Math.min(resource.getWidth(), resource.getHeight()-30)), Math.max(1, resource.getHeight()-40) ) ;

                            // The cropped bitmap goes through Glide again only to apply the 15px
                            // rounded-corner transformation.
                            Glide.with(mContext)
                                    .load(crop)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0)))
                                    .into(recipeHolder.img);
                        }
                    });

            // The title is parsed as HTML, so markup in it shows as styled text rather than
            // literal tags.
            recipeHolder.textView1.setText(Html.fromHtml(mItem.get(position).getTitle()));
            recipeHolder.textView2.setText(mItem.get(position).getrName());
            recipeHolder.textView3.setText(mItem.get(position).getrDate());


            recipeHolder.my_recipe_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built with the clicked view's context but started with the
                    // adapter's context.
                    Intent intent = new Intent(v.getContext(), MyRecipeDetailActivity.class); // contetx에 해당하는 화면으로
                    intent.putExtra("idx",mItem.get(position).getrIdx());
                    // act "recipe" marks this list as the source; MainRecipeAdapter sends "main"
                    // to the same screen.
                    intent.putExtra("act","recipe");
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Last position을 check하는 것이 핵심입니다.
        if (position == mItem.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return mItem.size()+1;
    }

    /**
     * Caches the image, three text views and tap layout of one recipe row; target holds its
     * pending image load.
     */
    public static class MyRecipeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView textView1, textView2, textView3;
        private LinearLayout my_recipe_layout;
        // The image load of the last binding, cleared when the holder is bound again.
        private SimpleTarget<Bitmap> target;

        MyRecipeViewHolder(View view) {
            super(view);

            img = (ImageView) view.findViewById(R.id.my_recipe_img);
            textView1 = (TextView) view.findViewById(R.id.my_recipe_textView1);
            textView2 = (TextView) view.findViewById(R.id.my_recipe_textView2);
            textView3 = (TextView) view.findViewById(R.id.my_recipe_textView3);
            my_recipe_layout = (LinearLayout) view.findViewById(R.id.my_recipe_layout);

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
