/*
 * Shows an event's full-screen banner images, then closes with RESULT_OK. SetImage looks up the
 * portrait and landscape banner URLs for the current event code. The landscape banner loads into
 * imageView1 first and then chains to the portrait banner in imgFG. The last step, whether it
 * loads or fails, posts a finish three seconds later. With no banner, onCreate finishes at once,
 * and back presses are ignored so only these paths close the screen.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class EventSplashLoad extends BaseActivity {
	private ImageView imgFG;
	public EventSplashLoad() {
	}
	private RequestManager imageLoader;
	/**
	 * Empty means "no banner". SetImage overwrites these only with non-null values, so a null from
	 * the lookup keeps the previous value.
	 */
	String FULL_BANNER_PORT="";
	String FULL_BANNER_LAND="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_splash);
		imgFG= findViewById(R.id.imgFG);
		imageLoader = Glide.with(this);
		SetImage();
		// With no banner, SetImage has already posted the delayed finish; this finishes
		// immediately instead of waiting.
		if(!CommonFunctions.HasValue(FULL_BANNER_PORT)&&!CommonFunctions.HasValue(FULL_BANNER_LAND)) {
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation reruns the whole lookup and load chain, which posts one more delayed finish.
		SetImage();
		super.onConfigurationChanged(newConfig);
	}
	public void SetImage(){
		NewEventInfo neweventinfo=new NewEventInfo();
		// Without an event code the blank NewEventInfo is used, leaving both banners empty.
		if(CommonFunctions.HasValue(GetEventCode())) {
			NewEventInfoParser newEventInfoParser=new NewEventInfoParser(this);
			neweventinfo= newEventInfoParser.getEventFromMeetingCode(GetEventCode());
			newEventInfoParser.close();
		}

		if(neweventinfo!=null && neweventinfo.FULL_BANNER_PORT != null)
			FULL_BANNER_PORT = neweventinfo.FULL_BANNER_PORT;
		if(neweventinfo!=null && neweventinfo.FULL_BANNER_LAND != null)
			FULL_BANNER_LAND =neweventinfo.FULL_BANNER_LAND;
		if(CommonFunctions.HasValue(FULL_BANNER_LAND)) showBGImage();
		else if(CommonFunctions.HasValue(FULL_BANNER_PORT)) showFGImage();
		else loadSplashScreen();
	}
	@Override
	public void updateAnalytics() {
		AnalyticsDB dbAnalytics=new AnalyticsDB(this);
		dbAnalytics.InsertAnalytics("EVENT", "", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", "EVENT SPLASH");
		dbAnalytics.close();
	}	
	private void loadSplashScreen() {
		// The no-argument Handler uses the calling thread's looper; every call here runs on the UI
		// thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, 1000 * 3);
	}
	private void showBGImage(){
		imageLoader.load(FULL_BANNER_LAND)
				.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(
					@Nullable GlideException e, Object model,
					Target<Drawable> target, boolean isFirstResource) {
				if (CommonFunctions.HasValue(FULL_BANNER_PORT))
					showFGImage();
				else loadSplashScreen();
				// Returning true tells Glide the failure is handled, so the target's own failure
				// handling is skipped.
				return true;
			}
			@Override
			public boolean onResourceReady(Drawable resource,
					Object model, Target<Drawable> target,
					DataSource dataSource, boolean isFirstResource) {
				if (CommonFunctions.HasValue(FULL_BANNER_PORT))
					showFGImage();
				else loadSplashScreen();
				// Returning false lets Glide put the drawable into imageView1 itself.
				return false;
			}
		}).into((ImageView) findViewById(R.id.imageView1));
	}
	private void showFGImage(){
			imageLoader.load(FULL_BANNER_PORT)
					.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(
						@Nullable GlideException e, Object model,
						Target<Drawable> target, boolean isFirstResource) {
					loadSplashScreen();
					return true;
				}
				@Override
				public boolean onResourceReady(Drawable resource,
						Object model, Target<Drawable> target,
						DataSource dataSource, boolean isFirstResource) {
					// This listener returns true, so Glide does not set the image; the bitmap is
					// set on the view below.
					DrawableImageViewTarget imageViewTarget = (DrawableImageViewTarget) target;
					final ImageView imagePicture =imageViewTarget.getView();
					Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
					int screenWidth = getScreenWidth();
					int screenHeight = getScreenHeight();
					try {
						int imgWidth = bitmap.getWidth();
						int imgHeight = bitmap.getHeight();

						// If the bitmap is no larger than the screen in either dimension, the size
						// reported by getImageSizeFromUrl is used instead, and -1 in either slot
						// keeps the bitmap's own value.
						if (bitmap.getWidth() <= screenWidth || bitmap.getHeight() <= screenHeight) {
							int[] dim = CommonFunctions.getImageSizeFromUrl(FULL_BANNER_PORT);
							imgWidth = (dim[0] == -1) ? bitmap.getWidth() : dim[0];
							imgHeight = (dim[1] == -1) ? bitmap.getHeight() : dim[1];

						}
						// Screen size in dp is compared with the image size. If the conversion
						// gives 360x640, a 300x500 image makes imgFG wrap its content instead of
						// keeping its layout size.
						int imgDpWidth = CommonFunctions.convertPixelsToDp(screenWidth, EventSplashLoad.this);
						int imgDpHeight = CommonFunctions.convertPixelsToDp(screenHeight, EventSplashLoad.this);
						if (imgWidth < imgDpWidth && imgHeight < imgDpHeight) {
							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imgFG.getLayoutParams();
							param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							imgFG.setLayoutParams(param);
						}
					}catch (Exception e){}
					imagePicture.setImageBitmap(bitmap);
					// Starts the three-second timer only after the portrait banner is on screen.
					loadSplashScreen();
					return true;
				}
			}).into(imgFG);
	}
}
