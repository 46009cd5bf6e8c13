package com.ElneZa.MemberSuite.MemberLocator;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.CompanyRosterParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;

/**
 * The people of one company (its roster): fetched with GetCompanyRoster into tblRosters, stamped
 * with the company's ID, listed by name; a name opens that person's profile.
 */
public class CompanyRosterActivity extends BaseConnectDetailFragment {

    private String companyID = "";
    private String module = "";
    private ListView lvRoster;
    private TextView txtNoResult;
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    public CompanyRosterActivity newInstance(String ID, String module) {
        return newInstance(ID, module, "");
    }

    public CompanyRosterActivity newInstance(String ID, String module, String company) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putString("module", module);
        args.putString("company", company);
        setArguments(args);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_roster_fragment, container, false);
        if (getArguments() != null) {
            companyID = getArguments().getString("ID", "");
            module = getArguments().getString("module", "");
        }
        lvRoster = view.findViewById(R.id.lvRoster);
        txtNoResult = view.findViewById(R.id.txtNoResult);
        txtNoResult.setText(getMessage(getContext(), "APP_No_Result"));
        lvRoster.setOnItemClickListener((parent, v, position, id) ->
                ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(ids.get(position), false, "COMPANY_ROSTER"),
                        names.get(position), true));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RebindData();
        ExecuteEvent(true, "");
    }

    /** Fetches the roster again; memberID names the person whose state changed, if any. */
    public void ExecuteEvent(boolean showProgress, String memberID) {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            return;
        }
        WSResponce WSR = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runRoster, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetCompanyRoster),
                "COMPANY_ID=" + companyID, ""));
        request.SetUploadJsonResponce(true);
        WSR.AddRequest(request);
        WSR.showProgressDialog(showProgress);
        WSR.Start();
    }

    private final RunnableResponse runRoster = new RunnableResponse() {
        @Override
        public void run() {
            if (getContext() != null && CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                CompanyRosterParser parser = new CompanyRosterParser(getContext(), companyID);
                parser.SetResponse(Response);
                parser.InsertRecodsFromResponce();
                parser.close();
                RebindData();
            }
        }
    };

    /** Lists the stored roster of the company. */
    public void RebindData() {
        if (getContext() == null || lvRoster == null) {
            return;
        }
        ids.clear();
        names.clear();
        CompanyRosterParser parser = new CompanyRosterParser(getContext(), companyID);
        Cursor cursor = parser.FetchAll("");
        if (cursor != null && cursor.getCount() > 0) {
            do {
                ids.add(MainDB.getString(cursor, "ID"));
                names.add(MainDB.getString(cursor, "FULL_NAME"));
            } while (cursor.moveToNext());
        }
        parser.cursorDeactivate(cursor);
        parser.close();
        lvRoster.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        txtNoResult.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
