/*
 * Shows the member directory as an alphabetically sectioned list backed by a local database table,
 * and fetches it from the web service when the stored copy can't be used. performOncreate wires
 * the refresh button and calls ExecuteEvent, which either rebinds from stored rows or posts a
 * GetDirectory request whose callback, startDrawing, rebinds once the response arrives. RebindData
 * builds a ListAdapter over the rows matching Search and, on tablets, opens the detail pane for
 * the selected row. Selection is shared through lastid, a row view id equal to cursor position
 * plus 500; RebindData resets it to -1 so the first row is chosen.
 */
package com.ElneZa.MemberSuite.Directory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.Calendar;

public class GetMemDirectoryActivity extends BaseTabFragment {

    private View v;
    private ListAdapter adapter;
    private boolean isRefreshCall = false;

    private ImageView imgRefresh;

    /**
     * Marks the directory as a module that needs a logged-in user.
     */
    public GetMemDirectoryActivity() {
        this.isLoginRestrictedModule = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before the base onCreate runs, so the flag already holds during that call.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        // Inflated with no parent, so the layout params are set explicitly on the next line.
        v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.llTitle);
        llTitle.removeAllViews();
        if (isTablet) {
            llTitle.addView(addTitle(getMessage(getContext(),"APP_Dir_Title")));
            llTitle.addView(addVerticleLine());
            setHeader = false;
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ShowMenuButton();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void OnTabClick(int Tab) {

    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) v.findViewById(R.id.LLlist);
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // Searches shorter than three characters are rejected unless the call is clearing the
        // search; for example "ab" shows the minimum-length alert and nothing is fetched.
        if (Search.length() < 3 && Clear == false) {
            ShowAlert(getMessage(getContext(), "minCharSearch"));
            return;
        }
        this.Search = Search;
        ExecuteEvent();
    }

    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        if (getContext() != null)
            imgRefresh = getContext().findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setCancelable(false);
                builder.setTitle(getMessage(getContext(), "alertTitle"));
                builder.setMessage(getMessage(getContext(), "downloadDirData"));
                builder.setPositiveButton(getMessage(getContext(), "APP_Yes"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the search and setting isRefreshCall makes
                                // useStoredData return false, so the whole directory is requested
                                // again.
                                isRefreshCall = true;
                                listview.SetSearchText("");
                                Search = "";
                                ExecuteEvent();
                            }
                        });
                builder.setNegativeButton(getMessage(getContext(), "APP_No"), null);
                builder.show();
                // The dialog doesn't block, so the list is rebound straight away from stored rows;
                // the refresh itself runs only from the Yes handler.
                RebindData();
            }
        });
        // Hidden until RebindData or ShowButtons finds rows and the showRefresh resource enabled.
        imgRefresh.setVisibility(View.GONE);
        ExecuteEvent();
    }

    // True when the locally stored directory can be shown without calling the service
    private boolean useStoredData(GetMemDirectoryDetailParser dirObj) {
        // Returns true when this is not a refresh call and either the refreshDir flag is set, or
        // the stored table has rows and no search text is set; any other case goes to the service.
        boolean useStored = false;
        if (!isRefreshCall &&
                (AppSharedPref.getBoolean("refreshDir", false) ||
                        (dirObj.GetCount() > 0 && !CommonFunctions.HasValue(Search) &&
                                !AppSharedPref.getBoolean("refreshDir", false)))) {
            useStored = true;
        }
        return useStored;
    }

    private void ExecuteEvent() {
        GetMemDirectoryDetailParser dirObj = new GetMemDirectoryDetailParser(getContext());
        if (useStoredData(dirObj)) {
            RebindData();
        } else {
            dirObj.DeleteAllBeforeInsert = true;
            // The current day and month are saved on the first fetch so later calls can compare
            // against them.
            int todayDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (AppSharedPref.getInt("refreshDirDate", 0) == 0) {
                AppSharedPref.putInt("refreshDirDate", todayDate);
            }

            int todayMonth = Calendar.getInstance().get(Calendar.MONTH);
            int monthPref = AppSharedPref.getInt("refreshDirMonth", todayMonth);
            if (AppSharedPref.getInt("refreshDirMonth", 0) == 0) {
                AppSharedPref.putInt("refreshDirMonth", todayMonth);
            }

            WSResponce wsCall = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + getResourceString(R.string.GetDirectory), "", startDrawing, WSResponce.METHOD_POST);
            // Takes the background path only when a user id is set and the saved month differs
            // from the current one, for example saved 3 and current 4; otherwise a foreground call
            // sends TopRecords of 250, or 0 on a refresh call.
            if (CommonFunctions.HasValue(GetUserID()) && ((todayDate == 1 && monthPref != todayMonth) || (monthPref != todayMonth))) {
                ProcessMessage = getMessage(getContext(), "APP_Loading_dots");
                String[] paramNames = {"SearchName", "Security", "TopRecords"};
                String[] paramValues = {this.Search, "7", "0"};
                request.SetParameters(paramNames, paramValues);
                request.SetdatabaseObj(dirObj);
                wsCall.AddRequest(request);
                wsCall.StartInBackGround();
            } else {
                String[] paramNames = {"SearchName", "Security", "TopRecords"};
                String[] paramValues = {this.Search, "7", !isRefreshCall?"250":"0"};
                request.SetParameters(paramNames, paramValues);
                request.SetdatabaseObj(dirObj);
                wsCall.AddRequest(request);
                wsCall.Start();
            }
        }
    }

    /**
     * Runs when the service call completes; on success it counts the stored rows, and after a
     * refresh that returned rows on a build with showRefresh enabled it sets refreshDir and saves
     * the current month, so later visits use stored data.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                GetMemDirectoryDetailParser dir = new GetMemDirectoryDetailParser(GetMemDirectoryActivity.this.getContext());
                int count = dir.GetCount();
                dir.close();
                if (GetMemDirectoryActivity.this.getContext() != null
                        && GetMemDirectoryActivity.this.getContext().getResources().getBoolean(R.bool.showRefresh)
                        && count > 0 && isRefreshCall) {
                    AppSharedPref.putBoolean("refreshDir", true);
                    AppSharedPref.putInt("refreshDirMonth", Calendar.getInstance().get(Calendar.MONTH));
                }
            }
            // Whatever the outcome, the response is cleared, the refresh flag reset and the list
            // rebound from the database.
            Response = "";
            isRefreshCall = false;
            RebindData();
        }
    };


    public void RebindData() {
        // Resetting the selection makes the tablet layout highlight and open the first row.
        lastid = -1;

        GetMemDirectoryDetailParser objDir = new GetMemDirectoryDetailParser(getContext());
        adapter = new ListAdapter(getContext(),objDir.FetchAll(Search));
        listview.setAdapter(adapter);
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        listview.ShowHideSearchBar(true);
        // With no matching rows the refresh button is hidden and an error screen is shown: a
        // no-result message when searching, otherwise a no-directory message. The search bar stays
        // visible only while a search is active, and on tablets the detail pane is cleared.
        if (getContext() != null && (adapter == null || adapter.getCursor() == null
                || adapter.getCursor().getCount() < 1)) {
            getContext().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
            if (CommonFunctions.HasValue(Search))
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(),"APP_No_Result"));
            else
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(),"noDirectory"));
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            if (isTablet) addview(null);
        } else {
            if (isAdded() && getContext().getResources().getBoolean(R.bool.showRefresh))
                getContext().findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
        }
        if (adapter != null && isTablet) {
            listview.setLayoutParams(Titleparam);
            refreshLastView();
        }
    }

    /**
     * Opens the detail for the selected row: the cursor starts at the first row, and when lastid
     * is set it moves to lastid minus 500, so a lastid of 503 selects position 3.
     */
    void refreshLastView() {
        if (adapter != null && (isTablet || inDetail())) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (lastid != -1)
                        cursor.moveToPosition(lastid - 500);
                    addview(GetMemDirectoryDetailParser.UserCursorToObj(cursor).ID);
                }
            }

        }
    }

    /**
     * Hides the refresh button on phones, then opens the detail view for the given user ID with
     * the current search; a null ID is passed when the list is empty.
     */
    void addview(String Item) {
        if (!isTablet && getContext() != null)
            getContext().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        ShowDetailView(new DirectoryDetailActivity().newInstance(Item, Search), getMessage(getContext(),"APP_Details"));
    }

    @Override
    public void ShowButtons() {
        if (isAdded() && getContext() != null && getContext().getResources().getBoolean(R.bool.showRefresh))
            getContext().findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
        super.ShowButtons();
    }

    /**
     * Binds directory rows and supplies fast-scroll sections from the first letter of
     * "sortcolumn", using "?" followed by A to Z. The indexer exists only for a non-empty cursor,
     * so the section methods return 0 or null otherwise.
     */
    class ListAdapter extends CursorAdapter implements SectionIndexer {
        AlphabetIndexer mAlphabetIndexer;

        public ListAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
            if (cursor != null && cursor.getCount() > 0) {
                mAlphabetIndexer = new AlphabetIndexer(cursor, cursor != null ? cursor.getColumnIndex("sortcolumn") : -1, "?ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                mAlphabetIndexer.setCursor(cursor);
            }
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.session_speaker_item, parent, false);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
            int pos = cursor.getPosition();
            final UserInfo item = GetMemDirectoryDetailParser.UserCursorToObj(cursor);
            TextView txtSpeakerName = (TextView) v
                    .findViewById(R.id.txtSpeakerName);
            txtSpeakerName.setText(GetTextToShow(item));
            txtSpeakerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            v.setTag(item.ID);
            String val = "";
            String prev = "";
            boolean blnShowHeader = false;
            // A letter header is shown when a row's first "sortcolumn" letter differs from the
            // previous row's, or when there is no previous row. For example "Baker" after "Allen"
            // gets a "B" header, while "Adams" after "Allen" gets none. The cursor is moved back
            // and then forward again so the adapter's position is left where it was.
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "sortcolumn"))) {
                prev = MainDB.getString(cursor, "sortcolumn");
                prev = prev.substring(0, 1);
                blnShowHeader = true;
                if (cursor.moveToPrevious()) {
                    val = MainDB.getString(cursor, "sortcolumn");
                    if (CommonFunctions.HasValue(val))
                        val = val.substring(0, 1);
                    cursor.moveToNext();
                    if (prev.equals(val)) {
                        blnShowHeader = false;
                    }
                }
            }
            TextView txtListHeader = (TextView) v
                    .findViewById(R.id.txtListHeader);
            txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            v.findViewById(R.id.imageView1).setVisibility(
                    isTablet ? View.GONE : View.VISIBLE);
            if (blnShowHeader) {
                txtListHeader.setText(prev);
                txtListHeader.setTextColor(MainFragment.brandcolor);
                txtListHeader.setVisibility(View.VISIBLE);
            } else {
                txtListHeader.setVisibility(View.GONE);
            }
            // Row ids are offset by 500 from the cursor position
            v.setId(pos + 500);
            // On tablets the row matching lastid, or the first row when nothing is selected yet,
            // is highlighted and becomes lastid.
            v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            if (isTablet) {
                v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                if (lastid == v.getId() || (lastid == -1 && pos == 0)) {
                    lastid = v.getId();
                    setBackgroundColor(v, R.color.Blue);
                }
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tablets, clears the old highlight where that view is found, records this
                    // row as selected and highlights it, then opens the detail for the user ID
                    // stored as the row's tag.
                    if (isTablet) {
                        if (lastid != -1 && v.findViewById(lastid) != null)
                            v.findViewById(lastid).setBackgroundColor(
                                    android.graphics.Color.TRANSPARENT);
                        lastid = v.getId();
                        setBackgroundColor(v, R.color.Blue);
                    }
                    if (v.getTag() != null) {
                        String tag = v.getTag().toString();
                        addview(tag);
                    }
                }
            });
            ImageView imageview = (ImageView) v
                    .findViewById(R.id.imageView1);
            ChangeImageColor(imageview);
        }

        String GetTextToShow(UserInfo DirItem) {
            return DirItem.FULL_NAME;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            if (mAlphabetIndexer == null)
                return 0;
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (mAlphabetIndexer == null)
                return 0;
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            if (mAlphabetIndexer == null)
                return null;
            return mAlphabetIndexer.getSections();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
