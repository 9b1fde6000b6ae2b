/*
 * Binds a list of MainRecipeItem entries into RecyclerView rows that show a cropped image, an
 * HTML-rendered title, a name and a date. onCreateViewHolder picks the row or footer layout from
 * the type getItemViewType reports, and onBindViewHolder fills the row and wires its clicks.
 * Tapping either of the two row layouts opens MyRecipeDetailActivity for that item's rIdx. The
 * close button asks for confirmation before passing the rIdx to deleteRecipe on
 * MyWriteManageActivity.act. The adapter keeps the caller's list object itself rather than a copy.
 */
package com.zalrarex.soodah.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zalrarex.soodah.mainAdapter.MainRecipeItem;
import com.zalrarex.soodah.mainAdapter.RoundedCornersTransformation;
import com.zalrarex.soodah.recipe.MyRecipeDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class MyWriteManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 데이터를 보관할 ArrayList 변수
    private ArrayList<MainRecipeItem> mItem;
    // 생성자를 통한 데이터 전달
    private Context mContext;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than TYPE_FOOTER gets a recipe row.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    public MyWriteManageAdapter(ArrayList<MainRecipeItem> list, Context context) {
        this.mItem = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View 생성해서 Holder에 전달!!
        if(viewType == TYPE_FOOTER){
            // 아이템 뷰를 위한 View 생성
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_sevice_list_bottom, parent, false);

            // ViewHolder 생성
            FooterViewHolder holder = new FooterViewHolder(v);
            return holder;
        }

        // Every view type except the footer falls through to the recipe row layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_write_recipe_list_item, parent, false);

        // ViewHolder 생성 및 반환. item_page의 View를 전달하면서
        MyWriteManageViewHolder viewHolder = new MyWriteManageViewHolder(v);

        return viewHolder;
    }

    // Holder에서 position을 이용해 item을 지정해주기 위함
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, chosen in onCreateViewHolder from the view type, decides what gets
        // bound; a footer holder is left as inflated.
        if(holder instanceof FooterViewHolder){
            // the footer binds no data
        }else if(holder instanceof MyWriteManageViewHolder){
            final MyWriteManageViewHolder viewHolder = (MyWriteManageViewHolder)holder;

            // Cancels the image request left on this holder by an earlier bind, so a recycled row
            // cannot receive the previous item's bitmap after this item is shown.
            Glide.with(mContext).clear(viewHolder.target);
            // Loads the image as a raw Bitmap into a custom target and keeps that target on the
            // holder, so the clear call above can cancel it on the next bind.
            viewHolder.target = Glide.with(mContext)
                    .asBitmap()
                    .load(mItem.get(position).getrImgae())
                    .into(new SimpleTarget<Bitmap>(){

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Crops from the top-left corner: the width is the smaller of the
                            // image width and the height minus 30, and the height is the height
                            // minus 40, each at least 1. For a 200x150 image that gives 120x110;
                            // for a 30x30 image both become 1.
                            Bitmap crop = Bitmap.createBitmap(resource, 0, 0, Math.max(1, Math.min(resource.getWidth(), resource.getHeight() - 30)),
                                    Math.max(1, resource.getHeight() - 40));
                            // The crop is loaded again through Glide so that
                            // RoundedCornersTransformation with 15 and 0 is applied before the
                            // bitmap reaches the ImageView.
                            Glide.with(mContext)
                                    .load(crop)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0)))
                                    .into(viewHolder.img);
                        }
                    });
            // The title is parsed as HTML, so tags and entities in it render as formatting rather
            // than as literal text.
            viewHolder.textView1.setText(Html.fromHtml(mItem.get(position).getTitle()));
            viewHolder.textView2.setText(mItem.get(position).getrName());
            viewHolder.textView3.setText(mItem.get(position).getrDate());


            // Both row layouts start the same detail screen, with the item's rIdx as idx and act
            // set to recipe.
            viewHolder.my_recipe_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(),MyRecipeDetailActivity.class);
                    intent.putExtra("idx",mItem.get(position).getrIdx());
                    intent.putExtra("act","recipe");
                    mContext.startActivity(intent);
                }
            });

            viewHolder.my_recipe_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(),MyRecipeDetailActivity.class);
                    intent.putExtra("idx",mItem.get(position).getrIdx());
                    intent.putExtra("act","recipe");
                    mContext.startActivity(intent);
                }
            });


            // Shows a confirmation dialog; only the positive button deletes, and the negative one
            // just closes the dialog.
            viewHolder.closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("")
                            .setMessage("삭제하시겠습니까?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                // MyWriteManageActivity.act must hold a MyWriteManageActivity when
                                // this runs, or the cast throws.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((MyWriteManageActivity)MyWriteManageActivity.act).deleteRecipe(mItem.get(position).getrIdx());
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }
    }

    // 전체 아이템 개수 리턴
    @Override
    public int getItemCount() {
        return mItem.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the position equal to the list size, one past the last entry, is typed as a footer.
        if(position == mItem.size()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    // Item의 View를 저장하는 Class
    public static class MyWriteManageViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;
        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private LinearLayout my_recipe_layout;
        private LinearLayout my_recipe_layout2;
        private LinearLayout closeImg;//삭제 이미지
        // The image load of the last binding, cleared when the holder is bound again.
        private SimpleTarget<Bitmap> target;

        /**
         * Looks up each child view once here, so binding does not search the view tree again.
         */
        MyWriteManageViewHolder(View view) {
            super(view);
            img  = (ImageView)view.findViewById(R.id.my_wirte_recipe_img);
            textView1 = (TextView) view.findViewById(R.id.my_write_recipe_textView1);
            textView2 = (TextView) view.findViewById(R.id.my_write_recipe_textView2);
            textView3 = (TextView) view.findViewById(R.id.my_write_recipe_textView3);
            my_recipe_layout = (LinearLayout)view.findViewById(R.id.my_recipe_list_item);
            my_recipe_layout2 = (LinearLayout)view.findViewById(R.id.my_recipe_list_item2);
            closeImg = (LinearLayout) view.findViewById(R.id.close_btn);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{

        FooterViewHolder(View footerView){
            super(footerView);
        }
    }
}
