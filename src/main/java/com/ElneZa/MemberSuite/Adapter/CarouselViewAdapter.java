/*
 * Feeds a Gallery with images that Glide loads from each item's URL, letting the gallery scroll
 * without end: with two or more items the count is Integer.MAX_VALUE and each position is folded
 * back onto the list by modulo.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.Home.CaruselItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class CarouselViewAdapter extends BaseAdapter {
    int mGalleryItemBackground;
    int m_w;
    int m_h;
    private Context mContext;
    private List<CaruselItem> mDocus;
    private RequestManager imageLoader;

    public CarouselViewAdapter(Context c, List<CaruselItem> docuList, int image_max_w, int image_max_h) {
	    m_w = image_max_w;
	    m_h = image_max_h;
	    mDocus = docuList;
	    mContext = c;
        imageLoader = Glide.with(c);
    }

    public int getCount() {
        // Fewer than two items are shown once each, with no wraparound.
        if (mDocus.size() < 2) {
            return mDocus.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public Object getItem(int position) {
        if(mDocus.size()==0){
            return null;
        }
        // Example: with 3 items, position 7 maps to 7 % 3 = 1.
        if (position>=mDocus.size()) {
            position = position%mDocus.size();
        }
        return mDocus.get(position);
    }

    public long getItemId(int position) {
        if(mDocus.size()==0){
            return 0;
        }
        if (position>= mDocus.size()) {
            position = position%mDocus.size();
        }
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(mDocus.size()==0){
            return null;
        }
	    // A new ImageView is built on every call instead of reusing convertView, with fixed height
	    // m_h and width following the image.
	    ImageView mImage_view = new ImageView(mContext);
	    mImage_view.setAdjustViewBounds(true);
	    mImage_view.setTag(position);
	    mImage_view.setImageBitmap(null);
	    mImage_view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, m_h));
        int position1 = checkPosition(position);
        // Glide loads into the view asynchronously, through the request manager bound to the
        // Context given at construction.
        imageLoader.load(mDocus.get(position1).URL).into(mImage_view);
	    return mImage_view;
    }

    public int checkPosition(int position){
        if (position >= mDocus.size()) {
            position = position % mDocus.size();
        }
        return position;
    }
}
