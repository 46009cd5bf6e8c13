/*
 * Shows one photo, given either as a URL or as a local file path stored under the argument key
 * "URLS" by newInstnece. The image loads 1.5 seconds after the view is created. Valid URLs are
 * loaded by Glide behind a loading animation; any other string is read as a file path and decoded
 * to fit the screen, and a missing file leaves the view empty. performOncreate clears the image.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class PhotoItem extends MainFragment {
    private ImageView imgImage;
    private String url;

    private RequestManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        // Font size changes are switched off before super.onCreate so the base class reads the
        // flag during creation.
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

  /**
   * Stores the URL on this instance's arguments and returns the same instance, so it is chained
   * onto a new PhotoItem before the fragment is shown.
   */
  PhotoItem newInstnece(String url){
    Bundle args = new Bundle();
    args.putString("URLS", url);
    this.setArguments(args);
    return this;
  }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.photo_item, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // This single-photo screen shows no header.
        setHeader = false;
        imageLoader = Glide.with(this);
        hideEventFooter();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null)
        {
            url  = getArguments().getString("URLS");
        }

        imgImage = (ImageView)view.findViewById(R.id.imgImage);

        // Loading waits 1500 ms; the getView check stops the task if the view was destroyed during
        // that time.
        imgImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                // isValidURL chooses the branch: a URL goes to Glide, and anything else is treated
                // as a file path.
                if(isValidURL(url)) {
                    if (getContext()!= null) {
                        ImageView imgLoading = (ImageView) getView().findViewById(R.id.imgLoad);
                        AnimationDrawable animationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading, null);
                        imgLoading.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    }
                    imageLoader.load(url).into(imgImage);
                }
                else
                {
                    File file = new File(url);
                    if (file.exists())
                    {
                        // The file is decoded with the screen width and height as bounds, so the
                        // bitmap fits the display.
                        Bitmap myBitmap = CommonFunctions.decodeFile(file, getScreenWidth(), getScreenHeight());
                        imgImage.setImageBitmap(myBitmap);
                    }
                }
            }
        },1500);
    }

  @Override
  public void performOncreate() {
    // Refreshing only clears the shown image; nothing is loaded again until the view is recreated.
    imgImage.setImageBitmap(null);
  }

  @Override
  public boolean performBack() {
    // Returns false to the caller of performBack.
    return false;
  }
}
