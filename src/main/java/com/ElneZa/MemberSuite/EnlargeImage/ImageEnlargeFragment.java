package com.ElneZa.MemberSuite.EnlargeImage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the enlarged pictures: the picture at the URL, fitted to the screen.
 */
public class ImageEnlargeFragment extends Fragment {
    private static final String ARG_URL = "URL";

    public static ImageEnlargeFragment newInstance(String url) {
        ImageEnlargeFragment fragment = new ImageEnlargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getContext());
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        Glide.with(this).load(url).into(image);
        return image;
    }
}
