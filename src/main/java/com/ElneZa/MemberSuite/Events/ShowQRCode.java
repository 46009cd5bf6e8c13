/*
 * Shows the user's badge: a name, a city/state line, a user ID and a QR code drawn from stored
 * profile text. onCreate sets Header first, records an analytics row that includes it, then reads
 * QR_TEXT, FULL_NAME, CITY and STATE_PROVINCE through UserInfoParser and fills the labels. When
 * the QR text is non-empty, it is encoded with ZXing's MultiFormatWriter into a BitMatrix and
 * copied pixel by pixel into a bitmap. updateStatusBar offsets the header and root view by the
 * stored status-bar and navigation-bar margins.
 */
package com.ElneZa.MemberSuite.Events;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class ShowQRCode extends BaseActivity {

    /**
     * Must be set before updateAnalytics runs, because it is the last value written into the
     * analytics row.
     */
    private String Header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_card);

        Header = getMessage(ShowQRCode.this, "APP_Badge");

        updateAnalytics();


        if (getActionBar() != null) {
            getActionBar().hide();
        }
        ChangeHeaderColor();
        setHeader(Header);

        TextViewPlus txtHeader = (TextViewPlus) findViewById(R.id.txtHeader);
        txtHeader.setTextSize(18);
        txtHeader.setTag("donotchangefont");


        LinearLayout llBackButton = (LinearLayout) findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        ImageView imgBackArrow = (ImageView) findViewById(R.id.imgBackArrow);
        imgBackArrow.setImageResource(R.drawable.ic_back);
        findViewById(R.id.back).setVisibility(View.GONE);

        llBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The parser is closed after the four reads; only the returned strings are used after this
        // point.
        UserInfoParser parser = new UserInfoParser(ShowQRCode.this);

        String QRCode = parser.getString("QR_TEXT");
        String UserName = parser.getString("FULL_NAME");
        String City = parser.getString("CITY");
        String State = parser.getString("STATE_PROVINCE");
        parser.close();

        TextViewPlus txtUserName = (TextViewPlus) findViewById(R.id.txt_UserName);
        txtUserName.setTag("donotchangefont");
        txtUserName.setText(UserName);

        TextViewPlus txtAddr = (TextViewPlus) findViewById(R.id.txtAddress);

        TextViewPlus txtBadgeNoTitle = (TextViewPlus) findViewById(R.id.txtID);
        txtBadgeNoTitle.setTag("donotchangefont");

        TextViewPlus txtBadgeNo = (TextViewPlus) findViewById(R.id.txt_QR_label);
        txtBadgeNo.setTag("donotchangefont");
        txtBadgeNo.setText(getMessage(ShowQRCode.this, "APP_QRCode_ID") + " ");

        // For example, city "Austin" with state "TX" gives "Austin, TX".
        txtAddr.setText(getAddress(City, State));

        // txtID shows the user ID, while txt_QR_label only carries the caption text followed by a
        // space.
        txtBadgeNoTitle.setText(GetUserID());

        // With empty QR text, the image view keeps whatever the layout gives it.
        if (!QRCode.isEmpty()) {
// ### main generation code ###
            ImageView image = (ImageView) findViewById(R.id.imgQRCode);

            try {
                // The result is "UTF-8" only if some character is above 0xFF; otherwise hints
                // stays null, so ZXing uses its default character set and default quiet-zone
                // margin, because the zero margin is only set together with the character set.
                String charEncoding = guessAppropriateEncoding(QRCode);

                Map<EncodeHintType, Object> hints = null;
                if (charEncoding != null) {
                    hints = new EnumMap<EncodeHintType, Object>(
                            EncodeHintType.class);
                    hints.put(EncodeHintType.CHARACTER_SET, charEncoding);
                    hints.put(EncodeHintType.MARGIN, 0);
                }

                MultiFormatWriter writer = new MultiFormatWriter();
                String finalData = "";
                BitMatrix bm = null;
                try {
                    finalData = new String(QRCode.getBytes("UTF-8"), "UTF-8");

                    // Both branches give 300 dp, so every device gets a square code 300 dp on each
                    // side, converted to pixels.
                    int qrSize = CommonFunctions.convertDpToPixel(CommonFunctions.isTablet(ShowQRCode.this)?300:300,
                            ShowQRCode.this);

                    bm = writer.encode(finalData,
                            BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
                } // try end
                catch (IllegalArgumentException iae) {
                    // Unsupported format
                } // catch end

                int width = bm.getWidth();
                int height = bm.getHeight();
                // The pixels are stored row by row at index y * width + x, so in a 3-wide matrix
                // the module (1,1) lands at index 4. Set modules become black and all others
                // transparent, so the layout's background shows through.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        pixels[offset + x] = bm.get(x, y) ? Color.BLACK
                                : Color.TRANSPARENT;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                // A stride of width matches the row-major layout of the pixels array.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                image.setImageBitmap(bitmap);
            } catch (IOException e) {
            } catch (WriterException e) {
            }
// ### end of main generation code ###
        }
    }

    /**
     * Joins city and state with ", " only when both have a value; with only one of them, that one
     * is returned alone, for example "Austin", and with neither the result is "".
     */
    protected String getAddress(String city, String state) {
        String strAddr = "";
        if (CommonFunctions.HasValue(city)) {
            strAddr = city;
        }

        strAddr = strAddr
                + ((CommonFunctions.HasValue(city) && (CommonFunctions
                .HasValue(state))) ? ", " : "");

        strAddr = strAddr + (!CommonFunctions.HasValue(state) ? "" : state);

        return strAddr;
    }

    /**
     * Moves the header down by the status-bar margin and lifts the root view by the navigation-bar
     * margin; the casts expect headerId to sit in a RelativeLayout and rootView in a FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout HeaderLayout = (RelativeLayout) findViewById(R.id.headerId);
        RelativeLayout.LayoutParams HeaderParams = (RelativeLayout.LayoutParams) HeaderLayout
                .getLayoutParams();
        int statusBarMargin = AppSharedPref.getStatusBarMargin();
        HeaderParams.setMargins(0, statusBarMargin, 0, 0);
        HeaderLayout.setLayoutParams(HeaderParams);

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                rootView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns at the first character outside the 0–255 range; "José" gives null, while any CJK
     * character gives "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Writes one EVENT / CLICK row with the current event code, a GMT timestamp in
     * yyyy-MM-dd'T'HH:mm:ss form, the selected source or "" and Header, then closes the database
     * right away.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDb2 = new AnalyticsDB(ShowQRCode.this);
        analyticsDb2.InsertAnalytics("EVENT", "EVENT DASHBOARD",
                GetEventCode(), "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", Header);
        analyticsDb2.close();
    }
}
