package com.ElneZa.MemberSuite.repositories;

import android.content.Context;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.MosaicAPIService;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.reslib.LoginIdReqBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileResBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a new API token for the signed-in member after a call was refused (401). The token is
 * stored as RES_LIB_TOKEN, which every API call sends, and handed to the listener, which then
 * repeats its pending call.
 */
public class TokenRepository {

    public interface TokenListener {
        void onTokenReceived(String token);

        void onTokenError(ErrorInfo error);
    }

    public void retrieveToken(Context context, final TokenListener listener) {
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<LoginProfileResBean> call = service.getLoginProfile(new LoginIdReqBean(MainDB.GetUserID()));
        call.enqueue(new Callback<LoginProfileResBean>() {
            @Override
            public void onResponse(Call<LoginProfileResBean> call, Response<LoginProfileResBean> response) {
                LoginProfileResBean body = response.body();
                if (response.isSuccessful() && body != null && CommonFunctions.HasValue(body.getToken())) {
                    AppSharedPref.putString(AppSharedPref.RES_LIB_TOKEN, body.getToken());
                    listener.onTokenReceived(body.getToken());
                } else {
                    ErrorInfo error = new ErrorInfo();
                    if (body != null) {
                        error.setERROR_CODE(body.getErrorCode());
                        error.setERROR_MESSAGE(body.getErrorMessage());
                    }
                    listener.onTokenError(error);
                }
            }

            @Override
            public void onFailure(Call<LoginProfileResBean> call, Throwable t) {
                ErrorInfo error = new ErrorInfo();
                error.setERROR_MESSAGE(t.getMessage());
                listener.onTokenError(error);
            }
        });
    }
}
