/*
 * Shows a game dashboard of five text tiles and a help text. Each tile opens a detail view:
 * QrCode, QuizHome, Rules, LeaderBoard or MyBoard. onViewCreated reads the game record once to
 * decide which tiles show and to set the help link, then releases the cursor. The QR and My Board
 * tiles ask for login when there is no user id. Back, login, logout and activity results go to the
 * open `detail` first, and ShowButtons adds a back button under the conditions it checks.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class GameZoneHome extends MainFragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Set to true each time a detail view opens; nothing in this class sets it back to false.
     */
    public boolean inDetail = false;
    /**
     * Set to true only when the game has a HELP_URL; nothing in this class reads it.
     */
    public boolean isFaqVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ads are switched off and font resizing is turned off before super.onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView("Event-Game Dashboard - " + GetEventCode());
        // With a null root, the layout params in the XML root are dropped, so the next line sets
        // match-parent params by hand.
        View view = inflater.inflate(R.layout.game_home, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ShowButtons here is the override below, so the back-button check runs as soon as the
        // view is ready.
        setHeader(Header);
        ShowButtons();
        final TextView textHelp = view.findViewById(R.id.txtHelp);

        GameDB gameDB = new GameDB(getContext());
        Cursor cursor = gameDB.GetGame(GetGameID());
        // A null or empty cursor skips this whole block, so tile and help visibility stay as set
        // in the layout.
        if (cursor != null && cursor.moveToFirst()) {
            // INVISIBLE hides a tile but keeps its space, so the other tiles do not move.
            view.findViewById(R.id.txtQr).setVisibility(MainDB.getBoolean(cursor, "DISPLAY_QR") ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.txtRules).setVisibility(MainDB.getBoolean(cursor, "DISPLAY_RULES") ? View.VISIBLE : View.INVISIBLE);
            // The txtMaps tile follows DISPLAY_QUIZ and opens QuizHome in onClick.
            view.findViewById(R.id.txtMaps).setVisibility(MainDB.getBoolean(cursor, "DISPLAY_QUIZ") ? View.VISIBLE : View.INVISIBLE);
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "HELP_URL")) && getContext() != null) {
                // The activity's imgFAQ is hidden, but it still gets the help URL as its tag and a
                // listener that opens that tag.
                getContext().findViewById(R.id.imgFAQ).setVisibility(View.GONE);
                textHelp.setVisibility(View.VISIBLE);
                isFaqVisible = true;
                String helpURL = MainDB.getString(cursor, "HELP_URL");
                // The URL is kept in the view's tag, and the txtHelp branch of onClick reads it
                // back with toString.
                textHelp.setTag(helpURL);
                getContext().findViewById(R.id.imgFAQ).setTag(helpURL);
                getContext().findViewById(R.id.imgFAQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openURLInWebView(view.getTag().toString());
                    }
                });
            } else {
                textHelp.setVisibility(View.GONE);
            }
        }
        // Everything needed from the game record has been read above, so the cursor and database
        // are released here.
        gameDB.cursorDeactivate(cursor);
        gameDB.close();

        GetDrawable(R.drawable.faq, getResources().getColor(R.color.gameHelp));


        final TextView txtMaps = view.findViewById(R.id.txtMaps);
        final TextView txtMyBoard = view.findViewById(R.id.txtMyBoard);
        final TextView txtRules = view.findViewById(R.id.txtRules);
        final TextView txtLeader = view.findViewById(R.id.txtLeader);
        final TextView txtQr = view.findViewById(R.id.txtQr);

        // Tablets get 10sp more than the tablet base size; for example, a base of 14 would give
        // 24sp. Other devices use NormalFontSize. The same size is applied to all six texts.
        float size = isTablet ? Constants.NormalTabletFontSize + 10 : Constants.NormalFontSize;
        textHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtMyBoard.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtRules.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtLeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtMaps.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        txtQr.setText(getMessage(getContext(), "APP_QrZone"));
        txtMaps.setText(getMessage(getContext(), "APP_Quiz"));
        txtRules.setText(getMessage(getContext(), "APP_Rules"));
        txtLeader.setText(getMessage(getContext(), "APP_Leaderboard"));
        txtMyBoard.setText(getMessage(getContext(), "APP_Myboard"));
        textHelp.setText(getMessage(getContext(), "APP_Help_Text"));

        textHelp.setOnClickListener(this);
        txtMyBoard.setOnClickListener(this);
        txtRules.setOnClickListener(this);
        txtLeader.setOnClickListener(this);
        txtQr.setOnClickListener(this);
        txtMaps.setOnClickListener(this);
    }

    /**
     * The open detail view gets the first chance to handle back, and the base fragment handles it
     * only when the detail returns false.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the other dashboard, every result goes both to the detail view and to the base
        // class.
        if (detail != null) {
            detail.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        }
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        if (detail != null) {
            detail.PerformLogout();
        }
        // After the detail view is told about the logout, this screen backs out before the base
        // logout runs.
        performBack();
        super.PerformLogout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press, the view grows to 105% over 100ms; on release, it returns to 100%. Other
        // actions, including cancel, leave the scale as it is. Returning false lets the click
        // still reach onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().setDuration(100);
                v.animate().scaleX(1.05f);
                v.animate().scaleY(1.05f);
                break;
            case MotionEvent.ACTION_UP:
                v.animate().setDuration(100);
                v.animate().scaleX(1f);
                v.animate().scaleY(1f);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // The activity's FAQ icon is hidden again on every tap, before the tap is routed.
        if (getContext() != null) {
            getContext().findViewById(R.id.imgFAQ).setVisibility(View.GONE);
        }
        switch (v.getId()) {
            case R.id.txtQr:

                // Without a user id, only login starts. With one, the QrCode detail view opens
                // inside the app rather than an external scanner.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    ShowDetailView(new QrCode(), "");
                    inDetail = true;
                }

                break;
            // The quiz tile opens QuizHome with no login or past-game check.
            case R.id.txtMaps:
                ShowDetailView(new QuizHome(), "");
                inDetail = true;
                break;
            case R.id.txtRules:
                ShowDetailView(new Rules(), "");
                inDetail = true;
                break;
            case R.id.txtLeader:
                ShowDetailView(new LeaderBoard(), "");
                inDetail = true;
                break;
            case R.id.txtMyBoard:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    ShowDetailView(new MyBoard(), "");
                    inDetail = true;
                }

                break;
            case R.id.txtHelp:
                // The tag is only set when HELP_URL had a value; otherwise txtHelp is GONE and
                // cannot be tapped.
                openURLInWebView(v.getTag().toString());
                break;
        }
    }

    @Override
    public void ShowButtons() {
        GameDB gameDB = new GameDB(getContext());
        // && binds tighter than ||, so the test reads: count > 1 || (module != 26 && context !=
        // null). For example, one game with module 26 gives no extra back button, while two games
        // give one whatever the context.
        if (gameDB.GetCount() > 1 || BaseActivity.CurrentModule != 26 && getContext() != null) {
            ShowBackButtonInBoth();
        }
        gameDB.close();

        // The base buttons are set up after the extra back button is decided.
        super.ShowButtons();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // On return by BACK, a user with no id is sent back out, which covers a logout made inside
        // a detail view.
        if (presentReason == TabStacker.PresentReason.BACK) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                performBack();
            }
        }
    }


}
