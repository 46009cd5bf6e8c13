/*
 * Image helpers: resource drawables with or without a colour tint, Glide loading of a URL into an
 * ImageView with a no_img fallback, and opening the ImageEnlarge screen. Each enlargeImage
 * overload ends in the seven-argument one, which serialises the URL list to JSON as an extra and
 * starts the screen either for a result or as a new task.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.ElneZa.MemberSuite.EnlargeImage.ImageEnlarge;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    public static Drawable getDrawable(Context context, int Recource, int brandcolor){
        // mutate() gives this drawable its own state so the SRC_IN tint does not recolour other
        // drawables from the same resource; SRC_IN keeps the image's alpha shape and fills it with
        // brandcolor.
        Drawable drawable = AppCompatResources.getDrawable(context, Recource).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable getDrawable(Context context, int Recource){
        Drawable drawable = AppCompatResources.getDrawable(context, Recource);
        // Removes any colour filter on the returned drawable so it draws in its original colours.
        drawable.clearColorFilter();
        return drawable;
    }

    public static void load(Context context, String imgUrl, final ImageView imageView){
        // A missing or empty URL shows no_img at once without a Glide request; a failed load shows
        // it through error().
        if (CommonFunctions.HasValue(imgUrl)) {
            Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .error(R.drawable.no_img)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageView.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {}
                    });
        }
        else {
            imageView.setImageResource(R.drawable.no_img);
        }
    }

    public static void enlargeImage(Context context, String imgUrl){
        // The default person placeholder is not enlarged; a single URL becomes a one-item list
        // shown at position 0 without download.
        if (CommonFunctions.HasValue(imgUrl) && !imgUrl.endsWith("/no-image-person.png")){
            ArrayList<String> list = new ArrayList<>();
            list.add(imgUrl);
            enlargeImage(context, list, 0, false, CommonActivity.getMessage(context, "APP_FullSizeImg_Title"));
        }
    }

    public static void enlargeImage(Context context, String imgUrl, String extraTitle){
        if (CommonFunctions.HasValue(imgUrl) && !imgUrl.endsWith("/no-image-person.png")){
            ArrayList<String> list = new ArrayList<>();
            list.add(imgUrl);
            enlargeImage(context, list, 0, false, extraTitle);
        }
    }

    public static void enlargeImage(Context context, List<String> images, int index, boolean download, String extraTitle){
        // A request code of -1 selects the plain startActivity path and sends no feed extra.
        enlargeImage(context, images, index, download, -1, null, extraTitle);
    }

    public static void enlargeImage(Context context, List<String> images, int index, boolean download, int REQ_CODE, String feed, String extraTitle){
        Intent intent = new Intent(context, ImageEnlarge.class);
        intent.putExtra("image", new Gson().toJson(images));
        intent.putExtra("position", index);
        intent.putExtra("download", download);
        intent.putExtra("title", extraTitle);

        // Only a positive code uses startActivityForResult, which needs context to be an Activity
        // or the cast throws ClassCastException; zero or negative codes take the new-task path,
        // which also works from a non-Activity context.
        if (REQ_CODE > 0){
            intent.putExtra("feed", feed);
            ((Activity)context).startActivityForResult(intent, REQ_CODE);
        }
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
