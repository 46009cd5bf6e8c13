/*
 * Shows an event's photo gallery as a grid of thumbnails read from PhotosDB, and lets a signed-in
 * user who is registered for the event add a photo from the camera or the gallery. performOncreate
 * posts a GetData request that carries a PhotosDB handle and the shared responce runnable, and
 * that runnable calls setView, which sizes the grid and binds an ImageAdapter over the database
 * cursor. Tapping a cell opens PhotoView with URLS and the tapped position. A new photo is written
 * to the file behind outputFileUri, and its path opens PhotoView. openCamera or openGallery must
 * set outputFileUri before the result callbacks read it.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PhotosDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ChangePicOptListener;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoGallery extends BaseEventDetailFragment {
    private GridView gridview;
    private ImageAdapter adapter;
    private RequestManager imageLoader;
    /**
     * Columns is the grid's column count, Padding is 1dp in pixels and is used for spacing, and
     * Width is the side of each square cell in pixels; setView fills Columns and Width and newView
     * reads Width.
     */
    private int Columns, Padding, Width;
    private View v;
    FloatingActionButton fab_create;


    /**
     * Passed to PhotoView together with the tapped grid position.
     */
    private ArrayList<String> URLS = new ArrayList<>();
    private ImageView imgCapture;

    /**
     * Content URI of a file named by a millisecond timestamp in the app's external Pictures
     * directory; openCamera and openGallery replace it, and it stays null until one of them runs.
     */
    private Uri outputFileUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ad flag is cleared before super.onCreate, so the base class already sees it off.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without a parent, so fill-parent layout params are set here by
        // hand.
        v = inflater.inflate(R.layout.fragment_photo_gallery, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        trackView("Event-Photo Gallery - " + GetEventCode());
        updateAnalytics();
        // Glide requests are bound to this fragment's lifecycle; ImageAdapter.bindView loads
        // thumbnails through this manager.
        imageLoader = Glide.with(this);
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }
        hideEventFooter();
        return v;
    }

    /**
     * The chosen image is decoded and written into the outputFileUri file, that file's path is
     * resolved, and EXIF data is copied from the source; if any step throws, filePath stays null
     * and no detail view opens.
     */
    @Override
    public void onImageSelected(Uri uri) {
        super.onImageSelected(uri);
        if (uri != null) {
            AndroidLog.d("PhotoPicker", "Selected URI: " + uri);
            String filePath = null;
            try {
                Bitmap mbitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                CommonFunctions.getImageUri(mbitmap, outputFileUri, getContext());
                filePath = CommonFunctions.getFilePath(outputFileUri, getContext());
                CommonFunctions.saveExifdata(uri, filePath, getContext());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (CommonFunctions.HasValue(filePath)) {

                if (imgCapture != null) {
                    imgCapture.setVisibility(View.GONE);
                }

                // onBackPressed runs once for each PhotoView already present, so a stale detail is
                // closed before the new one is pushed.
                List<Fragment> fragments = getManager().getFragments();

                for (Fragment fragment : fragments) {
                    if (fragment instanceof PhotoView) {
                        onBackPressed();
                    }
                }

                PhotoView fragobject = new PhotoView().newInstnece(filePath);
                ShowDetailView(fragobject, getMessage(getContext(), "APP_Details"));

            }
        } else {
            AndroidLog.d("PhotoPicker", "No media selected");
        }
    }

    /**
     * Handed to the WSRequest in performOncreate; it rebuilds the grid from the freshly stored
     * rows.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            setView();
        }
    };

    @Override
    public void ShowButtons() {
        // imgCapture belongs to the host's layout, so it must be hidden by hand whenever this
        // screen or a detail comes forward.
        if (imgCapture != null) {
            imgCapture.setVisibility(View.GONE);
        }
        ShowBackButtonInBoth();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            // Buttons are reset only when this gallery is the top fragment of the tab stack, not
            // when a detail sits above it.
            if (getHomeInstance().mTabStacker != null)
                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PhotoGallery) {
                    ShowButtons();
                }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShowButtons();
        gridview = (GridView) getView().findViewById(R.id.gridview);

        // One dp is converted to pixels once and kept in Padding for the later column and width
        // maths in setView.
        int padding = Padding = CommonFunctions.convertDpToPixel((float) 1.0, getContext());

        gridview.setPadding(0, 0, 0, padding);

        fab_create = (FloatingActionButton) getView().findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));
        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a user ID the login screen opens; a registered user gets the
                // camera/gallery dialog; anyone else sees the not-registered alert.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    if (isREGInEvent())
                        ImagePicker(new ChangePicOptListener() {
                            @Override
                            public void onDeletePicture() {
                                // Closes an open PhotoView detail when a delete is reported
                                // through the listener.
                                if (detail != null && detail instanceof PhotoView)
                                    onBackPressed();
                            }
                        });
                    else
                        ShowAlert(getMessage(getContext(), "NotRegInSession"));
                }

            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (imgCapture != null) {
                    imgCapture.setVisibility(View.GONE);
                }

                PhotoView fragobject = new PhotoView().newInstnece(URLS, position);
                ShowDetailView(fragobject, getMessage(getContext(), "APP_Details"));
            }
        });

        if (getContext() != null) {
            // The capture icon is looked up in the host, not in this fragment's view, and is given
            // the same login/registration/picker flow as the floating button.
            imgCapture = getContext().findViewById(R.id.imgCapture);
            imgCapture.setVisibility(View.GONE);
            imgCapture.setOnClickListener(view1 -> {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    if (isREGInEvent())
                        ImagePicker(() -> {
                            if (detail != null && detail instanceof PhotoView) {
                                onBackPressed();
                            }
                        });
                    else
                        ShowAlert(getMessage(getContext(), "NotRegInSession"));
                }
            });
        }

        // The fetch starts only after gridview exists, because its callback runs setView, which
        // calls into the grid.
        performOncreate();
    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (imgCapture != null) {
            // Replays the capture click after storage access is granted, so the user lands back in
            // the picker flow without tapping again.
            imgCapture.performClick();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return from a detail is handled. If that detail's arguments hold "uploaded", the
        // gallery is fetched again; in every case the detail reference is cleared.
        if (presentReason == TabStacker.PresentReason.BACK) {
            if (imgCapture != null) {
                imgCapture.setVisibility(View.GONE);
            }

            if (detail != null && detail.getArguments() != null && detail.getArguments().containsKey("uploaded")) {
                detail = null;
                performOncreate();
            } else
                detail = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2: camera permission, 3: storage permission
        switch (requestCode) {
            case 2:
            case 3:
                // An empty result array means the request was interrupted, so nothing is opened
                // and no denial dialog is shown.
                if (grantResults.length == 0)
                    return;
                switch (requestCode) {
                    case 2:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else
                            showPermissionDialog(getContext(), getMessage(getContext(), "APP_Cam_Perm_Denied"));
                        break;
                    case 3:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else
                            showPermissionDialog(getContext(), getMessage(getContext(), "APP_StoragePermDenny"));
                }
                break;
            default:
                // Request codes other than 2 and 3 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // 122: picked from gallery, 123: taken with camera
        if ((requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST) && resultCode == Activity.RESULT_OK) {

            // An open detail view is refreshed before the new image is handled.
            if (detail != null)
                detail.performOncreate();

            String filePath = null;
            // Gallery results are copied into the outputFileUri file. Camera results, and gallery
            // results with a null intent, take the else branch, which reads outputFileUri
            // directly.
            if (requestCode == Constants.RESULT_LOAD_IMAGE && imageReturnedIntent != null) {

                Uri selectedImage = imageReturnedIntent.getData();
                try {
                    Bitmap mbitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                    CommonFunctions.getImageUri(mbitmap, outputFileUri, getContext());
                    filePath = CommonFunctions.getFilePath(outputFileUri, getContext());
                    CommonFunctions.saveExifdata(selectedImage, filePath, getContext());

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The camera wrote straight to outputFileUri through EXTRA_OUTPUT, so the provider
                // with authority "<package>.provider" maps that URI back to its file.
                File file = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider", outputFileUri);
                filePath = file.getAbsolutePath();
            }

            if (CommonFunctions.HasValue(filePath)) {

                if (imgCapture != null) {
                    imgCapture.setVisibility(View.GONE);
                }

                List<Fragment> fragments = getManager().getFragments();

                for (Fragment fragment : fragments) {
                    if (fragment instanceof PhotoView) {
                        onBackPressed();
                    }
                }

                PhotoView fragobject = new PhotoView().newInstnece(filePath);
                ShowDetailView(fragobject, getMessage(getContext(), "APP_Details"));

            }
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The grid is re-laid out for the new orientation only after setView has run once, so
        // gridview and the cursor have been set up.
        if (isViewSet)
            setView();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set by setView; until then onConfigurationChanged skips the re-layout.
     */
    private boolean isViewSet = false;

    /**
     * On tablets, landscape uses 8 columns and portrait uses 5, but Width is always one eighth of
     * the longer screen side less nine paddings; for example (2560 - 2*9) / 8 = 317 px. On phones,
     * 3 columns share the width: 1080 px with 3 px padding gives (1080 - 3*4) / 3 = 356 px.
     */
    void setView() {
        if (isTablet) {
            if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                Columns = 8;
            else
                Columns = 5;

            Width = (Math.max(getScreenWidth(), getScreenHeight()) - (Padding * (8 + 1))) / 8;
        } else {
            Columns = 3;
            Width = (getScreenWidth() - (Padding * (Columns + 1))) / Columns;
        }

        gridview.setNumColumns(Columns);
        gridview.setVerticalSpacing(Padding);

        // Without a network connection the grid and the error screen are left as they were. With a
        // connection, an empty cursor shows the NO_PHOTO error screen and a non-empty one hides
        // it.
        if (CommonFunctions.checkNetworkRechability(getActivity())) {
            PhotosDB db = new PhotosDB(getContext());

            // This adapter is not kept in the adapter field, so a later ChangeCursor builds its
            // own adapter if none is stored.
            gridview.setAdapter(new ImageAdapter(getContext(), db.Fetch()));
            if (db.Fetch() != null && db.Fetch().getCount() == 0)
                AppErrorUtility.showErrorScreen(
                        v.findViewById(R.id.appError),
                        AppErrorUtility.Error.NO_PHOTO,
                        getMessage(getContext(), "noRecord"));
            else
                v.findViewById(R.id.appError).setVisibility(View.GONE);
            db.close();
        }
        isViewSet = true;
    }

    /**
     * When an adapter is already stored, its cursor is swapped in place;
     * CursorAdapter.changeCursor closes the cursor it replaces.
     */
    void ChangeCursor() {
        PhotosDB db = new PhotosDB(getContext());
        if (adapter == null) {
            adapter = new ImageAdapter(getContext(), db.Fetch());
            gridview.setAdapter(adapter);
        } else
            adapter.changeCursor(db.Fetch());
        db.close();
    }

    @Override
    public boolean performBack() {

        return super.performBack();
    }

    @Override
    public void PerformLogout() {

        // An open detail is closed before the base logout runs, so no photo detail is left on
        // screen after sign-out.
        if (inDetail() && detail != null) {
            onBackPressed();
        }

        super.PerformLogout();
    }

    @Override
    public void performOncreate() {
        // Without a network connection only an alert is shown and stored photos stay as they are.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            PhotosDB db = new PhotosDB(getContext());
            // The PhotosDB handle goes to the request with DeleteAllBeforeInsert set, so the
            // response is written to the database with that setting turned on.
            db.DeleteAllBeforeInsert = true;

            WSResponce responceSet = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", responce, WSResponce.METHOD_POST);
            // The request body is the photo gallery parameter for scope "EVENT" and the current
            // event code, wrapped by getRequestBody together with the PhotoGallery string
            // resource.
            String Param = CommonFunctions.getPhotoGllryParam("EVENT", GetEventCode());
            Param = com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody(getString(R.string.PhotoGallery, this), "", Param);
            request.AddParameters("request body", Param);
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responceSet.AddRequest(request);
            responceSet.SetShowNetNotavalableMessage(true);
            responceSet.Start();
        } else
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
    }


    /**
     * Opens a full-screen translucent chooser: tapping the background dismisses it, the camera and
     * gallery icons dismiss it before starting their flow, and the delete icon is hidden. The
     * dialog is returned so a caller can close it.
     */
    public Dialog ImagePicker(final ChangePicOptListener listener) {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_change_picture_profile);
        ConstraintLayout mainLayout = dialog.findViewById(R.id.picture_dialog);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView camera = dialog.findViewById(R.id.img_camera);
        camera.setColorFilter(getContext().getResources().getColor(R.color.EventFooterText));
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while opening the camera is printed; the dialog has already been
                // dismissed by then.
                try {
                    dialog.dismiss();
                    openCamera();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ImageView gallery = dialog.findViewById(R.id.img_gallery);
        gallery.setColorFilter(getContext().getResources().getColor(R.color.EventFooterText));
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });

        ImageView delete = dialog.findViewById(R.id.img_delete);
        delete.setVisibility(View.GONE);

        dialog.show();
        return dialog;
    }

    private void openGallery() {
        // Each pick gets a new file named by the current time in milliseconds, and the picked
        // image is later copied into it.
        File photo = new File(getHomeInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
        outputFileUri = FileProvider.getUriForFile(getHomeInstance(), getHomeInstance().getPackageName() + ".provider", photo);
        launchImagePicker();
    }

    public void openCamera() {
        File photo = new File(getHomeInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
        // outputFileUri is replaced before the permission check, so the retry from
        // onRequestPermissionsResult (code 2) creates another new file.
        outputFileUri = FileProvider.getUriForFile(getHomeInstance(), getHomeInstance().getPackageName() + ".provider", photo);

        boolean isCamera = CommonActivity.isCameraGranted();
        // Without camera permission, request code 2 is sent and the method returns;
        // onRequestPermissionsResult calls openCamera again once permission is granted.
        if (!isCamera) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            if (getContext() != null)
            {
                String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
                if (permissionsArray.length > 0) {
                    requestPermissions(permissionsArray, 2);
                    return;
                }
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The capture app is granted read and write access to the provider URI so it can store the
        // photo in outputFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        getContext().startActivityForResult(intent, Constants.CAMERA_REQUEST);
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(
                "EVENT",
                "GALLERY",
                GetEventCode(),
                "",
                "CLICK",
                "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "",
                "",
                Header);
        db.close();
    }

    /**
     * A cursor adapter created without auto-requery (flag false); each row of the photo cursor
     * becomes one square cell showing the row's THUMBNAIL.
     */
    public class ImageAdapter extends CursorAdapter {

        public ImageAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
            // A fresh loading animation starts in each cell while Glide fetches the thumbnail.
            if (getContext() != null) {
                ImageView imgLoading = (ImageView) v.findViewById(R.id.imgLoad);
                AnimationDrawable animationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading, null);
                imgLoading.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
            ImageView imageView = (ImageView) v.findViewById(R.id.imgItem);
            // The bitmap is cleared so a recycled cell does not show the previous row's thumbnail
            // while the new one loads.
            imageView.setImageBitmap(null);

            imageLoader.load(MainDB.getString(cursor, "THUMBNAIL")).into(imageView);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.photo_gallery_item, null);
            // Cells are Width by Width pixels, so setView must have computed Width before any cell
            // is made.
            v.setLayoutParams(new GridView.LayoutParams(Width, Width));
            return v;
        }
    }

}
