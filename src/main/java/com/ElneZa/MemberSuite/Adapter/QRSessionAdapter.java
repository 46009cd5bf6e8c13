/*
 * Binds QR session rows from a database Cursor through CursorRecyclerViewAdapter. Each row is
 * converted with QRSessionListDB.cursorToObj and shows the session name and a start to end time
 * range. The constructor turns search off. A row tap passes the bound session to the listener when
 * one was given.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.QRSessionListDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class QRSessionAdapter extends CursorRecyclerViewAdapter {
  ItemClickListener itemClickListener;
  public QRSessionAdapter(Context context, Cursor cursor, ItemClickListener clickListener) {
    super(context, cursor);
    itemClickListener =clickListener;
    setShowSearch(false);
  }
  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
    // The cursor is already positioned on this row's record when passed in.
    QRSessionList session = QRSessionListDB.cursorToObj(cursor);
    QRSessionViewHolder viewHolder = (QRSessionViewHolder) holder;
    viewHolder.txt_session_title.setText(session.NAME);
    // The start shows the app's date format plus a 12-hour time, and the end shows only the time.
    // With a format of dd/MM/yyyy, the start pattern becomes "dd/MM/yyyy hh:mm a".
    String SessionTime= CommonFunctions.convertDateToString(getCurrentDateFormat()+" hh:mm a",session.BEGIN_DATE_TIME)+ " - "+ CommonFunctions.convertDateToString("hh:mm aa",session.END_DATE_TIME);
    viewHolder.txt_session_time.setText(SessionTime);
    // The session is captured per bind, so the recycled view reports the session from its latest
    // bind.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A null listener makes taps do nothing.
        if(itemClickListener!=null){
          itemClickListener.onIemClick(session);
        }
      }
    });
  }

  /**
   * The date part of the start-time pattern, read from AppSharedPref on every bind. It is
   * protected, so subclasses may override it.
   */
  protected String getCurrentDateFormat(){
    return AppSharedPref.getAppDateFormat();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
   return new QRSessionViewHolder(LayoutInflater.from(parent.getContext()).inflate( R.layout.item_qr_session, parent, false));
  }

  public interface ItemClickListener {


    void onIemClick(QRSessionList qrSession);
  }
  /**
   * Holds the two text views looked up once per inflated item_qr_session row.
   */
  public class QRSessionViewHolder extends RecyclerView.ViewHolder {
    protected TextView txt_session_time,txt_session_title;

    public QRSessionViewHolder(View itemView) {
      super(itemView);
      txt_session_title=itemView.findViewById(R.id.txt_session_title);
      txt_session_time=itemView.findViewById(R.id.txt_session_time);
    }
  }
}
