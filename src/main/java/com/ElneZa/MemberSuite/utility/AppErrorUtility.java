/*
 * Shows a shared error or empty-state view. The message comes from a resource key, the icon is
 * tinted with the brand color, and an image is chosen for the situation. showErrorScreen lets the
 * message text and the network state override the image picked from the Error value.
 * showErrorScreenWithoutChange always uses the Error value's image together with the resolved
 * message.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.ElneZa.MemberSuite.R;

public class AppErrorUtility {
    public enum Error {
        NO_NETWORK,
        NO_DATA,
        NO_PHOTO,
        NO_LIVE_SESSION,
        NO_DOCUMENT,
        NO_LOCATION,
        NO_SEARCH,
        SOMETHING_WENT_WRONG,
        ACCESS_DENIED,
    }

    /**
     * Checks run in a fixed order and the first match wins: a no-result message, then no network,
     * then a session or login message, then the Error value. A null view is ignored.
     */
    public static void showErrorScreen(View errorView, Error error, String resResult) {
        if (errorView == null) {
            return;
        }
        String msg;
        msg = CommonActivity.getMessage(errorView.getContext(), resResult);
        errorView.setVisibility(View.VISIBLE);
        ImageView imgError = errorView.findViewById(R.id.imgError);
        TextView txtEmptyData = errorView.findViewById(R.id.txtNoResult);
        txtEmptyData.setText(msg);
        txtEmptyData.setTextSize(20f);
        ImageViewCompat.setImageTintList(imgError, ColorStateList.valueOf(MainFragment.brandcolor));
        // Matches either the exact localized no-result text or the English phrase, ignoring case
        // for the phrase.
        if (msg.equals(CommonActivity.getMessage(errorView.getContext(), "APP_No_Result")) || msg.toLowerCase().contains("no results found...")) {
            imgError.setImageResource(R.drawable.ic_empty_no_search_result);
            txtEmptyData.setText(msg);
            return;
        }

        // When offline, the message is replaced by the internetUnavailable text, whatever key was
        // passed.
        if (!CommonFunctions.checkNetworkRechability(errorView.getContext())) {
            imgError.setImageResource(R.drawable.ic_something_went_wrong);
            txtEmptyData.setText(CommonActivity.getMessage(errorView.getContext(), "internetUnavailable"));
            return;
        }

        // Any message that mentions the not-registered-in-session text, "logged" or "login" gets
        // the generic error icon. For example, a login-required message is not shown with a
        // no-data picture.
        if (msg.toLowerCase().contains(CommonActivity.getMessage(errorView.getContext(), "NotRegInSession").toLowerCase())
                || msg.toLowerCase().contains("logged") || msg.toLowerCase().contains("login")) {

            imgError.setImageResource(R.drawable.ic_empty_error);
            txtEmptyData.setText(msg);
            return;
        }
        showEmptyStateImage(error, imgError);
    }

    /**
     * Maps each Error value to its drawable. NO_NETWORK uses the generic error icon rather than
     * the image that showErrorScreen uses when offline.
     */
    public static void showEmptyStateImage(Error err, ImageView imgError) {
        switch (err) {
            case NO_NETWORK:
                imgError.setImageResource(R.drawable.ic_empty_error);
                break;
            case NO_DATA:
                imgError.setImageResource(R.drawable.ic_no_data_found);
                break;
            case NO_PHOTO:
                imgError.setImageResource(R.drawable.ic_empty_no_post);
                break;
            case NO_LIVE_SESSION:
                imgError.setImageResource(R.drawable.ic_no_live_session);
                break;
            case NO_DOCUMENT:
                imgError.setImageResource(R.drawable.ic_empty_no_documents);
                break;
            case NO_LOCATION:
                imgError.setImageResource(R.drawable.ic_empty_no_gps);
                break;
            case NO_SEARCH:
                imgError.setImageResource(R.drawable.ic_empty_no_search_result);
                break;
            case SOMETHING_WENT_WRONG:
                imgError.setImageResource(R.drawable.ic_something_went_wrong);
                break;
            case ACCESS_DENIED:
                imgError.setImageResource(R.drawable.ic_empty_access_denied);
                break;
        }
    }



    /**
     * Same setup as showErrorScreen, but it skips the text and connectivity checks, so the
     * caller's Error value alone picks the image.
     */
    public static void showErrorScreenWithoutChange(View errorView, Error error, String resResult) {
        if (errorView == null) {
            return;
        }
        String msg;
        msg = CommonActivity.getMessage(errorView.getContext(), resResult);
        errorView.setVisibility(View.VISIBLE);
        ImageView imgError = errorView.findViewById(R.id.imgError);
        TextView txtEmptyData = errorView.findViewById(R.id.txtNoResult);
        txtEmptyData.setText(msg);
        txtEmptyData.setTextSize(20f);
        ImageViewCompat.setImageTintList(imgError, ColorStateList.valueOf(MainFragment.brandcolor));

        showEmptyStateImage(error, imgError);
    }
}
