/*
 * Shows a long toast whose custom view fills the screen, using the success or the error layout
 * with the message written into its txt_title view; the two methods differ only in the layout they
 * inflate.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ElneZa.MemberSuite.R;

public class CustomToast {


    public void showToast(Context con, String strMessage){

        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        LayoutInflater inflater = ((Activity)con).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success,null);

        TextViewPlus txtTitle = (TextViewPlus) layout.findViewById(R.id.txt_title);
        txtTitle.setText(strMessage);

        Toast toast = new Toast(con);
        toast.setDuration(Toast.LENGTH_LONG);
        // Gravity.FILL with zero offsets stretches the toast over the whole window.
        toast.setGravity(Gravity.FILL,0,0);

        toast.setView(layout);
        toast.show();

    }

    public  void showErrorToast(Context con, String strMessage){

        LayoutInflater inflater = ((Activity)con).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_error,null);

        TextViewPlus txtTitle = (TextViewPlus) layout.findViewById(R.id.txt_title);
        txtTitle.setText(strMessage);

        Toast toast = new Toast(con);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL,0,0);

        toast.setView(layout);
        toast.show();

    }
}
