/*
 * Shows an HTML description in a WebView, either for one survey or for the surveys module as a
 * whole. onCreateView reads an optional SurveyBean from the arguments, configures the WebView and
 * at once posts a request to the GetData service. runSurveyIcon then takes the DESCRIPTION field
 * from the XML reply and loads it as HTML. Without a survey, the module-level description resource
 * is sent with an empty web id.
 */
package com.ElneZa.MemberSuite.surveys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class SurveyInfoFragment extends MainFragment {
    @SuppressWarnings("unused")
    private final String TAG = SurveyInfoFragment.class.getSimpleName();
    private WebView wv_survey_desc;

    @Override
    public void performOncreate() {

    }

    private View v;

    /**
     * Stores the survey in this fragment's own arguments and returns the same instance, so callers
     * write new SurveyInfoFragment().newInstance(bean).
     */
    public SurveyInfoFragment newInstance(SurveyBean surveyBean) {
        Bundle arg = new Bundle();
        arg.putSerializable("survey_detail", surveyBean);
        this.setArguments(arg);
        return this;
    }

    private SurveyBean surveySelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_survey_info, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Turns off the shared ads flag and hides the home screen's bottom navigation while this
        // page shows; the null check covers hosts without a home instance.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
        }

        // The listing screen opens this fragment without calling newInstance, so the arguments are
        // null there and the module-wide description is requested.
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey("survey_detail")) {
                surveySelected = (SurveyBean) arg.getSerializable("survey_detail");
            }
        }

        wv_survey_desc = (WebView) v.findViewById(R.id.wv_survey_desc);
        WebSettings webSettings = wv_survey_desc.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // JavaScript and built-in zoom are enabled for the description HTML, and page navigation
        // goes through an ApplicationWebViewClient built with the user's ENID and false.
        wv_survey_desc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

        getSurveyIcon();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader(Header);
    }

    private void getSurveyIcon() {
        // With no network the method returns without a request or message, and the WebView stays
        // empty.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSRequest mRequest_GetSurvey = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyIcon, WSResponce.METHOD_POST);
            WSResponce mResponceData_GetSurvey = new WSResponce(getContext());

            String searchString = "", body = "", WebId = "";
            // searchString stays empty in both branches; only the description resource and the web
            // id differ.
            if (surveySelected != null) {
                WebId = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
                body = getResourceString(R.string.GetSurveyDescription, this);
            } else {
                body = getResourceString(R.string.GetSurveyModuleDescription, this);
                WebId = "";
            }
            mRequest_GetSurvey.AddParameters("request body", CommonFunctions.getRequestBody(body, searchString, WebId));
            mRequest_GetSurvey.SetUploadJsonResponce(true);
            mRequest_GetSurvey.SetReadResponse(true);
            // Registers this as WSResponce's current request before starting; the progress dialog
            // flag is true here, while the listing screen's requests pass false.
            WSResponce.currentReq = mRequest_GetSurvey;
            mResponceData_GetSurvey.AddRequest(mRequest_GetSurvey);
            mResponceData_GetSurvey.showProgressDialog(true);
            mResponceData_GetSurvey.Start();
        }
    }

    private RunnableResponse runSurveyIcon = new RunnableResponse() {
        @Override
        public void run() {

            // An empty reply, a reply containing "ERROR_MESSAGE" anywhere, or an empty DESCRIPTION
            // leaves the page blank; otherwise the text is wrapped by getHTMLString and loaded
            // with a null base URL and "about:blank" as history URL.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String desc_xml = CommonFunctions.GetFieldFromXML(Response, "DESCRIPTION");

                if (CommonFunctions.HasValue(desc_xml)) {
                    wv_survey_desc.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), desc_xml), "text/html", "utf-8", "about:blank");
                }
            }
        }
    };
}
