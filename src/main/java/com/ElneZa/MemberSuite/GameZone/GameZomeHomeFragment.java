/*
 * Shows a game dashboard of five cards and an optional help icon, and hides the home header while
 * it is on screen. onViewCreated loads the game record into the cursor `c` by game id, labels the
 * cards from message keys and wires their taps to onClick. onClick then opens detail views
 * (MyBoard, Rules, LeaderBoard, QuizHome) or the QR scanner, asking for login first for My Board
 * and QR Zone. It reads `c` again to block QR and Quiz for a past game. Back, login, logout and
 * activity results go to the open `detail` first, and analytics rows are written on creation, on
 * return and before a scan.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

public class GameZomeHomeFragment extends BaseEventDetailFragment implements View.OnClickListener {

    TextViewPlus txt_Title;
    TextViewPlus txtHeader, txt_game, txt_myBoard, txt_Rules, txt_leaderboard, txt_QrZone, txt_quiz;
    /**
     * Kept open after onViewCreated so that onClick can read IS_PAST when a QR or Quiz card is
     * tapped, without querying the game again.
     */
    protected Cursor c;
    ImageView img_help;
    /**
     * Set only when the game's HELP_URL has a value, and only then does img_help get a listener,
     * so the img_help branch in onClick never sees this null.
     */
    String strHelp;
    /**
     * Set to true each time a detail view or the scanner is opened; nothing in this class sets it
     * back to false.
     */
    public boolean inDetail = false;
    MaterialCardView card_myBoard, card_rules, card_Leaderboard, card_QRZone, card_Quiz;
    TextViewPlus txt_myBoard_subTitle, txt_SubRules, txt_SubLeaderboard, txt_SubQrZone, txt_subQuiz;
    MaterialCardView card;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ads are switched off and font resizing is turned off before super.onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        // Ads are forced off again each time the event buttons are toggled, before the base logic
        // runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();
    }

    /**
     * Left empty so the base hook does no work for this screen.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation logs a screen view and writes a GAME ZONE analytics row.
        trackView("Event-Game Dashboard - " + GetEventCode());
        updateAnalytics();
        // With a null root, the layout params in the XML root are dropped, so the next line sets
        // match-parent params by hand.
        View view = inflater.inflate(R.layout.fragment_game_home, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The home header stays hidden while this dashboard is shown; onTabFragmentDismissed makes
        // it visible again.
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
        }


        // The base view is built for its side effects only; this fragment's own inflated view is
        // what gets returned.
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MainDB.getString and getBoolean read HELP_URL, DISPLAY_QUIZ and IS_PAST from this cursor
        // here and in onClick.
        c = new GameDB((getContext())).GetGame(GetGameID());
        txt_Title = view.findViewById(R.id.txt_Title);
        // Every label in this method gets the same "donotchangefont" tag.
        txt_Title.setTag("donotchangefont");
        String str = getMessage(getContext(), "APP_Gamezone");
        txt_Title.setText(str);
        txt_Title.setVisibility(View.VISIBLE);

        txt_game = view.findViewById(R.id.txt_game);
        txt_game.setTag("donotchangefont");

        txt_myBoard = view.findViewById(R.id.txt_myBoard);
        txt_myBoard.setText(getMessage(getContext(), "APP_Myboard"));
        txt_myBoard.setTag("donotchangefont");

        txt_myBoard_subTitle = view.findViewById(R.id.txt_myBoard_subTitle);
        txt_myBoard_subTitle.setTag("donotchangefont");

        txt_Rules = view.findViewById(R.id.txt_Rules);
        txt_Rules.setText(getMessage(getContext(), "APP_Rules"));
        txt_Rules.setTag("donotchangefont");

        txt_SubRules = view.findViewById(R.id.txt_SubRules);
        txt_SubRules.setTag("donotchangefont");

        txt_leaderboard = view.findViewById(R.id.txt_leaderboard);
        txt_leaderboard.setText(getMessage(getContext(), "APP_Leaderboard"));
        txt_leaderboard.setTag("donotchangefont");

        txt_SubLeaderboard = view.findViewById(R.id.txt_SubLeaderboard);
        txt_SubLeaderboard.setTag("donotchangefont");

        txt_QrZone = view.findViewById(R.id.txt_QrZone);
        txt_QrZone.setText(getMessage(getContext(), "APP_QrZone"));
        txt_QrZone.setTag("donotchangefont");

        txt_SubQrZone = view.findViewById(R.id.txt_SubQrZone);
        txt_SubQrZone.setTag("donotchangefont");

        txt_quiz = view.findViewById(R.id.txt_quiz);
        txt_quiz.setText(getMessage(getContext(), "APP_Quiz"));
        txt_quiz.setTag("donotchangefont");

        txt_subQuiz = view.findViewById(R.id.txt_subQuiz);
        txt_subQuiz.setTag("donotchangefont");

        // The subtitle views get their text here, each from its own message key.
        txt_myBoard_subTitle = view.findViewById(R.id.txt_myBoard_subTitle);
        txt_myBoard_subTitle.setText(getMessage(getContext(), "APP_Myboard_Subtitle"));
        txt_myBoard_subTitle.setTag("donotchangefont");

        txt_SubRules = view.findViewById(R.id.txt_SubRules);
        txt_SubRules.setText(getMessage(getContext(), "APP_Rules_Subtitle"));
        txt_SubRules.setTag("donotchangefont");

        txt_SubQrZone = view.findViewById(R.id.txt_SubQrZone);
        txt_SubQrZone.setText(getMessage(getContext(), "APP_QrZone_Subtitle"));
        txt_SubQrZone.setTag("donotchangefont");

        txt_SubLeaderboard = view.findViewById(R.id.txt_SubLeaderboard);
        txt_SubLeaderboard.setText(getMessage(getContext(), "APP_Leaderboard_Subtitle"));
        txt_SubLeaderboard.setTag("donotchangefont");

        txt_subQuiz = view.findViewById(R.id.txt_subQuiz);
        txt_subQuiz.setText(getMessage(getContext(), "APP_Quiz_Subtitle"));
        txt_subQuiz.setTag("donotchangefont");

        // When HELP_URL is empty the icon keeps the visibility set in the layout and gets no click
        // listener.
        img_help = ((ImageView) view.findViewById(R.id.img_help));
        if (CommonFunctions.HasValue(MainDB.getString(c, "HELP_URL"))) {
            strHelp = MainDB.getString(c, "HELP_URL");
            img_help.setVisibility(View.VISIBLE);
            img_help.setOnClickListener(this);
        }

        ImageView backImg = ((ImageView) view.findViewById(R.id.img_back));
        // The back arrow is drawn white, and a tap on it runs onBackPressed.
        backImg.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.white)));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the top corners are rounded, at 30dp converted to pixels; the bottom corners are
        // set to size 0 so they stay square.
        card = (MaterialCardView) view.findViewById(R.id.card);
        card.setShapeAppearanceModel(card.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());

        card_myBoard = view.findViewById(R.id.card_myBoard);
        card_rules = view.findViewById(R.id.card_rules);
        card_QRZone = view.findViewById(R.id.card_QRZone);
        card_Leaderboard = view.findViewById(R.id.card_Leaderboard);
        card_Quiz = view.findViewById(R.id.card_Quiz);
        // The quiz card is the only card whose visibility follows the game data; GONE also frees
        // the space it would take.
        card_Quiz.setVisibility(MainDB.getBoolean(c, "DISPLAY_QUIZ") ? View.VISIBLE : View.GONE);

        card_myBoard.setOnClickListener(this);
        card_rules.setOnClickListener(this);
        card_QRZone.setOnClickListener(this);
        card_Leaderboard.setOnClickListener(this);
        card_Quiz.setOnClickListener(this);

    }

    /**
     * The open detail view gets the first chance to handle back. If it returns false, the base
     * fragment handles back instead. If it returns true, that true is returned and the base is
     * never asked.
     */
    @Override
    public boolean performBack() {
        if (detail != null) {
            boolean performBack = detail.performBack();
            return !performBack ? super.performBack() : performBack;
        } else {
            return super.performBack();
        }

    }

    /**
     * Results other than a QR scan go to the detail view. Only Login and Logout results reach the
     * base class, so a ScanQR result goes to neither.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Constants.ScanQR) {
            if (detail != null) {
                detail.onActivityResult(requestCode, resultCode, data);
            }

        }
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The detail view is told about the login before the base class.
     */
    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        }
        super.PerformLogin();
    }

    /**
     * The order is: the detail view is told about the logout, then this screen backs out, then the
     * base logout runs.
     */
    @Override
    public void PerformLogout() {
        if (detail != null) {
            detail.PerformLogout();
        }
        performBack();
        super.PerformLogout();
    }

    /**
     * My Board and QR Zone need a user id. QR Zone and Quiz are refused for a past game. Rules and
     * Leaderboard always open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_myBoard:
                // With no user id, only the login activity starts and no detail opens; after
                // logging in the user has to tap the card again.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    ShowDetailView(new MyBoard(), "");
                    inDetail = true;
                }

                break;
            case R.id.card_rules:
                ShowDetailView(new Rules(), "");
                inDetail = true;
                break;
            case R.id.card_QRZone:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else if (MainDB.getBoolean(c, "IS_PAST")) {
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(getContext(), null, getMessage(getContext(), "APP_QRScan_NoAccess"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    // The QR SCAN analytics row is written before the scanner activity starts.
                    updateQR_ScanAnalytics();
                    openQRCodeScanActivity();
                    inDetail = true;
                }

                break;
            case R.id.card_Leaderboard:
                ShowDetailView(new LeaderBoard(), "");
                inDetail = true;
                break;
            case R.id.card_Quiz:
                // Quiz checks only IS_PAST; unlike QR Zone, it does not require a login.
                if (MainDB.getBoolean(c, "IS_PAST")) {
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(getContext(), null, getMessage(getContext(), "APP_Quiz_NoAccess"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    ShowDetailView(new QuizHome(), "");
                    inDetail = true;
                }

                break;
            case R.id.img_help:
                // strHelp is opened in the web view with the Details message as its title.
                openURLInWebView(strHelp, getMessage(getContext(), "APP_Details"));
                break;
        }
    }


    /**
     * On return by BACK, a user with no id is sent back out, which covers a logout made inside a
     * detail view. Otherwise a fresh GAME ZONE analytics row is written. In both cases the header
     * is recolored and the home header is hidden again.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        if (presentReason == TabStacker.PresentReason.BACK) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                performBack();
            }else {
                updateAnalytics();
            }

            if (getContext() != null) {
                // The header in the hosting context is painted in the brand color.
                getContext().findViewById(R.id.LLHeader).setBackgroundColor(brandcolor);
            }
            if (getHomeInstance() != null) {
                getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
            }
        }
        // Shown again after a tab switch: hidden again, as on the way back.
        if (presentReason == TabStacker.PresentReason.RESTORING_STACK && getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
    }

    /**
     * Leaving view (covered, popped, another tab shown): the home header, hidden only while this
     * dashboard is shown, shows again.
     */
    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        // The base dismissal logic runs before the home header is shown again.
        super.onTabFragmentDismissed(reason);
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
    }

    /**
     * For request code 2, the scanner opens only when the first result is granted; an empty result
     * array, as for a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openQRCodeScanActivity();

                }
                break;

            }

        }
    }

    /**
     * Writes one GAME ZONE click row with the event code, the current GMT time in the pattern
     * yyyy-MM-dd'T'HH:mm:ss, and the selected source, or an empty string when it has no value. The
     * database is closed right after the insert.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "GAME ZONE", GetEventCode(),
                "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions
                        .HasValue(com.ElneZa.MemberSuite.utility.Constants.selected_source) ? com.ElneZa.MemberSuite.utility.Constants.selected_source : "",
                "", "", "GAME ZONE");
        analyticsDB.close();
    }

    /**
     * Writes the same row as updateAnalytics, except that the last field is "QR SCAN" instead of
     * "GAME ZONE".
     */
    private void updateQR_ScanAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "GAME ZONE", GetEventCode(),
                "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions
                        .HasValue(com.ElneZa.MemberSuite.utility.Constants.selected_source) ? com.ElneZa.MemberSuite.utility.Constants.selected_source : "",
                "", "", "QR SCAN");
        analyticsDB.close();
    }


}
