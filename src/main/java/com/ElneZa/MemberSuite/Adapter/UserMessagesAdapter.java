/*
 * Binds rows of a chat-message cursor to chat_item views. Messages whose SENDERID differs from the
 * current user go on the right with one bubble style, and the user's own go on the left with
 * another. A row whose MESSAGE_TYPE is CONNECTED shows its MESSAGE in the notice panel instead of
 * a bubble. A date header appears only on the first row of a run sharing the same HEADER value,
 * found by peeking at the previous cursor row. newView inflates the row, and bindView refills it
 * on every reuse.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.Date;

public class UserMessagesAdapter extends CursorAdapter {
    public static int Headetinterval = 10 * 60 * 1000;// 10 minutes
    String CurrentUser;
    Activity activity;

    /**
     * The context is cast to Activity and later used for the layout inflater, so a non-Activity
     * context fails here. The false flag turns off automatic requery.
     */
    public UserMessagesAdapter(Context context, Cursor c, String CurrentUser) {
        super(context, c, false);
        this.CurrentUser = CurrentUser;
        activity = (Activity) context;
    }

    @Override
    public void bindView(View itemView, Context context, Cursor cursor) {
        LinearLayout LLChatMessage = (LinearLayout) itemView.findViewById(R.id.LLChatMessage);
        TextView txtChatMessage = (TextView) itemView.findViewById(R.id.txtChatMessage);
        View LLDateHeader = itemView.findViewById(R.id.LLDateHeader);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) LLChatMessage.getLayoutParams();

        // The comparison ignores case, so a sender id differing from CurrentUser only in letter
        // case still counts as the current user.
        if (!MainDB.getString(cursor, "SENDERID").equalsIgnoreCase(CurrentUser)) {
            params.gravity = Gravity.RIGHT;
            LinearLayout LLChatMessageStyle = itemView.findViewById(R.id.LLChatMessage);
            LLChatMessageStyle.setBackgroundResource(R.drawable.our_bubble);
            txtChatMessage.setTextColor(mContext.getResources().getColor(R.color.chat_msgcolor));
        } else {
            params.gravity = Gravity.LEFT;
            LinearLayout LLChatMessageStyle = itemView.findViewById(R.id.LLChatMessage);
            LLChatMessageStyle.setBackgroundResource(R.drawable.their_bubble);
            txtChatMessage.setTextColor(mContext.getResources().getColor(R.color.textColor));
        }

        LLChatMessage.setLayoutParams(params);

        // Rows are recycled, so the notice panel is hidden and the bubble shown again first.
        // Otherwise a row that once held a CONNECTED notice would keep its bubble hidden.
        itemView.findViewById(R.id.appError).setVisibility(View.GONE);
        LLChatMessage.setVisibility(View.VISIBLE);

        TextView txtDate = (TextView) itemView.findViewById(R.id.txtDate);


        // HasValue keeps a null or empty MESSAGE_TYPE from reaching equalsIgnoreCase.
        if (CommonFunctions.HasValue(MainDB.getString(cursor, "MESSAGE_TYPE")) && MainDB.getString(cursor, "MESSAGE_TYPE").equalsIgnoreCase("CONNECTED")) {
            LinearLayout LLChatMessageStyle = itemView.findViewById(R.id.LLChatMessage);
            AppErrorUtility.showErrorScreen(itemView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, MainDB.getString(cursor, "MESSAGE"));
            LLChatMessageStyle.setVisibility(View.GONE);
        } else {
            String Message = MainDB.getString(cursor, "MESSAGE");
            // Encrypted text is Base64-decoded first and unescaped after. Plain text is only
            // unescaped.
            txtChatMessage.setText(CommonFunctions.unescapeString(MainDB.getBoolean(cursor, "IS_ENCRYPTED") ? CommonFunctions.convertBase64ToString(Message) : Message));
        }

        String HEADER = MainDB.getString(cursor, "HEADER");
        java.util.Date HEADER_DATE = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", HEADER);

        boolean isNewHeader = true;
        // Show the date header only when it differs from the previous message's header
        if (cursor.getPosition() > 0) {
            // The cursor steps back and then forward again so the rest of the bind reads the row
            // being bound. Example: HEADER values A, A, B show headers at positions 0 and 2 only.
            cursor.moveToPrevious();
            String rowdate = MainDB.getString(cursor, "HEADER");
            cursor.moveToNext();
            isNewHeader = !rowdate.equalsIgnoreCase(HEADER);
        }


        if (isNewHeader)
            LLDateHeader.setVisibility(View.VISIBLE);
        else
            LLDateHeader.setVisibility(View.GONE);


        // HEADER is parsed as yyyy-MM-dd HH:mm:ss and shown with the app's date format and hour
        // format joined by one space.
        String datetime = CommonFunctions.getLocalDate(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), HEADER_DATE);
        txtDate.setText(datetime);

        txtChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        // The date header text is two sp larger than the message text.
        txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater.inflate(R.layout.chat_item, null);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
