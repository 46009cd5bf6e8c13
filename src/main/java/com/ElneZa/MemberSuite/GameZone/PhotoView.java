/*
 * Shows a full-screen photo screen in one of two modes, chosen by the fragment arguments: a single
 * local image under "URLS" with a caption box and send button, or paging through the PhotosDB
 * gallery rows starting at "Pos". In upload mode a send click posts the image file to UploadPhoto.
 * runPhoto turns the reply into a server image name, savePhoto inserts the gallery record, and
 * runSave reports the result. In gallery mode the shared cursor field drives the pager, the header
 * texts and the like, share and download actions, and each page change moves it and refills the
 * views through getData. Like toggles go through performLike and runLike, which write the new
 * count to PhotosDB and re-fetch the cursor; the home header hidden on creation is shown again in
 * performBack.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PhotosDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.abdularis.civ.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class PhotoView extends MainFragment {
    ImageView imgCapture, img_back, img_download, imgLike, img_share, img_send_picture;
    TextView txtCurrentPhoto, txtCaption, txt_User, txt_Duration, txtLikeCount, txtLike;
    CircleImageView img_profile;
    private EditText etCaption;
    private ViewPager LLphoto;
    private LinearLayout llLike;
    /**
     * Gallery rows from PhotosDB, shared by the pager adapter, the page listener, getData,
     * showLikeCount, showUserPicture and runLike; each reads whatever row the cursor currently
     * points at, so a caller must move it to the wanted position before reading.
     */
    private Cursor cursor;
    /**
     * Like flag of the shown photo as "0" or "1"; the click handler flips it before sending, and
     * runLike reads this field, not performLike's parameter, to pick the icon and count change.
     */
    String is_liked;
    /**
     * In upload mode this starts as the local path from "URLS" and is replaced by the ImageName
     * from the UploadPhoto reply before savePhoto sends it; CustomPager reads it for its single
     * page.
     */
    private String URL = "";
    /**
     * Thumbnail name from the UploadPhoto reply; it stays empty when a valid URL skips the upload,
     * and savePhoto then sends "".
     */
    private String THUMBNAIL_PATH = "";
    String Photo_id, picture;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are already in place while the base
        // class's onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }
    /**
     * Text of the RESPONSE field from the save reply; on success it is passed to
     * AddPointForAnimation, on failure it is used as a message key.
     */
    private String Points = "";
    /**
     * Stores the start position under "Pos", which makes onViewCreated open gallery mode; returns
     * this instance so it can be chained after construction.
     */
    PhotoView newInstnece(ArrayList<String> urls, int Pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("Pos", Pos);
        setArguments(bundle);
        return this;
    }

    /**
     * Stores the image path under "URLS", which makes onViewCreated open single-image upload mode.
     */
    PhotoView newInstnece(String urls) {
        Bundle bundle = new Bundle();
        bundle.putString("URLS", urls);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout params are set explicitly to fill the
        // container.
        View view = inflater.inflate(R.layout.fragment_photo_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setHeader = false;
        if(getActivity()!=null){
            // Keeps the keyboard shown and resizes the window, so the caption field and send
            // button stay above it.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (getHomeInstance() != null) {
            // The home header is hidden while this screen is up; performBack makes it visible
            // again.
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
        }
        // Read once here and passed as the last value of every analytics row written by
        // updateAnalytics.
        APP_Gallery =getMessage(getContext(),"APP_Gallery");
        return view;
    }

    private String APP_Gallery;

    @Override
    public void onViewCreated(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LLphoto = view.findViewById(R.id.LLPhoto);
        // Upload mode: a one-page pager shows the picked image, and the caption bar is shown for
        // typing.
        if (getArguments() != null
                && getArguments().containsKey("URLS")) {
            URL = getArguments().getString("URLS");
            CustomPager pager = new CustomPager(getChildFragmentManager(), getContext());
            LLphoto.setAdapter(pager);
            view.findViewById(R.id.LlCaption).setVisibility(View.VISIBLE);
            etCaption = view.findViewById(R.id.etCaption);
            if (getContext() != null && getHomeInstance() != null) {
                // The home capture button is shown so that the positive button of the success
                // dialog can click it to start another capture.
                imgCapture = getHomeInstance().findViewById(R.id.imgCapture);
                imgCapture.setVisibility(View.VISIBLE);
            }
        }
        // In gallery mode the upload branch did not run, so the caption field is looked up here
        // before its hint is set.
        if (etCaption == null)
            etCaption = view.findViewById(R.id.etCaption);
        etCaption.setHint(getMessage(getContext(),"APP_Enter_Caption"));
        // Gallery mode: the pager gets one page per PhotosDB row and opens at the given position.
        if (getArguments() != null
                && getArguments().containsKey("Pos")) {
            PhotosDB db = new PhotosDB(getContext());
            // The database is closed right after Fetch, but the returned cursor is kept in the
            // field and used for the rest of the screen's life.
            cursor = db.Fetch();
            db.close();
            int pos = getArguments().getInt("Pos");
            CustomPagerAdapter adapter = new CustomPagerAdapter(getChildFragmentManager(), getContext());
            LLphoto.setAdapter(adapter);
            LLphoto.setCurrentItem(pos);
            view.findViewById(R.id.LLCaption).setVisibility(View.VISIBLE);
            // Building pages calls getItem, which moves the shared cursor, so it is put back on
            // pos before the row is read.
            cursor.moveToPosition(pos);
            txtCurrentPhoto = getView().findViewById(R.id.txtCurrentPhoto);
            // Counter is one-based: pos 2 with 10 rows shows "3/10".
            txtCurrentPhoto.setText((pos + 1) + "/" + cursor.getCount());
            txtCaption = getView().findViewById(R.id.txtCaption);
            txtCaption.setTag("donotchangefont");
            imageLoader =  Glide.with(this);
            img_profile = getView().findViewById(R.id.img_profile);
            imgLike = getView().findViewById(R.id.imgLike);
            img_download = getView().findViewById(R.id.img_download);
            img_share = getView().findViewById(R.id.img_share);
            img_download.setVisibility(View.VISIBLE);
            llLike = getView().findViewById(R.id.llLike);
            txt_User = getView().findViewById(R.id.txt_User);
            txt_User.setTag("donotchangefont");
            txt_Duration = getView().findViewById(R.id.txt_Duration);
            txt_Duration.setTag("donotchangefont");
            txtLikeCount = getView().findViewById(R.id.txtLikeCount);
            txtLikeCount.setTag("donotchangefont");
            txt_userimage = getView().findViewById(R.id.txt_userimage);
            txt_userimage.setTag("donotchangefont");
            txtLike = getView().findViewById(R.id.txtLike);
            txtLike.setTag("donotchangefont");
            // Fills caption, uploader, date, likes and icons from the row at pos and binds the
            // action buttons.
            getData(cursor);
            // Clears listeners first, so running onViewCreated again does not stack a second page
            // listener.
            LLphoto.clearOnPageChangeListeners();
            LLphoto.addOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            // Each page change moves the shared cursor to the new page, updates
                            // the counter and refills all views from that row.
                            cursor.moveToPosition(position);
                            txtCurrentPhoto.setText((position + 1) + "/" + cursor.getCount());
                            getData(cursor);
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
        }
        til_caption = getView().findViewById(R.id.til_caption);

        // The caption input shows no error text, helper text or end icon.
        til_caption.setErrorTextEnabled(false);
        til_caption.setHelperTextEnabled(false);
        til_caption.setEndIconDrawable(null);
        img_back = getView().findViewById(R.id.img_back);
        img_back.setImageDrawable( GetDrawableMutate(R.drawable.ic_back,getResources().getColor(R.color.white)));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_send_picture = view.findViewById(R.id.img_send_picture);
        // Recolors the send button while typing: the divider color while the caption is empty, the
        // brand color once it has text.
        etCaption.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getCurrent gives the drawable for the current state, so the color change goes to
                // the background as it is shown now.
                GradientDrawable drawable = (GradientDrawable)
                        img_send_picture.getBackground().getCurrent();
                if (etCaption.getText().toString().equalsIgnoreCase("")) {
                    drawable.setColor(getResources().getColor(
                            R.color.divider_color));
                } else {
                    drawable.setColor(brandcolor);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        img_send_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value that is already a valid web address needs no upload and goes straight to
                // savePhoto; otherwise it is treated as a local file path.
                if (isValidURL(URL))
                    savePhoto();
                else {
                    WSResponce responce = new WSResponce(getContext());
                    WSRequest request = new WSRequest(
                            Constants.WSUrl + "/UploadPhoto", "", runPhoto,
                            WSResponce.METHOD_POST);
                    // The width used to encode the image comes from the APP_IMAGE_SIZE message,
                    // for example "800" gives 800, and falls back to 1024 when that message has no
                    // value; FileWidth is static, so the value is shared by all requests.
                    String FILE_SIZE = getMessage(getContext(),
                            "APP_IMAGE_SIZE");
                    if (CommonFunctions.HasValue(FILE_SIZE))
                        WSRequest.FileWidth = Integer.parseInt(FILE_SIZE);
                    else
                        WSRequest.FileWidth = 1024;

                    // The file at URL is read, encoded as Base64 at FileWidth, wrapped as a
                    // "GALLARY" upload body and posted; runPhoto handles the reply.
                    request.AddParameters("request body",
                            CommonFunctions.getUploadPhotoParam("GALLARY",
                                    CommonFunctions.GetFileBase64(new File(URL),
                                            WSRequest.FileWidth)));

                    request.SetUploadJsonResponce(true);
                    responce.AddRequest(request);
                    responce.SetLoadingMessage(replaceAll(getMessage(getContext(), "APP_Upload_photo")));
                    responce.Start();
                }
            }
        });

    }
    private RequestManager imageLoader;
    /**
     * Fills the header, like and icon views from the cursor's current row, records the photo id,
     * like flag and picture path in fields, and rebinds the like, share and download listeners to
     * those values.
     */
    private void getData(Cursor c) {
        if (CommonFunctions.HasValue(MainDB.getString(c, "CAPTION"))) {
            txtCaption.setText(MainDB.getString(c, "CAPTION"));
            txtCaption.setVisibility(View.VISIBLE);
        } else
            txtCaption.setVisibility(View.GONE);
        if (CommonFunctions.HasValue(MainDB.getString(c, "UPLOADER_NAME"))) {
            txt_User.setText(MainDB.getString(c, "UPLOADER_NAME"));
            txt_User.setVisibility(View.VISIBLE);
        } else
            txt_User.setVisibility(View.GONE);
        String CreatedDate = MainDB.getString(c, "DATE_CREATED");
        Date createdDate = null;
        String strTime = "";
        if (CommonFunctions.HasValue(CreatedDate)) {
            // DATE_CREATED is parsed with the ISO-like pattern and shown as a readable span
            // relative to the current time.
            createdDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",
                    CreatedDate);
            strTime = CommonFunctions.getReadableDate(createdDate, new Date());
            txt_Duration.setText(strTime);
            txt_Duration.setVisibility(View.VISIBLE);
        } else
            txt_Duration.setVisibility(View.GONE);
        showLikeCount();
        picture = MainDB.getString(c, "UPLOADER_PICTURE");
        currentPicture = MainDB.getString(c, "PHOTO_PATH");
        showUserPicture();
        Photo_id = MainDB.getString(c, "PHOTO_ID");
        is_liked = MainDB.getString(c, "IS_LIKED");
        // The download icon is tinted bt_white while the picture is not yet in the pictures folder
        // and white once the file exists there.
        if (!CommonFunctions.GetPictureFilePathWithoutUpdate(CommonFunctions.getFileNameFromURL(currentPicture),getContext()).exists()) {
            img_download.setImageDrawable( GetDrawable(R.drawable.ic_download,getContext().getResources().getColor(R.color.bt_white)).mutate());
        } else {
            img_download.setImageDrawable( GetDrawable(R.drawable.ic_download,getContext().getResources().getColor(R.color.white)).mutate());
        }

        // A flag of "0" shows the outline icon; any other value shows the filled like icon.
        if (is_liked.equals("0")) {
            imgLike.setImageDrawable( GetDrawable(R.drawable.ic_like_forum,getContext().getResources().getColor(R.color.bt_white)).mutate());
        } else {
            imgLike.setImageDrawable( GetDrawable(R.drawable.ic_like_forum_set,getContext().getResources().getColor(R.color.white)).mutate());
        }
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like needs a user id; without one the login screen opens and the flag is left
                // unchanged.
                if (!CommonFunctions.HasValue(GetUserID()))
                    startLoginActivityForResult();
                else {
                    if (is_liked.equals("0"))
                        is_liked = "1";
                    else
                        is_liked = "0";
                    performLike(is_liked);
                }
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sharePicture(currentPicture);
            }
        });
        img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPicture(currentPicture,false);
            }
        });
        // Each time a row is shown, one CLICK analytics row is written for that photo.
        updateAnalytics();

    }

    private String currentPicture = "";

    /**
     * Downloads the picture to the cache folder when it is needed for sharing and to the pictures
     * folder otherwise; any existing file at that spot is deleted first, so the download writes a
     * new copy.
     */
    private void downloadPicture(String path, boolean isShare){
        String fileName = CommonFunctions
                .getFileNameFromURL(path);
        File file=isShare? CommonFunctions.GetCatcheFilePathWithoutUpdate(fileName, getContext()):
                CommonFunctions.GetPictureFilePathWithoutUpdate(fileName, getContext());
        if (file.exists())
            file.delete();
        DownloadTask task = new DownloadTask(getContext(), file,
                0L, null);
        task.SetListner(new DownloadTask.DownloadTaskListner() {
            @Override
            public void onError() {
            }

            @Override
            public void oncancel() {

            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onCompleted(File file) {
                // When a share is waiting, the flag is cleared and sharePicture runs again, now
                // finding the cached file; otherwise the user is told the image was downloaded.
                if(file!=null && file.exists()&&isShareImage) {
                    isShareImage=false;
                    sharePicture(currentPicture);

                }else
                ShowAlert(getMessage(getContext(), "APP_ImgDownloaded"));
                // The finished file is passed to the media scanner, so gallery apps can list it.
                MediaScannerConnection.scanFile(getContext(),
                        new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

            }
        });
        task.execute(path);
    }
    /**
     * Shares only from the cache copy: if it exists, a send chooser opens with the image and
     * caption; if not, a cache download starts and its completion calls this method again.
     */
    private void sharePicture(String path) {
        if(CommonFunctions.HasValue(path)){
            File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(CommonFunctions.getFileNameFromURL(path), getContext());
            if (file.exists()){
                Intent shareIntent = new Intent();
                // The cache file is exposed as a content URI with read permission granted, so the
                // receiving app can open it.
                Uri contentUri = FileProvider.getUriForFile(getContext(), "com.fra.provider", file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, txtCaption.getText().toString());
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
            else{
                // The flag tells downloadPicture's completion handler to share instead of showing
                // the download alert.
                isShareImage=true;
                downloadPicture(path, true);
            }
        }
    }
    private boolean isShareImage=false;
    /**
     * Posts the like or unlike for the current user and Photo_id, built with the PhotoLikeActions
     * resource string; runLike handles the reply.
     */
    private void performLike(final String is_liked) {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl
                + "/InsertUpdateRecord", "", runLike,
                WSResponce.METHOD_POST);
        String audit = CommonFunctions.getInsertPhotoLikeParam(GetUserID(),
                Photo_id,
                is_liked);
        request.AddParameters("request body", CommonFunctions
                .getRequestBody(
                        getResourceString(R.string.PhotoLikeActions,this),
                        "", "", audit));

        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            // Only an ERROR_MESSAGE of "success", in any case, updates the stored count and icon;
            // any other reply leaves the views as they are.
            if (CommonFunctions.HasValue(Response)) {

                    String Status = CommonFunctions.GetFieldFromXML(Response,
                            "ERROR_MESSAGE");
                    if (Status.equalsIgnoreCase("success")) {
                        // The adapter's getItem may have moved the shared cursor while building
                        // nearby pages, so it is moved back to the shown page before TOTAL_LIKES
                        // is read.
                        cursor.moveToPosition(LLphoto.getCurrentItem());
                        PhotosDB db = new PhotosDB(getContext());
                        if (is_liked.equals("1")) {
                            String no_of_likes = MainDB.getString(cursor, "TOTAL_LIKES");
                            int count = 0;
                            if (CommonFunctions.HasValue(no_of_likes))
                                count = Integer.parseInt(no_of_likes) + 1;
                            db.updatePhotoLikeStatus(Photo_id, "1",
                                    Integer.toString(count));
                            imgLike.setImageDrawable( GetDrawableMutate(R.drawable.ic_like_forum_set,getContext()
                                    .getResources().getColor(R.color.white)));
                        } else {
                            String no_of_likes = MainDB.getString(cursor, "TOTAL_LIKES");
                            int count = 0;
                            if (CommonFunctions.HasValue(no_of_likes))
                                count = Integer.parseInt(no_of_likes) - 1;
                            db.updatePhotoLikeStatus(Photo_id, "0",
                                    Integer.toString(count));
                            imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_forum,getContext()
                                    .getResources().getColor(R.color.bt_white)).mutate());
                        }
                        // The cursor is fetched again so that showLikeCount and the pager adapter,
                        // which both read this field, see the updated count.
                        cursor = db.Fetch();
                        cursor.moveToPosition(LLphoto.getCurrentItem());

                        db.close();
                        showLikeCount();
                    }
                }
        }
    };

    /**
     * Takes ImageName and Thumbnail from the upload reply and continues to savePhoto only when an
     * image name came back.
     */
    RunnableResponse runPhoto = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                URL = CommonFunctions.GetFieldFromXML(Response,
                        "ImageName");
                THUMBNAIL_PATH = CommonFunctions.GetFieldFromXML(Response,
                        "Thumbnail");
                if (CommonFunctions.HasValue(URL))
                    savePhoto();
            }
        }
    };

    /**
     * Inserts the gallery record for the current event with the uploaded image name, the typed
     * caption and the thumbnail (or ""), using the InsertPhoto resource string; runSave handles
     * the reply.
     */
    private void savePhoto() {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                 "", runSave,
                WSResponce.METHOD_POST);
        String audit = CommonFunctions.getInsertPhotoGallParam(
                GetUserID(),
                "EVENT", GetEventCode(), URL,
                etCaption.getText().toString(),
                CommonFunctions.HasValue(THUMBNAIL_PATH) ? THUMBNAIL_PATH : "");
        request.AddParameters("request body", CommonFunctions
                .getRequestBody(
                        getResourceString(R.string.InsertPhoto,this),
                        "", "", audit));

        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetLoadingMessage(replaceAll(getMessage(getContext(), "APP_Upload_photo")));
        responce.Start();
    }

    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            boolean isSuccess = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response,
                        "RESPONSE");

                // Success is detected by "success" appearing anywhere in the lowercased RESPONSE
                // text.
                String Status = CommonFunctions
                        .convertStringToLowerCase(Points);
                isSuccess = Status.contains("success");

            }
            if (isSuccess) {

                // The RESPONSE text is handed to the home screen's points animation.
                getHomeInstance().AddPointForAnimation(Points);

                CustomDialog dialog = new CustomDialog();
                dialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "UploadSuccess"), getMessage(getContext(), "APP_Upload"),
                        getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // setArguments replaces the whole bundle, so the earlier "URLS" or
                                // "Pos" entry is gone and only "uploaded" remains.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("uploaded", true);
                                setArguments(bundle);
                                if (imgCapture != null) {
                                    // The positive choice starts another capture by clicking the
                                    // home capture button, when it was found in upload mode.
                                    imgCapture.performClick();
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("uploaded", true);
                                setArguments(bundle);
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });

                // The caption is cleared after a successful save so the next upload starts empty.
                etCaption.setText("");


            } else if (CommonFunctions.HasValue(Points)) {
                // A failure reply with text is used as a message key for the alert; an empty reply
                // shows the generic UploadFail message.
                ShowAlert(getMessage(getContext(), Points.replaceAll("|", "")));
            } else
                ShowAlert(getMessage(getContext(), "UploadFail"));
        }
    };

    /**
     * Pager for upload mode: always one page, showing whatever URL holds when the page is built.
     */
    public class CustomPager extends FragmentStatePagerAdapter {

        public CustomPager(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new PhotoItem().newInstnece(URL);

        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Pager for gallery mode: one page per cursor row, each built from that row's PHOTO_PATH.
     */
    public class CustomPagerAdapter extends FragmentStatePagerAdapter {
        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Moving the shared cursor here changes the row that other readers see, which is why
            // the page listener and runLike move it back before reading.
            cursor.moveToPosition(position);
            return new PhotoItem().newInstnece(MainDB.getString(cursor, "PHOTO_PATH"));
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }
    }

    /**
     * Hides the count when TOTAL_LIKES is empty or "0"; "1" shows the count with the APP_Like
     * label, and "2" or more shows the count with APP_Likes.
     */
    private void showLikeCount() {
        String count = MainDB.getString(cursor, "TOTAL_LIKES");
        if (CommonFunctions.HasValue(count) && !count.equalsIgnoreCase("0")) {
            txtLikeCount.setText(count);
            txtLikeCount.setVisibility(View.VISIBLE);
        } else
            txtLikeCount.setVisibility(View.GONE);
        if (CommonFunctions.HasValue(count) && !count.equals("0") && !count.equals("1")) {
            txtLike.setText(getMessage(getContext(),"APP_Likes"));
        } else
            txtLike.setText(getMessage(getContext(),"APP_Like"));
    }
    /**
     * Shows either the uploader's photo or a colored initial badge; both views are hidden first,
     * so only one of them ends up visible.
     */
    protected void showUserPicture() {
        img_profile.setVisibility(View.GONE);
        txt_userimage.setVisibility(View.GONE);
        if (CommonFunctions.HasValue(picture)) {
            // A URL ending in the default person image counts as no photo and falls through to the
            // initial badge.
            if (!picture.endsWith("/no-image-person.png")) {
                img_profile.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(picture)
                        .placeholder(R.drawable.ic_default_user)
                        .circleCrop()
                        .into(img_profile);
            } else {
                String name = null;
                if (CommonFunctions.HasValue(MainDB.getString(cursor, "UPLOADER_NAME")))
                    name = MainDB.getString(cursor, "UPLOADER_NAME");
                // The badge shows the first character of the trimmed uploader name, for example
                // "Blue Team" gives "B", and "#" when there is no name.
                String initials = "#";
                if (CommonFunctions.HasValue(name))
                    initials = name.trim().substring(0, 1);
                txt_userimage.setVisibility(View.VISIBLE);
                // The badge tint comes from MemberInitialColor for that initial.
                ViewCompat.setBackgroundTintList(txt_userimage, ColorStateList.valueOf(MemberInitialColor.getColor(initials)));
                txt_userimage.setText(initials);
            }
        } else {
            // With no picture URL at all, the same initial badge is built from the uploader name.
            String name = null;
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "UPLOADER_NAME")))
                name = MainDB.getString(cursor, "UPLOADER_NAME");
            String initials = "#";
            if (CommonFunctions.HasValue(name))
                initials = name.trim().substring(0, 1);
            txt_userimage.setVisibility(View.VISIBLE);
            ViewCompat.setBackgroundTintList(txt_userimage, ColorStateList.valueOf(MemberInitialColor.getColor(initials)));
            txt_userimage.setText(initials);
        }
    }


    TextView txt_userimage;

    CustomTextInputLayout til_caption;
    @Override
    public boolean performBack() {
        // Shows the home header hidden in onCreateView again before the normal back handling runs.
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }
        return super.performBack();
    }

    @Override
    public void performOncreate() {
        // Forwards the call to detail when it is set; otherwise does nothing.
        if (detail != null)
            detail.performOncreate();

    }
    @Override
    public void updateAnalytics() {
        // Writes one GALLERY CLICK row for the event and current Photo_id, with a GMT timestamp,
        // the selected source or "" and the gallery label read in onCreateView; the database is
        // closed right after.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("EVENT", "GALLERY",
                GetEventCode(),
                Photo_id, "CLICK", "",
                CommonFunctions.getGMTDate(
                        "yyyy-MM-dd'T'HH:mm:ss"),
                "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", APP_Gallery);
        db.close();
    }
}
