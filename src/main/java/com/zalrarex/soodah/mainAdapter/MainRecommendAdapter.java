/*
 * Builds the recommendation cards of a RecyclerView from MainRecommendItem entries, each with a
 * main image, an app image, three text fields and a tap target. Image paths from the items are
 * prefixed with the server address MAIN. The main image goes straight into an ImageView at
 * 400x400, while the app image is loaded as a bitmap and set as the app view's background. Each
 * holder remembers its pending app-image target so that rebinding cancels it first. Tapping a card
 * opens ProductDetail for that item, and getRoundedCornerBitmap is a standalone static helper that
 * masks a bitmap to rounded corners.
 */
package com.zalrarex.soodah.mainAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.product.ProductDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import static com.zalrarex.soodah.others.ServerAddress.MAIN;

public class MainRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MainRecommendItem> mItem;
    private Context mContext;

    public MainRecommendAdapter(ArrayList<MainRecommendItem> myDataset, Context context) {
        mItem = myDataset;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommed_item, parent, false);
        return new MainRecommendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MainRecommendViewHolder recommendHolder = (MainRecommendViewHolder) holder;
        // Item image paths are relative and are appended to the server address. url feeds the
        // main image and url2 the app image.
        String url = MAIN + mItem.get(position).getImg();
        String url2 = MAIN + mItem.get(position).getApp();

        // override asks Glide to decode the image at 400x400 pixels instead of the view's measured
        // size.
        Glide.with(mContext).load(url).override(400,400).into(recommendHolder.img);

        // Cancels the previous binding's app-image load so a late bitmap cannot land on a recycled
        // card. On the first bind, target is null.
        Glide.with(mContext).clear(recommendHolder.target);
        recommendHolder.target = Glide.with(mContext)
                .asBitmap()
                .load(url2)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Logs the app view's height and width as they are when the bitmap
                        // arrives, under the tag "test".
                        Log.e("test", recommendHolder.app.getHeight() + "," + recommendHolder.app.getWidth());
                        Drawable d = new BitmapDrawable(resource);
                        // As a background, the bitmap is stretched to the view's bounds.
                        recommendHolder.app.setBackground(d);
                    }
                });

        recommendHolder.title.setText(mItem.get(position).getTitle());
        recommendHolder.name.setText(mItem.get(position).getName());
        recommendHolder.age.setText(mItem.get(position).getAge());

        // The whole card layout is the tap target, not just the image.
        recommendHolder.recommed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetail.class); // contetx에 해당하는 화면으로
                // Passes the item's idx and marks the launching list as "main".
                intent.putExtra("idx",mItem.get(position).getIdx());
                intent.putExtra("act","main");
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per item, with no footer row.
        return mItem.size();
    }

    /**
     * Holds the views of recommed_item.
     */
    public static class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView title, name, age;
        private ImageView app;
        private LinearLayout recommed_layout;
        // The app image load of the last binding, cleared when the holder is bound again.
        private SimpleTarget<Bitmap> target;

        /**
         * Each view is looked up once here; binding only reuses these references.
         */
        MainRecommendViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.main_r_img2);
            app = (ImageView) view.findViewById(R.id.main_r_img1);
            title = (TextView) view.findViewById(R.id.main_r_tv1);
            name = (TextView) view.findViewById(R.id.main_r_tv2);
            age = (TextView) view.findViewById(R.id.main_r_tv3);
            recommed_layout = (LinearLayout) view.findViewById(R.id.recommed_layout);

        }
    }

    /**
     * Returns a new bitmap of the same size in which the corners outside a rounded rectangle of
     * radius pixels are transparent. For example, pixels 20 on a 200x100 bitmap cuts a quarter
     * circle of 20px radius from each corner. The input bitmap is only read.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 gives the output an alpha channel, so the corners can hold zero alpha.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // Fills the canvas with fully transparent pixels so that everything outside the rounded
        // rectangle stays clear.
        canvas.drawARGB(0, 0, 0, 0);

        // Only the paint's alpha matters here: it makes the rounded rectangle opaque so that it
        // works as a mask.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN draws the source bitmap only where the destination already has alpha, that is,
        // inside the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
