/*
 * Runs the screen for writing a new feed post, or editing one, in a forum, group or event.
 * onCreate reads the intent extras into fields, such as the page ID, the source mode, the event
 * flag, the group list, an existing post and its attachments. initializeView then shows or hides
 * controls for that mode, and showData fills in the author header and the edit fields. Picked
 * files go through onActivityResult or onImageSelected to uploadAttachment, whose callback
 * runAttachment adds each result to the shared feedAttachments list. Submit goes through savePost
 * or sendAnonymousPosts to an /InsertUpdateForum request, and the shared run callback reports the
 * outcome.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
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
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements OnCheckedChangeListener so that the anonymous and wall-post checkboxes both report
 * through onCheckedChanged, which copies their state into flags.
 */
public class CreateFeedPostActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = CreateFeedPostActivity.class.getSimpleName();
    private EditText edtPost, edt_title;
    private View divider_attachment;
    private CheckBox checkbox_anonymousPost, chk_wall_post;
    private TextViewPlus btnPost;
    private TextView txtUserName, txtUserDesig, txtUserCompany, txt_attachment_title;
    private FeedCommentInfo postCommentInfo;
    private RequestManager imageLoader;
    private ImageView img_profile, imgGallery, imgContent, img_remove, img_document, imgCamera;
    private TextViewPlus txtDone;
    /**
     * imagePath holds the local path of the most recently picked or captured file. PAGE_ID is the
     * target forum or group and the dropdown can replace it. imageName and imgThumbnail come from
     * the runPhoto response, and imgAttachmentSize is set by the image encoding in uploadPhoto and
     * uploadAttachment.
     */
    private String App_PostArticle, imagePath, PAGE_ID, forum_name, imageName, imgThumbnail, imgAttachmentSize,
            APP_Allow_Anonymous, SOURCE;
    private UserInfo User = null;
    /**
     * Parallel to groupList: the title at index i belongs to groupList.get(i), and the dropdown
     * click handler relies on that. It starts empty, so the adapter gets an empty array when no
     * group_list extra arrives.
     */
    String[] cardList = new String[0];
    private ArrayList<FeedGroupInfo> groupList;
    private CustomTextInputLayout til_card_list;
    private AutoCompleteTextView editTextFilledExposedDropdown;
    /**
     * Each entry keeps the local file name in MESSAGE, which removeAttachment uses as its key, and
     * the server reference in ATTACHEMNT. The list may come from the intent or be created lazily
     * on the first upload.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    /**
     * Filled only in event mode; in every other mode it stays "" when passed to the Discourse
     * parameter builder.
     */
    private String FEED_SOURCE = "";
    /**
     * isHigherLogic and isYM come from the SOURCE extra and at most one is set.
     * isAnonymousPostEnabled and isWallPost mirror the two checkboxes.
     */
    private boolean isFromEvent = false, isHigherLogic = false, isYM = false, isAnonymousPostEnabled = false, isWallPost = false;
    private LinearLayout llAttachments, viewGroupAttatchment;
    /**
     * Cleared in event and YM modes, so the attachment picker is then opened with a null files
     * label.
     */
    private boolean showDocuments = true;

    /**
     * One listener serves the submit, remove, gallery, camera and attachment views, and picks the
     * action by comparing the clicked view's identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // When the anonymous checkbox is checked, submit goes straight to the anonymous
            // request; otherwise it goes through savePost's validation and mode dispatch.
            if (view == btnPost || view == txtDone) {
                if (isAnonymousPostEnabled) {
                    sendAnonymousPosts();
                } else {
                    savePost();
                }
            } else if (view == img_remove) {//attachment remove button
                // Clearing outputFileUri and imagePath stops onBackPressed from treating an image
                // as pending. The whole list is cleared because this button belongs to the
                // single-image event preview.
                outputFileUri = null;
                imagePath = null;
                imgContent.setVisibility(View.GONE);
                img_remove.setVisibility(View.GONE);
                if (feedAttachments != null)
                    feedAttachments.clear();
            } else if (view == imgGallery) { //Gallery button
                performGalleryAction();
            } else if (view == imgCamera) { // camera button
                performCameraAction();
            } else if (view == img_document || view == viewGroupAttatchment) {
                // When showDocuments is false, null is passed in place of the files label.
                String strDocument = CommonActivity.getMessage(MainDB.context, "APP_Files");
                openAttachmentPicker(CommonActivity.getMessage(MainDB.context, "APP_Gallery"),
                        CommonActivity.getMessage(MainDB.context, "APP_Camera"),
                        showDocuments ? strDocument : null);
            }
        }
    };

    /**
     * Callback for uploadPhoto. It reads ImageName and Thumbnail from the response and calls
     * saveFeedPost only when ImageName has a value, so a photo post is two chained requests.
     */
    RunnableResponse runPhoto = new RunnableResponse() {
        @Override
        public void run() {
            String Error_Code = super.performRun(CreateFeedPostActivity.this);
            // The response is handled only when performRun returns neither "21" nor "22".
            if (!Error_Code.equals("21")) {
                if (!Error_Code.equals("22")) {
                    if (CommonFunctions.HasValue(Response)) {
                        imageName = CommonFunctions.GetFieldFromXML(Response, "ImageName");
                        imgThumbnail = CommonFunctions.GetFieldFromXML(Response, "Thumbnail");
                        if (CommonFunctions.HasValue(imageName))
                            saveFeedPost();
                    }
                }
            }
        }
    };

    /**
     * Shared completion callback for saveFeedPost, saveFeedPostDiscourse, saveFeedPostYM and
     * sendAnonymousPosts.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String Error_Code = super.performRun(CreateFeedPostActivity.this);
            if (!Error_Code.equals("21")) {
                if (!Error_Code.equals("22")) {
                    // Clearing the stored request once a response is handled means a later
                    // REQ_HL_TOKEN result in onActivityResult has nothing to resend.
                    WSResponce.currentReq = null;
                    if (CommonFunctions.HasValue(Response)) {
                        String strSuccess = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                        // Success means ERROR_MESSAGE equals "success" in any letter case. The
                        // message depends on whether an existing post was being edited.
                        if (strSuccess.equalsIgnoreCase("success")) {
                                String message = postCommentInfo != null ? CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Comment_Edit_Success") : CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Success");
                                new CustomDialog().showAlert(CreateFeedPostActivity.this,
                                        null, message,
                                        CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Ok"), new CustomDialog.AlertButtonListener() {
                                            @Override
                                            public void onPositiveButtonClick(Dialog dialog) {
                                                dialog.dismiss();
                                                // RESULT_OK is set only after the user dismisses the
                                                // success dialog, then the screen closes.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                        } else {
                                // Any other ERROR_MESSAGE, including an empty one, shows the
                                // generic failure alert and keeps the screen open so the user can
                                // submit again.
                                ShowAlert(CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Fail"));
                        }
                    }
                }
            }
        }
    };

    /**
     * Callback for uploadAttachment. runAttachment.object carries the local file name and is set
     * just before each request starts. Because this one field is shared, an upload started before
     * the previous response arrives replaces the name the earlier response will read.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            String Error_Code = super.performRun(CreateFeedPostActivity.this);
            if (!Error_Code.equals("21")) {
                if (!Error_Code.equals("22")) {
                    if (CommonFunctions.HasValue(Response)) {
                        // The ATTACHMENT field of the response is the server-side reference that
                        // is later sent with the post.
                        String strResult = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
                        if (feedAttachments == null)
                            feedAttachments = new ArrayList<>();
                        String strFileType = CommonFunctions.getFileExtension(runAttachment.object.toString());
                        AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + strFileType);
                        // Event mode holds a single image. It previews the file decoded at screen
                        // width, replaces any earlier entry and always marks the type as IMAGE.
                        // imagePath must still point to the file just uploaded for the preview to
                        // match.
                        if (isFromEvent) {
                            Bitmap bitmap = CommonFunctions.decodeFile(new File(imagePath), getScreenWidth(), getScreenWidth());
                            imgContent.setImageBitmap(bitmap);
                            imgContent.setVisibility(View.VISIBLE);
                            img_remove.setVisibility(View.VISIBLE);
                            if (feedAttachments.size() > 0) {
                                feedAttachments.clear();
                            }
                            FeedCommentInfo commentInfo = new FeedCommentInfo();
                            commentInfo.setMESSAGE(runAttachment.object != null ? runAttachment.object.toString() : "");
                            commentInfo.setATTACHEMNT(strResult);
                            commentInfo.setATTACHMENT_TYPE("IMAGE");
                            commentInfo.setATTACHMENT_SIZE(imgAttachmentSize);
                            feedAttachments.add(commentInfo);
                        } else {
                            FeedCommentInfo commentInfo = new FeedCommentInfo();
                            commentInfo.setMESSAGE(runAttachment.object != null ? runAttachment.object.toString() : "");
                            commentInfo.setATTACHEMNT(strResult);
                            commentInfo.setATTACHMENT_TYPE(CommonFunctions.HasValue(strFileType) ? strFileType.toUpperCase() : "");
                            feedAttachments.add(commentInfo);
                            showAttachments();
                        }
                        // Deletes the temporary copy by file name after the response has been
                        // used.
                        CommonFunctions.deleteTempFile(runAttachment.object.toString(), CreateFeedPostActivity.this);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feed_post);
        ChangeHeaderColor();
        imageLoader = Glide.with(this);
        changeFontSize(this);
        App_PostArticle = getMessage(this, "App_PostArticle");
        setHeader(App_PostArticle);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                PAGE_ID = getIntent().getStringExtra("PAGE_ID");
                // "HL" sets isHigherLogic and "YM" sets isYM, compared in any letter case. Any
                // other value leaves both false, which selects the default Discourse path in
                // savePost.
                if (getIntent().hasExtra("SOURCE")) {
                    SOURCE = getIntent().getStringExtra("SOURCE");
                    if (CommonFunctions.HasValue(SOURCE)) {
                        if (SOURCE.equalsIgnoreCase("HL"))
                            isHigherLogic = true;
                        else if (SOURCE.equalsIgnoreCase("YM"))
                            isYM = true;
                    }
                }
                if (getIntent().hasExtra("FROM_EVENT")) {
                    isFromEvent = getIntent().getBooleanExtra("FROM_EVENT", false);
                }
                if (getIntent().hasExtra("group_list")) {
                    groupList = (ArrayList<FeedGroupInfo>) getIntent().getSerializableExtra("group_list");
                    if (groupList != null && groupList.size() > 0) {
                        // Builds the dropdown titles and finds the title of the preselected page.
                        // Example: groups A(p1) and B(p2) with PAGE_ID "p2" give cardList
                        // ["A","B"] and forum_name "B". If several groups match, the last one
                        // wins.
                        cardList = new String[groupList.size()];
                        for (int index = 0; index < groupList.size(); index++) {
                            cardList[index] = groupList.get(index).getTITLE();
                            if (CommonFunctions.HasValue(groupList.get(index).getPAGE_ID())) {
                                if (groupList.get(index).getPAGE_ID().equalsIgnoreCase(PAGE_ID)) {
                                    forum_name = groupList.get(index).getTITLE();
                                }
                            }
                        }
                    }
                }
                if (getIntent().hasExtra("selected_post")) {
                    postCommentInfo = (FeedCommentInfo) getIntent().getSerializableExtra("selected_post");
                }
                // In edit mode these preload the attachment list that showData renders.
                if (getIntent().hasExtra("post_attachments")) {
                    feedAttachments = (ArrayList<FeedCommentInfo>) getIntent().getSerializableExtra("post_attachments");
                }
            }
        }
        // The event's own FEED_SOURCE is preferred; the SOURCE extra is used only when the event
        // gives none.
        if (isFromEvent) {
            NewEventInfo newEventInfo = getEventInfo();
            FEED_SOURCE = newEventInfo != null ? newEventInfo.FEED_SOURCE : "";
            if (!CommonFunctions.HasValue(FEED_SOURCE) && CommonFunctions.HasValue(SOURCE)) {
                FEED_SOURCE = SOURCE;
            }
        }
        updateAnalytics();
        initializeView();
        showData();
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header below the status bar and lifts the root above the navigation bar. The
        // casts assume these parent layout types.
        RelativeLayout root = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0); //substitute parameters for left, top, right, bottom
        root.setLayoutParams(params);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin()); //substitute parameters for left, top, right, bottom
        rootView.setLayoutParams(rootParams);
    }

    private void initializeView() {
        //Init view controls
        viewGroupAttatchment = findViewById(R.id.viewGroupAttatchment);
        viewGroupAttatchment.setOnClickListener(clickListener);

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onBackPressed();
                    }
                });
        // Submit starts disabled and faded. The two text watchers enable it once either field has
        // non-blank text.
        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        txtDone.setCustomFont(this, getString(R.string.semi_bold));
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setOnClickListener(clickListener);
        txtDone.setEnabled(false);
        txtDone.setAlpha(0.5f);
        txtDone.setText(getMessage(this, "APP_Submit"));

        edtPost = (EditText) findViewById(R.id.edt_post);
        edt_title = (EditText) findViewById(R.id.edt_title);
        // attachment title
        divider_attachment = findViewById(R.id.divider_attachment);
        txt_attachment_title = (TextView) findViewById(R.id.txt_attachment_title);
        txt_attachment_title.setTag("donotchangefont");
        edtPost.setTag("donotchangefont");
        edt_title.setTag("donotchangefont");
        txt_attachment_title.setText(CommonActivity.getMessage(this, "APP_Attachment_Opt"));
        llAttachments = (LinearLayout) findViewById(R.id.llAttachments);

        checkbox_anonymousPost = findViewById(R.id.checkbox_anonymousPost);
        checkbox_anonymousPost.setText(CommonActivity.getMessage(this, "APP_Anonymous_Post"));
        checkbox_anonymousPost.setOnCheckedChangeListener(this);

        chk_wall_post = findViewById(R.id.chk_wall_post);
        chk_wall_post.setText(CommonActivity.getMessage(this, "App_Open_Post"));
        chk_wall_post.setOnCheckedChangeListener(this);

        // Posting to the view's queue defers focus and the keyboard request until the view has
        // been laid out.
        edt_title.post(new Runnable() {

            @Override
            public void run() {
                edt_title.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(edt_title, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // While a finger is down in the title field, the parent is told not to intercept touches
        // so the field can scroll its own text; this ends on ACTION_UP. Returning false lets
        // normal touch handling such as cursor placement continue.
        edt_title.setOnTouchListener((view, motionEvent) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        edtPost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

                // Each watcher sees only its own field's text, so it also reads the other field.
                // Example: title "  " and body "" leave submit disabled, while either one
                // non-blank enables it.
                if (s.toString().trim().length() > 0 || edt_title.getText().toString().trim().length() > 0) {
                    txtDone.setAlpha(1.0f);
                    txtDone.setEnabled(true);
                } else {
                    txtDone.setAlpha(0.5f);
                    txtDone.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        edt_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                // Mirror of the body watcher, so the two fields give the same result whichever one
                // changes.
                if (s.toString().trim().length() > 0 || edtPost.getText().toString().trim().length() > 0) {
                    txtDone.setAlpha(1.0f);
                    txtDone.setEnabled(true);
                } else {
                    txtDone.setAlpha(0.5f);
                    txtDone.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        til_card_list = (CustomTextInputLayout) findViewById(R.id.til_card_list);
        // The forum dropdown exists only outside event mode. setText with filter false shows the
        // preselected forum without filtering the list.
        if (!isFromEvent) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.dropdown_menu_popup_item, cardList);
            editTextFilledExposedDropdown = (AutoCompleteTextView) findViewById(R.id.edit_card);
            editTextFilledExposedDropdown.setHint(getMessage(this, "APP_Select_Forum"));
            editTextFilledExposedDropdown.setAdapter(adapter);
            editTextFilledExposedDropdown.setText(forum_name, false);
            editTextFilledExposedDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i maps to groupList index i because the adapter was built from
                    // cardList in the same order. With no group_list extra the adapter is empty,
                    // so this never fires.
                    PAGE_ID = groupList.get(i).getPAGE_ID();
                }
            });
        } else {
            til_card_list.setVisibility(View.GONE);
        }
        edt_title.setHint(getMessage(this, "APP_Post_Feed_hint"));
        edtPost.setHint(getMessage(this, "APP_Post_Detail_hint"));

        edt_title.setVisibility(View.VISIBLE);

        APP_Allow_Anonymous = getMessage(this, "APP_Allow_Anonymous");
        // The anonymous option is shown only in HL mode, with no event code, when the
        // APP_Allow_Anonymous message is "1".
        if (isHigherLogic && !CommonFunctions.HasValue(GetEventCode()) && CommonFunctions.HasValue(APP_Allow_Anonymous) && APP_Allow_Anonymous.equalsIgnoreCase("1")) {
            checkbox_anonymousPost.setVisibility(View.VISIBLE);
        } else {
            checkbox_anonymousPost.setVisibility(View.GONE);
        }
        // In YM mode outside an event, checking the wall box here fires onCheckedChanged, which
        // sets isWallPost and disables and clears the title field. Otherwise the box is hidden and
        // isWallPost stays false.
        if (isYM && !CommonFunctions.HasValue(GetEventCode())) {
            chk_wall_post.setChecked(true);
        } else {
            chk_wall_post.setVisibility(View.GONE);
        }

        img_document = (ImageView) findViewById(R.id.img_document);
        img_document.setOnClickListener(clickListener);
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(clickListener);
        imgGallery = (ImageView) findViewById(R.id.img_gallery);
        imgGallery.setOnClickListener(clickListener);
        imgContent = (ImageView) findViewById(R.id.img_content);
        img_remove = (ImageView) findViewById(R.id.img_remove);
        img_remove.setOnClickListener(clickListener);
        imgContent.setVisibility(View.GONE);
        img_remove.setVisibility(View.GONE);
        // HL mode hides all attachment controls. Event and YM modes show the attachment group with
        // the files option removed, and the default mode shows the document button with its
        // divider. Gallery and camera icons are hidden in both non-HL branches, so picking goes
        // through the picker.
        if (isHigherLogic) {
            txt_attachment_title.setVisibility(View.GONE);
            divider_attachment.setVisibility(View.GONE);
            img_document.setVisibility(View.GONE);
            viewGroupAttatchment.setVisibility(View.GONE);
        } else {
            if (isFromEvent || isYM) {
                showDocuments = false;
                viewGroupAttatchment.setVisibility(View.VISIBLE);
                txt_attachment_title.setVisibility(View.VISIBLE);
                imgGallery.setVisibility(View.GONE);
                imgCamera.setVisibility(View.GONE);
                img_document.setVisibility(View.VISIBLE);
            } else {
                txt_attachment_title.setVisibility(View.VISIBLE);
                divider_attachment.setVisibility(View.VISIBLE);
                imgGallery.setVisibility(View.GONE);
                imgCamera.setVisibility(View.GONE);
                img_document.setVisibility(View.VISIBLE);
            }
        }
        img_profile = (ImageView) findViewById(R.id.img_profile);
        txtUserName = (TextView) findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserDesig = (TextView) findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = (TextView) findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
    }

    /**
     * Loads the signed-in user's record through UserInfoParser; the code below assumes the result
     * is not null.
     */
    private void showData() {
        UserInfoParser userInfoParser = new UserInfoParser(this);
        User = userInfoParser.getUserFromID(GetUserID());
        userInfoParser.close();

        // Designation and company text is set, but both views are hidden in every branch.
        if (CommonFunctions.HasValue(User.TITLE)) {
            txtUserDesig.setText(User.TITLE);
            txtUserDesig.setVisibility(View.GONE);
        } else
            txtUserDesig.setVisibility(View.GONE);
        if (CommonFunctions.HasValue(User.COMPANY)) {
            txtUserCompany.setText(User.COMPANY);
            txtUserCompany.setVisibility(View.GONE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }
        String firstName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : null;
        txtUserName.setText(firstName);
        String cpic = User.cPICTURE;
        // The avatar initial comes from the first of FIRST_NAME, LAST_NAME and FULL_NAME that has
        // a value. Its first character after trimming is used, and "#" when none has a value: "
        // maria" gives "m". The circle colour is derived from that initial.
        String initialName = CommonFunctions.HasValue(User.FIRST_NAME) ? User.FIRST_NAME : CommonFunctions.HasValue(User.LAST_NAME) ? User.LAST_NAME : CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : null;
        String initialValue = CommonFunctions.HasValue(initialName) ? initialName.trim().substring(0, 1) : "#";

        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initialValue, MemberInitialColor.getColor(initialValue));
        // Loads the remote picture as a circle, with the initials drawable as placeholder and
        // error image. A URL ending in "/no-image-person.png" is treated as having no picture.
        if (CommonFunctions.HasValue(cpic) && !cpic.endsWith("/no-image-person.png"))
            imageLoader.load(cpic).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
        else
            img_profile.setImageDrawable(drawable);

        // Edit mode relabels the header and button and hides the forum dropdown, so PAGE_ID keeps
        // its passed-in value. The post's MESSAGE fills the title and its CAPTION fills the body.
        if (postCommentInfo != null) {
            setHeader(CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Edit_Post"));
            txtDone.setText(CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Save"));
            til_card_list.setVisibility(View.GONE);
            if (CommonFunctions.HasValue(postCommentInfo.getMESSAGE())) {
                edt_title.setText(postCommentInfo.getMESSAGE());
            }
            if (CommonFunctions.HasValue(postCommentInfo.getCAPTION())) {
                edtPost.setText(postCommentInfo.getCAPTION());
            }
            // Event edits rebuild the single image entry from the existing post and load its
            // remote image into the preview. Other edits render the list passed as
            // post_attachments.
            if (isFromEvent) {
                if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT())) {
                    if (feedAttachments == null)
                        feedAttachments = new ArrayList<>();
                    FeedCommentInfo commentInfo = new FeedCommentInfo();
                    commentInfo.setMESSAGE(runAttachment.object != null ? runAttachment.object.toString() : "");
                    commentInfo.setATTACHEMNT(postCommentInfo != null ? postCommentInfo.getATTACHEMNT() : "");
                    commentInfo.setATTACHMENT_TYPE("IMAGE");
                    commentInfo.setATTACHMENT_SIZE(postCommentInfo != null ? postCommentInfo.getATTACHMENT_SIZE() : "");
                    feedAttachments.add(commentInfo);
                    if (postCommentInfo != null) {
                        imageLoader.load(postCommentInfo.getATTACHEMNT()).apply(CommonFunctions.getGlideRequestOptions(this)).into(imgContent);
                    }
                    imgContent.setVisibility(View.VISIBLE);
                    img_remove.setVisibility(View.VISIBLE);
                }
            } else {
                showAttachments();
            }
        }
    }

    private void savePost() {
        // The empty branch means a wall post with body text or at least one attachment skips the
        // title check; the title field is disabled in wall mode. Every other post needs both title
        // and body: title "Hi" with an empty body shows the validation alert.
        if (isWallPost && (edtPost.getText().toString().trim().length() > 0 || (feedAttachments != null && feedAttachments.size() > 0))) {

        } else if (edtPost.getText().toString().trim().length() <= 0 || edt_title.getText().toString().trim().length() <= 0) {
            ShowAlert(getMessage(this, isHigherLogic ? "APP_HL_Post_Validation" : "APP_Feed_Title_Mand"));
            return;
        }
        // The network check runs only after validation passes. The retry dialog re-enters this
        // same path.
        if (!checkNetworkRechability()) {
            RetryDialog(getMessage(this, "internetUnavailable"));
            return;
        }
        // HL posts use saveFeedPost and YM posts use saveFeedPostYM. The default path needs a
        // PAGE_ID from the extra or the dropdown, and alerts without one.
        if (isHigherLogic)
            saveFeedPost();
        else if (isYM) {
            saveFeedPostYM();
        } else {
            if (CommonFunctions.HasValue(PAGE_ID))
                saveFeedPostDiscourse();
            else
                ShowAlert(getMessage(this, "APP_Feed_Page_Mand"));
        }
    }

    /**
     * The retry button reads isAnonymousPostEnabled when tapped, so a checkbox change made in the
     * meantime is respected.
     */
    private void RetryDialog(String sMsg) {
        new CustomDialog().showAlertWithTwoButton(CreateFeedPostActivity.this, null, sMsg,
                CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Retry"),
                CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (isAnonymousPostEnabled) {
                            sendAnonymousPosts();
                        } else {
                            savePost();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // imagePath is set by every attachment pick, so any picked file, as well as non-blank
        // text, leads to the leave-confirmation dialog instead of closing at once.
        if (edt_title.getText().toString().trim().length() > 0 || edtPost.getText().toString().trim().length() > 0
                || CommonFunctions.HasValue(imagePath)) {
            showAlert();
        } else
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant, code 2 re-clicks the camera button and code 3 the gallery button so the
        // action resumes. A denial shows the matching message. An empty grantResults array, as
        // from a cancelled request, is ignored.
        if (requestCode == 2 || requestCode == 3) {
            if (grantResults.length != 0) {
                String strMessage = "";
                switch (requestCode) {

                    case 2:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (imgCamera != null)
                                imgCamera.performClick();
                            return;
                        } else {
                            strMessage = "APP_Camera_Permisson";
                        }
                        break;
                    case 3:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (imgGallery != null)
                                imgGallery.performClick();
                            return;
                        } else {
                            strMessage = "APP_StoragePermDenny";
                        }
                        break;
                }
                showPermissionDialog(this, getMessage(this, strMessage));
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Encodes the image at the width from APP_IMAGE_SIZE, or 1024 when that message is empty, and
     * uploads it as a Feed photo. runPhoto then continues with saveFeedPost. WSRequest.FileWidth
     * is static, so the width set here is shared with other uploads.
     */
    private void uploadPhoto() {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/UploadPhoto", "", runPhoto, WSResponce.METHOD_POST);
        File file = new File(imagePath);
        CommonFunctions.getImageSize(imagePath);
        String imgSize = CommonActivity.getMessage(this, "APP_IMAGE_SIZE");
        if (CommonFunctions.HasValue(imgSize))
            WSRequest.FileWidth = Integer.parseInt(imgSize);
        else
            WSRequest.FileWidth = 1024;
        // Index 0 of the result is the base64 data and index 1 is the size string kept for the
        // post.
        String[] strImageSize = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth);
        imgAttachmentSize = strImageSize[1];
        String base64 = strImageSize[0];
        String strPhoto = CommonFunctions.getUploadPhotoParam("Feed", base64);
        req.AddParameters("request body", strPhoto);
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.Start();
    }

    /**
     * Event posts carry the single image fields, with type "IMAGE" only when imageName has a
     * value. Other posts send the attachment list. The title is sent only in HL mode, otherwise
     * "". currentReq is stored so the request can be resent after a REQ_HL_TOKEN result.
     */
    private void saveFeedPost() {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        String strNewFeedPostParam = isFromEvent
                ? CommonFunctions.getNewFeedPostParam(PAGE_ID, isHigherLogic ? edt_title.getText().toString() : "", edtPost.getText().toString(),
                imageName, CommonFunctions.HasValue(imageName) ? "IMAGE" : "", imgThumbnail, GetUserID(), imgAttachmentSize)
                : CommonFunctions.getNewFeedPostParam(PAGE_ID, isHigherLogic ? edt_title.getText().toString() : "",
                edtPost.getText().toString(), GetUserID(), feedAttachments);
        String strBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", strNewFeedPostParam);
        req.AddParameters("request body", strBody);
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        WSResponce.currentReq = req;
        responce.Start();
    }

    private void saveFeedPostDiscourse() {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        // When editing, the existing POST_ID is passed so the server updates that post; a new post
        // omits it. The type is "EVENT" or "FORUM" by mode.
        String strNewFeedPostParam = postCommentInfo != null ? CommonFunctions.getFeedPostDiscourseParam(isFromEvent ? "EVENT" : "FORUM", postCommentInfo.getPOST_ID(),
                PAGE_ID, edt_title.getText().toString(), edtPost.getText().toString(), feedAttachments, FEED_SOURCE) : CommonFunctions.getFeedPostDiscourseParam(isFromEvent ? "EVENT" : "FORUM",
                PAGE_ID, edt_title.getText().toString(), edtPost.getText().toString(), feedAttachments, FEED_SOURCE);
        String strBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", strNewFeedPostParam);
        req.AddParameters("request body", strBody);
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.Start();
    }

    private void saveFeedPostYM() {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        // A wall post with a PAGE_ID is "GROUP_OPEN_POST", a wall post without one is "OPEN_POST",
        // and a non-wall post sends "".
        String postType = isWallPost ? CommonFunctions.HasValue(PAGE_ID) ? "GROUP_OPEN_POST" : "OPEN_POST" : "";
        String title = edt_title.getText() != null ? edt_title.getText().toString() : "";
        String details = edtPost.getText() != null ? edtPost.getText().toString() : "";
        String strNewFeedPostParam = CommonFunctions.getFeedPostYMParam(postType, PAGE_ID, title, details, feedAttachments);
        String strBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", strNewFeedPostParam);
        req.AddParameters("request body", strBody);
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.Start();
    }

    private void uploadAttachment(String path, String fileName) {
        try {
            // Set before the request starts so runAttachment can name the entry and delete the
            // temporary file.
            runAttachment.object = fileName;
            WSResponce responce = new WSResponce(this);
            WSRequest req = new WSRequest(Constants.WSUrl + (isYM ? "/UploadAttachmentsYM" : "/UploadAttachments"), "", runAttachment, WSResponce.METHOD_POST);
            File file = new File(path);
            String strFileType = CommonFunctions.getFileExtension(fileName);
            String type = CommonFunctions.getMimeType(fileName);
            AndroidLog.e(TAG, "mime type: " + type);
            // A known MIME type counts as an image when it contains "jpeg" or "png". Without one,
            // only the exact extensions "jpeg" or "png" count, so "photo.jpg" with no MIME type is
            // not treated as an image and is sent unscaled.
            boolean isImage = CommonFunctions.HasValue(type) ? (type.contains("jpeg") || type.contains("png")) : (CommonFunctions.HasValue(strFileType) && (strFileType.equalsIgnoreCase("jpeg") || strFileType.equalsIgnoreCase("png")));
            String base64 = "";
            if (isImage) {
                String imgSize = CommonActivity.getMessage(this, "APP_IMAGE_SIZE");
                if (CommonFunctions.HasValue(imgSize))
                    WSRequest.FileWidth = Integer.parseInt(imgSize);
                else
                    WSRequest.FileWidth = 1024;
                // Images are scaled to the configured width before encoding, and their size string
                // is kept for the event post.
                String[] strImageSize = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth);
                imgAttachmentSize = strImageSize[1];
                base64 = strImageSize[0];
            } else
                base64 = CommonFunctions.GetFileBase64(file);
            // Both builders get the base64 with a "data:base64," prefix. The YM form also carries
            // PAGE_ID, or "" when there is none.
            String strPhoto = isYM ? CommonFunctions.getUploadAttachmentYMParam(CommonFunctions.HasValue(PAGE_ID) ? PAGE_ID : "", "Forum", "data:base64," + base64, fileName)
                    : CommonFunctions.getUploadAttachmentParam("Forum", "data:base64," + base64, fileName);
            req.AddParameters("request body", strPhoto);
            req.SetUploadJsonResponce(true);
            responce.AddRequest(req);
            responce.Start();

        } catch (OutOfMemoryError outOfMemoryError) {
            AndroidLog.e(TAG, "" + outOfMemoryError.getMessage());
            new CustomDialog().showAlert(CreateFeedPostActivity.this, "",
                    getMessage(CreateFeedPostActivity.this, "App_Attachment_Limit"),
                    getMessage(CreateFeedPostActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // outputFileUri must have been set before the camera was launched. The path is resolved
        // through the FileProvider authority of package name plus ".provider", which replaces the
        // raw URI path assigned just above.
        if (requestCode == Constants.CAMERA_REQUEST && resultCode == RESULT_OK) {
            imagePath = outputFileUri.getPath();
            File file = FileProvider.getFileForUri(getApplicationContext(), getPackageName() + ".provider", outputFileUri);
            imagePath = file.getAbsolutePath();
            if (CommonFunctions.HasValue(imagePath)) {
                String strFilename = CommonFunctions.getFileName(outputFileUri, this);
                uploadAttachment(imagePath, strFilename);
            }
        } else if (requestCode == Constants.FILE_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    Uri uri = data.getData();
                    // Only the last path component is kept, and "", "." and ".." are rejected so
                    // the copy stays inside the app's pictures folder. Example: "a/b/report.pdf"
                    // becomes "report.pdf".
                    String fileName = new File(CommonFunctions.getFileName(uri, this)).getName();
                    if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                        throw new FileNotFoundException("Invalid file name: " + fileName);
                    }
                    File sourceFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                    // The picked content is copied to a local file because the upload reads from a
                    // file path. Any failure is printed and nothing is uploaded.
                    CommonFunctions.copyToTempFile(uri, sourceFile, this);
                    outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", sourceFile);
                    imagePath = CommonFunctions.getFilePath(outputFileUri, this);
                    uploadAttachment(imagePath, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == Constants.REQ_HL_TOKEN) {
            if (resultCode == RESULT_OK) {
                // Once the token screen returns RESULT_OK, the request saved by saveFeedPost is
                // resent; run clears it when its response is handled.
                if (WSResponce.currentReq != null) {
                    WSResponce responce = new WSResponce(this);
                    responce.AddRequest(WSResponce.currentReq);
                    responce.Start();
                }
            }
        }
    }

    @Override
    public void onImageSelected(Uri selectedImage) {
        super.onImageSelected(selectedImage);
        if (selectedImage != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                CommonFunctions.getImageUri(bitmap, outputFileUri, this);
                AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, this));
                imagePath = CommonFunctions.getFilePath(outputFileUri, this);
                CommonFunctions.saveExifdata(selectedImage, imagePath, this);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (CommonFunctions.HasValue(imagePath)) {
                String strFilename = CommonFunctions.getFileName(outputFileUri, this);
                uploadAttachment(imagePath, strFilename);
            }
        }
    }

    /**
     * Show attachments
     */
    private void showAttachments() {
        // The list is rebuilt from scratch on every change. Each remove icon is tagged with the
        // entry's MESSAGE, the file name that removeAttachment matches on. The icon image follows
        // the extension of ATTACHEMNT.
        llAttachments.removeAllViews();
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo feedCommentInfo : feedAttachments) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.attachement_create_post_item_new, null, false);
                TextView txt_attachment_title = contentView.findViewById(R.id.txt_attachment_title);

                if (CommonFunctions.HasValue(feedCommentInfo.getMESSAGE())) {
                    txt_attachment_title.setText(feedCommentInfo.getMESSAGE());
                }
                txt_attachment_title.setTag(feedCommentInfo.getATTACHEMNT());
                ImageView img_attachment = contentView.findViewById(R.id.img_attachment);
                String strFileType = CommonFunctions.getFileExtension(feedCommentInfo.getATTACHEMNT());
                AndroidLog.i(TAG, feedCommentInfo.getMESSAGE() + " file extension: " + strFileType);
                img_attachment.setImageResource(FileTypeIcon.getColor(strFileType));

                ImageView img_remove = contentView.findViewById(R.id.img_remove);
                img_remove.setTag(feedCommentInfo.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            String messsge = view.getTag().toString();
                            removeAttachment(messsge);
                        }
                    }
                });
                llAttachments.addView(contentView);
            }
            llAttachments.setVisibility(View.VISIBLE);
            // In wall mode, submit follows the attachments alone: enabled when any exist, disabled
            // when the list is empty.
            if (isWallPost) {
                txtDone.setAlpha(1.0f);
                txtDone.setEnabled(true);
            }
        } else if (isWallPost) {
            txtDone.setAlpha(0.5f);
            txtDone.setEnabled(false);
        }
    }

    /**
     * @param messsge
     *            for unique identifier
     */
    private void removeAttachment(String messsge) {
        // Removes only the first entry whose MESSAGE equals the tag, so of two files with the same
        // name one remains. The list is re-rendered only when a match was found.
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFound = false;
            for (int index = 0; index < feedAttachments.size(); index++) {

                if (CommonFunctions.HasValue(feedAttachments.get(index).getMESSAGE())) {
                    if (feedAttachments.get(index).getMESSAGE().equals(messsge)) {
                        isFound = true;
                        feedAttachments.remove(index);
                        break;
                    }
                }
            }

            if (isFound)
                showAttachments();
        }
    }

    /**
     * @param messsge
     *            for unique identifier
     * @param caption
     *            new attachment value
     */
    @SuppressWarnings("unused")
    private void updateAttachment(String messsge, String caption) {
        // Finds the first entry by MESSAGE, sets its ATTACHEMNT to caption, inserts that entry at
        // the same index and re-renders.
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFound = false;
            for (int index = 0; index < feedAttachments.size(); index++) {

                if (CommonFunctions.HasValue(feedAttachments.get(index).getMESSAGE())) {
                    if (feedAttachments.get(index).getMESSAGE().equals(messsge)) {
                        isFound = true;
                        FeedCommentInfo feedAttachment = feedAttachments.get(index);
                        feedAttachment.setATTACHEMNT(caption);
                        feedAttachments.add(index, feedAttachment);
                        break;
                    }
                }
            }
            if (isFound)
                showAttachments();
        }
    }

    public void showAlert() {
        // The leave button closes without setting a result; the stay button only dismisses the
        // dialog.
        new CustomDialog().showAlertWithTwoButtonVertical(CreateFeedPostActivity.this, null,
                CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Alert"),
                CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Leave_Post"),
                CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Stay"),
                new CustomDialog.AlertTwoButtonListener() {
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

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flags mirror the boxes, and the custom check icon is redrawn to match.
        if (compoundButton.getId() == R.id.checkbox_anonymousPost) {
            compoundButton.setChecked(isChecked);
            isAnonymousPostEnabled = isChecked;
            setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
        } else if (compoundButton.getId() == R.id.chk_wall_post) {
            compoundButton.setChecked(isChecked);
            isWallPost = isChecked;
            setCompoundDrawables(chk_wall_post, chk_wall_post.isChecked());
            // Checking the wall box greys out, disables and clears the title field. Clearing it
            // fires the title watcher, so submit then depends on the body text. Unchecking
            // re-enables the field without restoring its text.
            if (isChecked) {
                if (edt_title != null) {
                    edt_title.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
                    edt_title.setEnabled(false);
                    edt_title.setText("");
                }
            } else {
                if (edt_title != null) {
                    edt_title.setBackground(null);
                    edt_title.setEnabled(true);
                }
            }
        }
    }

    /**
     * Uses the same parameter builder as the non-event saveFeedPost, under the postAnonymous
     * request name. It is reached without savePost's validation or network check.
     */
    private void sendAnonymousPosts() {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        String strNewFeedPostParam = CommonFunctions.getNewFeedPostParam(PAGE_ID,
                isHigherLogic ? edt_title.getText().toString() : "", edtPost.getText().toString(), GetUserID(),
                feedAttachments);
        String strBody = CommonFunctions.getRequestBody(getString(R.string.postAnonymous), "", "", strNewFeedPostParam);
        req.AddParameters("request body", strBody);
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.Start();
    }

    protected void setCompoundDrawables(final CompoundButton chk, final boolean isChecked) {
        // Posted to the view's queue so the drawable is swapped after the pending change. The
        // checked icon is tinted with the brand colour; the unchecked icon is mutated so later
        // changes don't touch the shared drawable state.
        chk.post(new Runnable() {
            @Override
            public void run() {

                Drawable buttonDrawable = GetDrawableMutate(R.drawable.ic_checked, MainFragment.brandcolor);
                Drawable drawableChecked = GetDrawable(R.drawable.ic_unchecked).mutate();
                if (isChecked) {
                    drawableChecked = buttonDrawable;
                }
                chk.setCompoundDrawablesWithIntrinsicBounds(drawableChecked, null, null, null);
            }
        });
    }

    @Override
    public void updateAnalytics() {
        String strEventCode = "";
        String eventType = "FORUM";
        String action = "NEW POST";
        if (isFromEvent) {
            strEventCode = GetEventCode();
            eventType = "EVENT";
        }
        String postID = "";
        if (postCommentInfo != null) {
            action = "EDIT POST";
            postID = postCommentInfo.getPOST_ID();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics(eventType, action, strEventCode, "", "CLICK", postID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "",
                "", "", App_PostArticle);
        analyticsDB.close();
    }
}
