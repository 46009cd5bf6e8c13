/*
 * Lets the user edit the text of an existing feed comment or reply, and its file attachments where
 * allowed, then sends the change to the forum web service. onCreate reads the page id, the comment
 * being edited and its attachment list from the launching Intent. It then sets the event,
 * isHigherLogic and YM flags, which decide whether attachment controls appear, and builds and
 * fills the views. Captured or picked files go through onActivityResult or onImageSelected to
 * uploadAttachment, whose callback adds an entry to feedAttachments and redraws the list. Saving
 * runs savePost and then saveFeedCommentDiscourse, whose callback closes the screen with RESULT_OK
 * when the reply reports success.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditFeedCommentActivity extends BaseActivity {
    /**
     * Read from the "PAGE_ID" Intent extra and passed as the page argument of the edit parameters;
     * stays null when the Intent has no extras.
     */
    private String PAGE_ID;
    private RequestManager imageLoader;
    private TextViewPlus btnPost;
    private ImageView img_remove;
    private ImageView imgContent;
    private ImageView imgGallery;
    private ImageView imgCamera;
    private ImageView img_document;
    private EditText edtPost;
    private CustomTextInputLayout til_card_list;
    private EditText edt_title;
    private String APP_Edit_Comment;
    private ImageView img_profile;
    private TextView txtUserName;
    private TextView txtUserCompany;
    private TextView txtUserDesig;
    private UserInfo User = null;
    private LinearLayout llAttachments;
    /**
     * Attachments shown in llAttachments and sent with the save. It starts from the
     * "post_attachments" extra, is created on the first finished upload if still null, and entries
     * are matched by their message, the file name, when removed.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    private TextViewPlus txtDone;
    /**
     * Set only for event comments, from the event info or, when that is empty, from the SOURCE
     * extra; otherwise it stays the empty string given here.
     */
    private String FEED_SOURCE = "";
    private String SOURCE;
    /**
     * If any of these three flags is true, initializeView hides the document icon, the attachment
     * title, the divider and the attachment group.
     */
    private boolean isHigherLogic = false;
    private boolean isFromEvent = false;
    private boolean isYM = false;
    private String forum_name;
    private TextView txt_attachment_title;
    private View divider_attachment;
    private LinearLayout viewGroupAttatchment;
    /**
     * The comment being edited. Its POST_ID, PARENT_POST_ID and POST_TYPE choose which edit
     * parameters are built and fill them.
     */
    private FeedCommentInfo postCommentInfo;

    /**
     * Path of the last captured or picked file. img_remove clears it, and while it has a value
     * onBackPressed asks before leaving.
     */
    private String imageName;
    private String imagePath;
    private String imgAttachmentSize;
    private String imgThumbnail;

    /**
     * Shared by the save, remove, gallery, camera, document and attachment-group views. Views are
     * told apart by reference against the fields, so a branch can only match once initializeView
     * has assigned its field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == btnPost || v == txtDone) {
                savePost();
            } else if (v == img_remove) {
                // Clearing both values hides the preview; with an empty text box, back then leaves
                // without asking.
                outputFileUri = null;
                imagePath = null;
                imgContent.setVisibility(View.GONE);
                img_remove.setVisibility(View.GONE);
            } else if (v == imgGallery) {

                // A new file named after the current time in milliseconds, inside the app's
                // external Pictures folder, is exposed through the package's ".provider"
                // FileProvider. It becomes outputFileUri, which onImageSelected later writes the
                // chosen bitmap into.
                File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
                outputFileUri = FileProvider.getUriForFile(EditFeedCommentActivity.this, getPackageName() + ".provider", folder);
                launchImagePicker();
            } else if (v == imgCamera) {

                // Without camera permission it requests it with code 2; on a grant
                // onRequestPermissionsResult clicks imgCamera again, so capture goes on without a
                // second tap.
                if (!CommonActivity.isCameraGranted()) {
                    List<String> listPermissionsNeeded = new ArrayList<>();
                    listPermissionsNeeded.add(android.Manifest.permission.CAMERA);

                    // The list holds exactly one entry here, so the length check below always
                    // passes.
                    String[] permissionsNeeded = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);

                    if (permissionsNeeded.length > 0) {
                        // request code 2: camera permission
                        ActivityCompat.requestPermissions(
                                EditFeedCommentActivity.this,
                                permissionsNeeded,
                                2);
                    }

                } else {

                    // The camera app writes straight into this FileProvider URI, which is why read
                    // and write URI grants are added; onActivityResult turns the URI back into a
                    // File path.
                    File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    outputFileUri = FileProvider.getUriForFile(EditFeedCommentActivity.this, getPackageName() + ".provider", folder);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    // request code 123: camera capture
                    startActivityForResult(intent, Constants.CAMERA_REQUEST);
                }
            } else if (v == img_document || v == viewGroupAttatchment) {
                // The picker gets localized labels for gallery, camera and files, each looked up
                // through MainDB.context.
                String APP_Attachment = CommonActivity.getMessage(MainDB.context, "APP_Files");

                openAttachmentPicker(CommonActivity.getMessage(MainDB.context, "APP_Gallery"), CommonActivity.getMessage(MainDB.context, "APP_Camera"), APP_Attachment);
            }
        }
    };
    /**
     * Callback for the save request. It acts only when performRun does not return "21" and
     * Response has a value. An ERROR_MESSAGE of "success" (any case) shows a confirmation whose OK
     * sets RESULT_OK and finishes; any other message shows APP_Post_Fail.
     */
    RunnableResponse run = new RunnableResponse() {
        public void run() {
            if (!super.performRun(EditFeedCommentActivity.this).equals("21") && CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    new CustomDialog().showAlert(EditFeedCommentActivity.this, null, CommonActivity.getMessage(EditFeedCommentActivity.this, "APP_Comment_Edit_Success"), CommonActivity.getMessage(EditFeedCommentActivity.this, "APP_Ok"), new CustomDialog.AlertButtonListener() {

                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    EditFeedCommentActivity.this.ShowAlert(CommonActivity.getMessage(EditFeedCommentActivity.this, "APP_Post_Fail"));
                }
            }
        }
    };
    /**
     * Callback for an attachment upload. The file name comes from runAttachment.object, which
     * uploadAttachment sets before the request starts. The server's ATTACHMENT field becomes the
     * entry's attachment value, and the upper-cased extension of the name becomes its type, so
     * report.pdf gives PDF.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {
        public void run() {
            if (!super.performRun(EditFeedCommentActivity.this).equals("21") && CommonFunctions.HasValue(Response)) {
                String attachment = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
                if (feedAttachments == null) {
                    feedAttachments = new ArrayList<>();
                }
                String ext = CommonFunctions.getFileExtension(runAttachment.object != null ? runAttachment.object.toString() : "");
                AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + ext);

                FeedCommentInfo feedCommentInfo = new FeedCommentInfo();
                feedCommentInfo.setMESSAGE(runAttachment.object != null ? runAttachment.object.toString() : "");
                feedCommentInfo.setATTACHEMNT(attachment);
                feedCommentInfo.setATTACHMENT_TYPE(CommonFunctions.HasValue(ext) ? ext.toUpperCase() : "");
                feedAttachments.add(feedCommentInfo);
                showAttachments();
            }
        }
    };

    /**
     * Log tag used by every AndroidLog call in this class.
     */
    private static final String TAG = EditFeedCommentActivity.class.getSimpleName();

    /**
     * Order matters here. Extras are read before the flags are set, the flags before
     * initializeView because it picks visibility from them, and updateAnalytics runs after the
     * extras because it reads isFromEvent and postCommentInfo.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feed_post);
        ChangeHeaderColor();
        imageLoader = Glide.with(this);

        changeFontSize(this);

        APP_Edit_Comment = getMessage(this, "APP_Edit_Comment");
        setHeader(APP_Edit_Comment);

        if (getIntent() != null && getIntent().getExtras() != null) {
            PAGE_ID = getIntent().getStringExtra("PAGE_ID");
            if (getIntent().hasExtra("selected_post")) {
                postCommentInfo = (FeedCommentInfo) getIntent().getSerializableExtra("selected_post");
            }

            if (getIntent().hasExtra("post_attachments")) {
                feedAttachments = (ArrayList<FeedCommentInfo>) getIntent().getSerializableExtra("post_attachments");
            }

            if (getIntent().hasExtra("FROM_EVENT")) {
                isFromEvent = getIntent().getBooleanExtra("FROM_EVENT", false);
            }
            if (getIntent().hasExtra("SOURCE")) {
                SOURCE = getIntent().getStringExtra("SOURCE");
            }

        }
        // Non-event screens use the licence check. Event screens take FEED_SOURCE from the event
        // info and fall back to the SOURCE extra, so an empty event source with SOURCE "X" gives
        // "X".
        if (!isFromEvent) {
            isHigherLogic = isHigherLogicLicenced();
        } else {
            FEED_SOURCE = getEventInfo().FEED_SOURCE;
            if (!CommonFunctions.HasValue(FEED_SOURCE) && CommonFunctions.HasValue(SOURCE)) {
                FEED_SOURCE = SOURCE;
            }
        }

        // The comment's source must equal "YM", ignoring case; a null comment or an empty source
        // leaves isYM false.
        if (postCommentInfo != null && CommonFunctions.HasValue(postCommentInfo.getSOURCE()) && postCommentInfo.getSOURCE().equalsIgnoreCase("YM")) {
            isYM = true;
        }

        updateAnalytics();
        initializeView();
        showData();
    }

    /**
     * Moves the header down by the status-bar margin and lifts the root view off the navigation
     * bar. The casts expect the header inside a LinearLayout and the root inside a FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout headerView = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerView.setLayoutParams(layoutParams);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        relativeLayout.setLayoutParams(layoutParams1);
    }

    /**
     * Looks up every view, hides the title field and card list so only the reply text is edited,
     * and shows attachment controls only when none of the three flags is set.
     */
    private void initializeView() {
        viewGroupAttatchment = (LinearLayout) findViewById(R.id.viewGroupAttatchment);
        viewGroupAttatchment.setOnClickListener(clickListener);

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        edtPost = (EditText) findViewById(R.id.edt_post);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_title.setVisibility(View.GONE);
        divider_attachment = findViewById(R.id.divider_attachment);
        txt_attachment_title = (TextView) findViewById(R.id.txt_attachment_title);
        txt_attachment_title.setTag("donotchangefont");
        txt_attachment_title.setText(getMessage(EditFeedCommentActivity.this, "APP_Attachment_Opt"));
        llAttachments = (LinearLayout) findViewById(R.id.llAttachments);
        // Enables Done only while the trimmed text is non-empty; otherwise it is disabled and
        // tinted with the brand color at 10% alpha, so text of only spaces keeps it disabled.
        edtPost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0 || edtPost.getText().toString().trim().length() > 0) {
                    txtDone.setEnabled(true);
                    txtDone.setTextColor(Constants.brandcolor);
                } else {
                    txtDone.setEnabled(false);
                    txtDone.setTextColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(Constants.brandcolor, 0.1f)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        til_card_list = (CustomTextInputLayout) findViewById(R.id.til_card_list);
        til_card_list.setVisibility(View.GONE);
        edtPost.setHint(getMessage(EditFeedCommentActivity.this, "APP_Reply_here"));

        img_document = (ImageView) findViewById(R.id.img_document);
        // The document icon gets the click listener only in the visible branch;
        // viewGroupAttatchment already got it above but is hidden in the other branch.
        if (isHigherLogic || isFromEvent || isYM) {
            img_document.setVisibility(View.GONE);
            txt_attachment_title.setVisibility(View.GONE);
            divider_attachment.setVisibility(View.GONE);
            findViewById(R.id.viewGroupAttatchment).setVisibility(View.GONE);
        } else {
            img_document.setOnClickListener(clickListener);

            img_document.setVisibility(View.VISIBLE);
            txt_attachment_title.setVisibility(View.VISIBLE);
            divider_attachment.setVisibility(View.VISIBLE);
            findViewById(R.id.viewGroupAttatchment).setVisibility(View.VISIBLE);
        }
        // Camera and gallery icons are hidden on this screen, yet their click branches stay wired
        // through the listener.
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setVisibility(View.GONE);
        imgGallery = (ImageView) findViewById(R.id.img_gallery);
        imgGallery.setVisibility(View.GONE);
        imgContent = (ImageView) findViewById(R.id.img_content);
        img_remove = (ImageView) findViewById(R.id.img_remove);
        img_remove.setOnClickListener(clickListener);
        imgContent.setVisibility(View.GONE);
        img_remove.setVisibility(View.GONE);
        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        txtDone.setCustomFont(EditFeedCommentActivity.this, getString(R.string.semi_bold));
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setOnClickListener(clickListener);
        // Done starts disabled. setText in showData fires the watcher, so an existing caption with
        // text enables it at once.
        txtDone.setEnabled(false);
        txtDone.setText(getMessage(EditFeedCommentActivity.this, "APP_Save"));
        txtDone.setTextColor(Constants.brandcolor);
        img_profile = (ImageView) findViewById(R.id.img_profile);
        txtUserName = (TextView) findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserDesig = (TextView) findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = (TextView) findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");

    }

    /**
     * Loads the current user by GetUserID from the local parser and closes the parser straight
     * away. It fills the name and avatar, then copies the comment into the editors and draws its
     * attachments.
     */
    private void showData() {
        UserInfoParser parser = new UserInfoParser(this);
        User = parser.getUserFromID(GetUserID());
        parser.close();

        if (CommonFunctions.HasValue(User.TITLE)) {
            txtUserDesig.setText(User.TITLE);
            txtUserDesig.setVisibility(View.GONE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(User.COMPANY)) {
            txtUserCompany.setText(User.COMPANY);
            txtUserCompany.setVisibility(View.GONE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }

        String name = null;

        if (CommonFunctions.HasValue(User.FULL_NAME)) {
            name = User.FULL_NAME;
        }

        txtUserName.setText(name);
        String personIMG = User.cPICTURE;
        String fName = null;

        // The avatar initial comes from the first name, then the last name, then the full name,
        // else "#"; for example a first name of " Ana" is trimmed and gives "A".
        if (CommonFunctions.HasValue(User.FIRST_NAME)) {
            fName = User.FIRST_NAME;
        } else if (CommonFunctions.HasValue(User.LAST_NAME)) {
            fName = User.LAST_NAME;
        } else if (CommonFunctions.HasValue(User.FULL_NAME)) {
            fName = User.FULL_NAME;
        }

        String firstLetter = "#";
        if (CommonFunctions.HasValue(fName)) {
            firstLetter = fName.trim().substring(0, 1);
        }

        TextDrawable drawableInitial = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));
        // A remote picture is loaded with Glide as a circle, with the initial drawable as
        // placeholder and error image; paths ending in /no-image-person.png get the initial
        // drawable only.
        if (CommonFunctions.HasValue(personIMG) && !personIMG.endsWith("/no-image-person.png")) {
            imageLoader.load(personIMG).placeholder(drawableInitial).error(drawableInitial).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(drawableInitial);
        }

        // The message goes into the hidden title field and the caption into the visible edit box;
        // the attachment list drawn here came from the Intent extra.
        if (postCommentInfo != null) {
            if (CommonFunctions.HasValue(postCommentInfo.getMESSAGE())) {
                edt_title.setText(postCommentInfo.getMESSAGE());
            }

            if (CommonFunctions.HasValue(postCommentInfo.getCAPTION())) {
                edtPost.setText(postCommentInfo.getCAPTION());
            }

            showAttachments();
        }
    }

    /**
     * Needs non-empty trimmed text, then a network check. Empty text shows APP_HL_Post_Validation
     * when isHigherLogic is set or the screen is not from an event, otherwise APP_Feed_Title_Mand.
     */
    private void savePost() {
        if (edtPost.getText().toString().trim().length() > 0) {

            if (checkNetworkRechability()) {
                saveFeedCommentDiscourse();
            } else {
                RetryDialog(getMessage(this, "internetUnavailable"));
            }
        } else {
            ShowAlert(getMessage(EditFeedCommentActivity.this, (isHigherLogic || !isFromEvent) ? "APP_HL_Post_Validation" : "APP_Feed_Title_Mand"));
        }
    }

    /**
     * Retry goes through savePost again, so both the text and the network are checked anew; Cancel
     * only closes the dialog.
     */
    private void RetryDialog(String sMsg) {
        CustomDialog aleret = new CustomDialog();
        aleret.showAlertWithTwoButton(this, null, sMsg, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                savePost();

            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Leaves at once only when the trimmed text is empty and imagePath has no value. Any other
     * case, including editing a comment that already has text, asks for confirmation first.
     */
    public void onBackPressed() {
        if (edtPost.getText().toString().trim().length() <= 0 && !CommonFunctions.HasValue(imagePath)) {
            finish();
        } else {
            showAlert();
        }
    }

    /**
     * Code 2 covers the camera and code 3 the gallery. A grant clicks the matching icon again so
     * the action resumes; a denial shows that permission's localized message.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2: // camera
                String strMsg = "";
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (imgCamera != null) {
                            imgCamera.performClick();
                        }
                        return;
                    } else {
                        strMsg = "APP_Camera_Permisson";
                    }
                }
                showPermissionDialog(this, getMessage(this, strMsg));
                break;
            case 3: // gallery
                String strMsg1 = "";
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (imgGallery != null) {
                            imgGallery.performClick();
                        }
                        return;
                    } else {
                        strMsg1 = "APP_StoragePermDenny";
                    }
                }
                showPermissionDialog(this, getMessage(this, strMsg1));
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds one of three parameter sets. A REPLY post type (any case) uses the reply builder with
     * the parent id, else a YM comment uses the YM builder, else the comment builder; the reply
     * check comes first, so a YM reply takes the reply path. The edited text is passed twice to
     * the discourse builders, and the page type is EVENT or FORUM. The result is wrapped with the
     * GetFeedPostComments string and posted to /InsertUpdateForum, answering to run.
     */
    private void saveFeedCommentDiscourse() {
        WSResponce webServiceResponce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        String param = "";

        if (postCommentInfo != null && postCommentInfo.getPOST_TYPE().equalsIgnoreCase("REPLY")) {
            param = CommonFunctions.getFeedReplyEditDiscourseParam(PAGE_ID, postCommentInfo != null ? postCommentInfo.getPARENT_POST_ID() : "", isFromEvent ? "EVENT" : "FORUM", postCommentInfo != null ? postCommentInfo.getPOST_ID() : "", edtPost.getText().toString(), edtPost.getText().toString(), postCommentInfo != null ? postCommentInfo.getPOST_TYPE() : "", feedAttachments, FEED_SOURCE);
        } else if (isYM) {
            param = CommonFunctions.getFeedEditCommentYMParam(postCommentInfo != null ? postCommentInfo.getPOST_ID() : "", postCommentInfo != null ? postCommentInfo.getPARENT_POST_ID() : "", edtPost.getText().toString());
        } else {
            param = CommonFunctions.getFeedCommentEditDiscourseParam(PAGE_ID, isFromEvent ? "EVENT" : "FORUM", postCommentInfo != null ? postCommentInfo.getPOST_ID() : "", edtPost.getText().toString(), edtPost.getText().toString(), postCommentInfo != null ? postCommentInfo.getPOST_TYPE() : "", feedAttachments, FEED_SOURCE);
        }
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", param));

        request.SetUploadJsonResponce(true);
        webServiceResponce.AddRequest(request);
        webServiceResponce.Start();
    }

    /**
     * Puts the file name into runAttachment.object for the callback, encodes the file as base64
     * and posts it with the "Forum" type to /UploadAttachments. An OutOfMemoryError shows
     * App_Attachment_Limit; any other exception is only logged, and no request is sent.
     */
    private void uploadAttachment(String attachmentPath, String filename) {
        try {
            runAttachment.object = filename;
            WSResponce webServiceResponce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/UploadAttachments", "", runAttachment, WSResponce.METHOD_POST);

            File file = new File(attachmentPath);

            String extension = CommonFunctions.getFileExtension(filename);

            String mimeType = CommonFunctions.getMimeType(filename);

            AndroidLog.e(TAG, "mime type: " + mimeType);

            // the extension is only checked when no mime type is known
            boolean isImage = CommonFunctions.HasValue(mimeType) ? (mimeType.contains("jpeg") || mimeType.contains("png")) : (CommonFunctions.HasValue(extension) && (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")));

            String base64 = "";

            if (isImage) {

                // The width limit goes into the static WSRequest.FileWidth. APP_IMAGE_SIZE "800"
                // gives 800, an empty message gives 1024, and a non-numeric one throws, which the
                // catch below logs.
                String maxIMGSize = getMessage(this, "APP_IMAGE_SIZE");

                if (CommonFunctions.HasValue(maxIMGSize)) {
                    WSRequest.FileWidth = Integer.parseInt(maxIMGSize);
                } else {
                    WSRequest.FileWidth = 1024;
                }

                base64 = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth)[0];

            } else {
                base64 = CommonFunctions.GetFileBase64(file);
            }

            // The encoded file is sent with a "data:base64," prefix.
            String param = CommonFunctions.getUploadAttachmentParam("Forum", "data:base64," + base64, filename);

            request.AddParameters("request body", param);

            request.SetUploadJsonResponce(true);
            webServiceResponce.AddRequest(request);
            webServiceResponce.Start();
        } catch (OutOfMemoryError er) {
            AndroidLog.e(TAG, "" + er.getMessage());
            new CustomDialog().showAlert(this, "", getMessage(this, "App_Attachment_Limit"), getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Handles camera captures and single picked files; any other code or result is ignored here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123: camera capture, 127: single file picked
        if (requestCode == Constants.CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The FileProvider URI path does not name the file on disk, so the next lines resolve
            // it to a File and replace this value with the real absolute path.
            imagePath = outputFileUri.getPath();

            File imageFile = FileProvider.getFileForUri(getApplicationContext(), getPackageName() + ".provider", outputFileUri);
            imagePath = imageFile.getAbsolutePath();

            if (CommonFunctions.HasValue(imagePath)) {
                String filename = CommonFunctions.getFileName(outputFileUri, this);
                uploadAttachment(imagePath, filename);
            }

        } else if (requestCode == Constants.FILE_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    Uri selectedFileUri = data.getData();
                    // getName drops any directory part of the reported name, and an empty, "." or
                    // ".." name stops before anything is copied.
                    String filename = new File(CommonFunctions.getFileName(selectedFileUri, this)).getName();
                    if (filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
                        return;
                    }
                    // The picked content is copied under its bare name into the app's Pictures
                    // folder, and its path there is what gets uploaded; exceptions in this block
                    // are dropped.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
                    CommonFunctions.copyToTempFile(selectedFileUri, file, this);

                    outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                    imagePath = CommonFunctions.getFilePath(outputFileUri, this);

                    uploadAttachment(imagePath, filename);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Gallery result: decodes the chosen image, writes it into outputFileUri set by the gallery
     * click, copies its EXIF data to the new file, then uploads when imagePath has a value.
     */
    @Override
    public void onImageSelected(Uri selectedFileUri) {
        super.onImageSelected(selectedFileUri);

        if (selectedFileUri != null) {
            try {
                Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedFileUri);

                CommonFunctions.getImageUri(bitmapImage, outputFileUri, this);

                AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, this));

                imagePath = CommonFunctions.getFilePath(outputFileUri, this);
                CommonFunctions.saveExifdata(selectedFileUri, imagePath, this);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (CommonFunctions.HasValue(imagePath)) {
                String filename = CommonFunctions.getFileName(outputFileUri, this);
                uploadAttachment(imagePath, filename);
            }
        }
    }

    /**
     * Rebuilds every row on each call. Each row shows the entry's message, is tagged with its
     * attachment value and gets an icon from that value's extension. Its close icon carries the
     * message, which removeAttachment matches on.
     */
    private void showAttachments() {
        llAttachments.removeAllViews();
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo feedCommentInfo : feedAttachments) {
                View child = LayoutInflater.from(this).inflate(R.layout.attachement_create_post_item_new, null, false);

                TextView txtFileName = (TextView) child.findViewById(R.id.txt_attachment_title);
                if (CommonFunctions.HasValue(feedCommentInfo.getMESSAGE())) {
                    txtFileName.setText(feedCommentInfo.getMESSAGE());
                }
                txtFileName.setTag(feedCommentInfo.getATTACHEMNT());

                ImageView img = (ImageView) child.findViewById(R.id.img_attachment);
                String exte = CommonFunctions.getFileExtension(feedCommentInfo.getATTACHEMNT());
                AndroidLog.i(TAG, feedCommentInfo.getMESSAGE() + " file extension: " + exte);
                img.setImageResource(FileTypeIcon.getColor(exte));

                ImageView imgClose = (ImageView) child.findViewById(R.id.img_remove);
                imgClose.setTag(feedCommentInfo.getMESSAGE());
                imgClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            String name = v.getTag().toString();
                            removeAttachment(name);
                        }

                    }
                });
                llAttachments.addView(child);
            }
            // The list is made visible only when entries exist; this method never hides it.
            llAttachments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the first entry whose message equals filename and redraws only if one was
     * removed; a null or empty list does nothing.
     */
    private void removeAttachment(String filename) {

        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFileDeleted = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                if (CommonFunctions.HasValue(feedAttachments.get(i).getMESSAGE()) && feedAttachments.get(i).getMESSAGE().equals(filename)) {
                    isFileDeleted = true;
                    feedAttachments.remove(i);
                    break;
                }

            }

            if (isFileDeleted) {
                showAttachments();
            }
        }
    }

    /**
     * Finds the first entry whose message equals filename, sets filename's uploaded attachment
     * value on it and redraws the list.
     */
    private void updateAttachment(String filename, String attachment) {

        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFileDeleted = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                if (CommonFunctions.HasValue(feedAttachments.get(i).getMESSAGE()) && feedAttachments.get(i).getMESSAGE().equals(filename)) {
                    isFileDeleted = true;
                    FeedCommentInfo commentInfo = feedAttachments.get(i);
                    commentInfo.setATTACHEMNT(attachment);
                    feedAttachments.add(i, commentInfo);
                    break;
                }
            }

            if (isFileDeleted) {
                showAttachments();
            }
        }
    }

    /**
     * Yes finishes the activity and drops the unsaved edits; No only closes the dialog.
     */
    public void showAlert() {

        new CustomDialog().showAlertWithTwoButton(this, null, getMessage(this, "APP_Post_Alert"), getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Records an "EDIT COMMENT" click. The page is FORUM with an empty id, or EVENT with the event
     * code, followed by the post id, a GMT timestamp and the header text; the database is closed
     * right after the insert.
     */
    @Override
    public void updateAnalytics() {
        String FORUM_ID = "";
        String PAGE = "FORUM";

        if (isFromEvent) {
            PAGE = "EVENT";
            FORUM_ID = GetEventCode();
        }

        AnalyticsDB analyticsdb = new AnalyticsDB(EditFeedCommentActivity.this);
        analyticsdb.InsertAnalytics(PAGE, "EDIT COMMENT", FORUM_ID, "", "CLICK", postCommentInfo != null ? postCommentInfo.getPOST_ID() : "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Edit_Comment);
        analyticsdb.close();

    }
}
