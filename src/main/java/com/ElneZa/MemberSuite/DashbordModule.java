/*
 * Renders a home dashboard from the first row of the local home table: a title with its colour, a
 * background image, a text panel colour and up to four configurable buttons. Any button can open a
 * URL in a web-view detail fragment. performOncreate drives the whole screen. When the table is
 * empty it starts a web-service request that stores the reply through the same HomeDB object, and
 * the resp callback then re-runs performOncreate on success so the stored row is rendered. Colours
 * arrive as "r,g,b" strings and are converted by GetColor.
 */
package com.ElneZa.MemberSuite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.HomeDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DashbordModule extends MainFragment {
    /**
     * Glide manager created in onCreateView and used by SetImage to load the background image.
     */
    private RequestManager imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container supplies no layout params and full-size
        // params are attached explicitly.
        View view = inflater.inflate(R.layout.dashbord_module, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        super.onCreateView(inflater, container, savedInstanceState);
        // Glide.with(this) ties image requests to this fragment's lifecycle.
        imageLoader = Glide.with(this);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content is built only after the view exists, because every Set* method looks up child
        // views through getView().
        performOncreate();
    }

    /**
     * Set once the home web service has answered, whatever the outcome. performOncreate checks it
     * so that an empty answer does not start another request in a loop.
     */
    private boolean WSCalled = false;
    RunnableResponse resp = new RunnableResponse() {

        @Override
        public void run() {
            WSCalled = true;
            // On success the service has stored rows through the HomeDB passed to it, so this
            // second pass reads them from the database.
            if (isSuccess)
                performOncreate();

        }
    };

    /**
     * Shows TITLE only when it has a value. TITLE_COLOR overrides the brand colour, and the text
     * size is 28sp on tablets and 20sp on phones.
     */
    void SetTitle(Cursor cr) {
        if (CommonFunctions.HasValue(MainDB.getString(cr, "TITLE"))) {
            TextView txt = (TextView) getView().findViewById(R.id.txtHomeTitle);
            txt.setText(MainDB.getString(cr, "TITLE"));
            if (CommonFunctions.HasValue(MainDB.getString(cr, "TITLE_COLOR")))
                txt.setTextColor(GetColor(MainDB.getString(cr,
                        "TITLE_COLOR")));
            else
                setTextColor(txt, R.color.brandColor);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 28 : 20);
        }
    }

    void SetImage(Cursor cr) {
        if (CommonFunctions.HasValue(MainDB.getString(cr,
                "BCKGRND_IMAGE"))) {
            imageLoader.load(MainDB.getString(cr,
                            "BCKGRND_IMAGE"))
                    .into(((ImageView) getView().findViewById(R.id.imgImage)));
        }
    }

    /**
     * Colours the text panel from HOME_TEXT_BGCOLOR. Without a value, the default 0 is a fully
     * transparent colour int.
     */
    void SetHomeText(Cursor cr) {
        SetBGColor(getView().findViewById(R.id.LLTextBG),
                "HOME_TEXT_BGCOLOR", cr, 0);
    }

    /**
     * Defaultcolor is a colour resource id handed to the inherited setTextColor, unlike
     * SetBGColor, whose default is a raw colour int.
     */
    void SetTextColor(TextView txt, String Column, Cursor cr, int Defaultcolor) {
        if (CommonFunctions.HasValue(MainDB.getString(cr, Column)))
            txt.setTextColor(GetColor(MainDB.getString(cr, Column)));
        else
            setTextColor(txt, Defaultcolor);
    }

    /**
     * Uses the parsed colour from Column, or else the raw colour int given. An unparsable value
     * yields GetColor's 0, which is transparent.
     */
    void SetBGColor(View txt, String Column, Cursor cr, int Defaultcolor) {
        if (CommonFunctions.HasValue(MainDB.getString(cr, Column)))
            txt.setBackgroundColor(GetColor(MainDB.getString(cr, Column)));
        else
            txt.setBackgroundColor(Defaultcolor);
    }

    /**
     * The main button is shown only when MB_ENABLED has a value, is true, and MB_TEXT is
     * non-empty; otherwise its visibility is left as the layout set it. A click listener is
     * attached only when MB_URL is present, with the URL kept in the view tag and the button label
     * used as the detail header.
     */
    void SetMainButton(Cursor cr) {
        if (CommonFunctions.HasValue(MainDB.getString(cr, "MB_ENABLED"))) {
            boolean isVisible = MainDB.getBoolean(cr, "MB_ENABLED");
            if (isVisible)
                isVisible = CommonFunctions.HasValue(MainDB.getString(cr,
                        "MB_TEXT"));
            if (isVisible) {
                Button btn = (Button) getView().findViewById(R.id.MainButton);
                btn.setText(MainDB.getString(cr, "MB_TEXT"));
                btn.setVisibility(View.VISIBLE);
                SetTextColor(btn, "MB_TEXT_COLOR", cr, R.color.brandColor);
                SetBGColor(btn, "MB_COLOR", cr, getContext()
                        .getResources().getColor(R.color.brandColor));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 25 : 17);
                if (CommonFunctions.HasValue(MainDB.getString(cr,
                        "MB_URL"))) {
                    btn.setTag(MainDB.getString(cr, "MB_URL"));
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ShowDetail(v.getTag().toString(), ((Button) v)
                                    .getText().toString());

                        }
                    });
                }
            }
        }
    }

    /**
     * Opens URL in a ShowWebViewActivity fragment titled Header. On phones it first stops the
     * advert and clears the showAdds preference. The share icon is hidden while the detail is
     * shown, and ShowButtons restores both.
     */
    void ShowDetail(String URL, String Header) {
        ShowWebViewActivity fragment = new ShowWebViewActivity().newInstance(
                URL, Header);
        if (!isTablet) {
            stopAdd();

            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);
        LoadDetailFragment(fragment);
    }

    /**
     * Reverses ShowDetail by making the share icon visible again. On phones it also clears the
     * activity's StopAdd flag and restarts the advert flipper before the base behaviour runs.
     */
    @Override
    public void ShowButtons() {
        getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
        if (!isTablet) {
            ((HomeScreen) getActivity()).StopAdd = false;
            AppAdvertisement.GetInstance().startFlipping();
        }
        super.ShowButtons();
    }

    /**
     * Lays out UDB1 to UDB4 in one or two rows. UDB1 and UDB2 go into LLButtons whenever they are
     * visible, and where UDB3 and UDB4 go depends on the total visible count. Example: with all
     * four visible the count is 4, so UDB3 and UDB4 move to LLButtons2 for a 2+2 grid; with UDB1,
     * UDB3 and UDB4 visible the count is 3 and all three share the first row.
     */
    void SetButtons(Cursor cr) {
        LinearLayout ll = (LinearLayout) getView()
                .findViewById(R.id.LLButtons);
        // A right padding of 10dp balances the 10dp left margin that GetButton gives each button.
        ll.setPadding(0, 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        int Visiblecount = 0;
        if (isbuttonVisible("UDB1", cr)) {
            ll.addView(GetButton("UDB1", cr));
            Visiblecount++;
        }
        if (isbuttonVisible("UDB2", cr)) {
            ll.addView(GetButton("UDB2", cr));
            Visiblecount++;
        }
        if (isbuttonVisible("UDB3", cr))
            Visiblecount++;
        if (isbuttonVisible("UDB4", cr))
            Visiblecount++;
        if (Visiblecount > 2) {
            if (Visiblecount == 3) {
                if (isbuttonVisible("UDB3", cr))
                    ll.addView(GetButton("UDB3", cr));
                if (isbuttonVisible("UDB4", cr))
                    ll.addView(GetButton("UDB4", cr));
            } else {
                LinearLayout tempLL = (LinearLayout) getView()
                        .findViewById(R.id.LLButtons2);
                tempLL.setPadding(0, 0,
                        CommonFunctions.convertDpToPixel(10, getContext()), 0);
                tempLL.addView(GetButton("UDB3", cr));
                tempLL.addView(GetButton("UDB4", cr));
            }
        } else {
            if (isbuttonVisible("UDB3", cr))
                ll.addView(GetButton("UDB3", cr));
            if (isbuttonVisible("UDB4", cr))
                ll.addView(GetButton("UDB4", cr));
        }
    }

    /**
     * A button counts as visible only if its _ENABLED flag is true and its _TEXT column is
     * non-empty, so an enabled button with no label stays hidden.
     */
    boolean isbuttonVisible(String Prefix, Cursor cr) {
        boolean isVisible = MainDB.getBoolean(cr, Prefix + "_ENABLED");
        if (isVisible) {
            isVisible = CommonFunctions.HasValue(MainDB.getString(cr, Prefix
                    + "_TEXT"));
        }
        return isVisible;
    }

    /**
     * Builds one weighted button: weight 1.0 with MATCH_PARENT width splits the row evenly among
     * however many buttons are added. A _COLOR value gives a filled shape with a 2px white border;
     * otherwise the brand colour resource becomes a plain background.
     */
    View GetButton(String Prefix, Cursor cr) {
        TextView button = CommonFunctions.getCoustomTextviewbold(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        int margin = CommonFunctions.convertDpToPixel(10, getContext());
        param.setMargins(margin, 0, 0, 0);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(param);
        button.setGravity(Gravity.CENTER);
        button.setText(MainDB.getString(cr, Prefix + "_TEXT"));
        SetTextColor(button, Prefix + "_TEXT_COLOR", cr, R.color.brandColor);
        if (CommonFunctions.HasValue(MainDB.getString(cr, Prefix + "_COLOR"))) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(GetColor(MainDB.getString(cr, Prefix + "_COLOR")));
            shape.setStroke(2, Color.WHITE);
            button.setBackground(shape);
        } else
            setBackgroundColor(button, R.color.brandColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 20 : 14);
        // Without a _URL the button is still shown but does nothing when tapped.
        if (CommonFunctions.HasValue(MainDB.getString(cr, Prefix + "_URL"))) {
            button.setTag(MainDB.getString(cr, Prefix + "_URL"));
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShowDetail(v.getTag().toString(), ((TextView) v).getText()
                            .toString());

                }
            });
        }
        return button;

    }

    /**
     * Reads the home row and, when there is one, populates every section, then releases the cursor
     * and closes the database. With no rows and no earlier service reply, it flags the HomeDB with
     * DeleteAllBeforeInsert and posts to the GetHome endpoint with that HomeDB attached and resp
     * as the callback. The share listener is attached again on every call.
     */
    @Override
    public void performOncreate() {
        getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
        HomeDB db = new HomeDB(getContext());
        Cursor cr = db.Fetch();
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            SetTitle(cr);
            SetImage(cr);
            SetHomeText(cr);
            SetButtons(cr);
            db.cursorDeactivate(cr);
            db.close();
        } else if (!WSCalled) {
            db.DeleteAllBeforeInsert = true;
            new WSResponce(Constants.WSUrl + getResourceString(R.string.GetHome), "", null,
                    null, resp, WSResponce.METHOD_POST, getContext()).SetdatabaseObj(db).Start();
        }
        getActivity().findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                share();

            }
        });
    }

    /**
     * Parses a comma-separated decimal "r,g,b" string into an opaque colour. For example, "255,
     * 128, 0" is trimmed part by part and gives Color.rgb(255, 128, 0). Any failure, such as null
     * input, fewer than three parts or a non-number, returns 0.
     */
    int GetColor(String ColorCode) {
        try {
            String[] temp = ColorCode.split(",");
            return Color.rgb(Integer.parseInt(temp[0].trim()),
                    Integer.parseInt(temp[1].trim()), Integer.parseInt(temp[2].trim()));
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Sends the share message as plain text through the system chooser. The subject fills
     * {APP_NAME} from the app_name resource, and the body fills {ORG_NAME} and {URL} from the
     * organisation values. The share is also reported through trackAppShare.
     */
    public void share() {
        CharSequence[] items = new String[]{
                getMessage(getContext(), "APP_Facebook"),
                getMessage(getContext(), "APP_Twitter"),
                getMessage(getContext(), "APP_Email")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Share on");
        // Item indexes follow the items array: 1 opens the Twitter dialog, 2 opens the email
        // chooser, and 0 or any other index does nothing.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        break;
                    case 1:
                        ShareTwitter();
                        break;
                    case 2:
                        ShareEmail();
                        break;
                    default:
                        break;
                }

            }
        });
        builder.create();
        MosaicApplication.getInstance().trackAppShare();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}",
                        getResourceString(R.string.app_name)));
        sharingIntent
                .putExtra(Intent.EXTRA_TEXT, getMessage(
                        getContext(), "ShareAppMessage").replace("{ORG_NAME}",
                        getOrg("ORG_NAME_MASTER")).replace("{URL}",
                        getOrg("APP_SHARE_URL")));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Share on Twitter.
     * <p/>
     */
    void ShareTwitter() {
        try {
            // The filled-in message is URL-encoded into the text query of the tweet intent
            // address, so spaces and symbols survive in the query string.
            new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(getMessage(
                    getContext(), "ShareAppMessage").replace("{ORG_NAME}",
                    getOrg("ORG_NAME_MASTER")).replace("{URL}",
                    getOrg("APP_SHARE_URL")), "UTF-8")).show();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch exists only because encode
            // declares the checked exception.
            e.printStackTrace();
        }
    }

    void ShareEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, "");
        email.putExtra(
                Intent.EXTRA_SUBJECT,
                getMessage(getContext(), "ShareAppsubject").replace(
                        "{APP_NAME}", getResourceString(R.string.app_name)));
        email.putExtra(
                Intent.EXTRA_TEXT,
                getMessage(getContext(), "ShareAppMessage").replace(
                        "{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace(
                        "{URL}", getOrg("APP_SHARE_URL")));
        startActivity(Intent.createChooser(email, "Send mail..."));
    }

}
