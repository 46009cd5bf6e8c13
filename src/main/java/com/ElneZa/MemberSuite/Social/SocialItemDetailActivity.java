/*
 * Shows one social media feed. onCreateView reads the SocialDetail argument and starts a GET of
 * its MEDIA_URL, and the responce callback parses the body with SAX into RSSItem rows for a
 * ListView. Tapping a row hides the list and builds a detail panel whose HTML is cleaned by Jsoup
 * before a WebView loads it. performBack shows the list again. viewMain, inflater, socialItem and
 * list are set in onCreateView or the callback and then read by the adapter, so the view must
 * exist before the response arrives.
 */
package com.ElneZa.MemberSuite.Social;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RSSItem;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.parser.SocialRSSParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SocialItemDetailActivity extends BaseEventDetailFragment {
    /**
     * Root of the inflated social_detail layout; the callback, the row click handler, addDetail
     * and performBack all look up the list and detail containers through it.
     */
    private View viewMain;
    /**
     * Parsed feed items, replaced on each response; the adapter reads it directly.
     */
    private List<RSSItem> list;
    private SocialDetail socialItem;
    /**
     * Inflater from onCreateView, kept so the adapter's getView can inflate rows.
     */
    private LayoutInflater inflater;

    public SocialItemDetailActivity() {
        // Required empty public constructor
    }

    /**
     * Configures and returns the instance it is called on; the "socialItem" key must match the one
     * onCreateView reads back.
     */
    public SocialItemDetailActivity newInstance(SocialDetail socialItem) {
        SocialItemDetailActivity fragment = this;
        Bundle args = new Bundle();
        args.putSerializable("socialItem", socialItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On tablets the header is set before the base class handles the view.
        if (isTablet){
            Header = getHeader("SOCIAL");
                setHeader(Header);


        }
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " List");

        viewMain = inflater.inflate(R.layout.social_detail, container, false);
        viewMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (getArguments() != null) {
            socialItem = (SocialDetail) getArguments().getSerializable("socialItem");
            SubCode = getSubCodeValue(socialItem, socialItem.MEDIA_ID);

        }
        if (socialItem != null) {
            // The callback reads the body as the Response string, so string responses must be on
            // before Start.
            WSResponce w = new WSResponce(socialItem.MEDIA_URL, "", null, null, responce, WSResponce.METHOD_GET, getContext());
            w.SetNeedStringResponce(true);
            w.Start();

        }
        ChangeFontSize = false;
        viewMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consume touch event so it doesn't reach underlying fragment
                return true;
            }
        });
        return viewMain;

    }

    RunnableResponse responce = new RunnableResponse() {

        @Override
        public void run() {
            // The list is reset first, so an empty response or a failed parse leaves an empty list
            // and the adapter shows no rows.
            list = new ArrayList<RSSItem>();
            if (CommonFunctions.HasValue(Response)) {
                try {
                    SocialRSSParser handler = new SocialRSSParser();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // Namespace awareness lets the handler tell prefixed feed elements apart.
                    factory.setNamespaceAware(true);
                    XMLReader xr = factory.newSAXParser().getXMLReader();
                    // Never load external entities referenced by the feed
                    xr.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            // Any external entity resolves to an empty stream and adds no text to
                            // the parse.
                            return new InputSource(new StringReader(""));
                        }
                    });
                    xr.setContentHandler(handler);
                    InputSource inputSource = new InputSource(new StringReader(Response));
                    xr.parse(inputSource);
                    // Assigned only after parse returns, so a parse that throws keeps the empty
                    // list.
                    list = handler.getList();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The adapter is set even when the list is empty, which clears rows left from an
            // earlier response.
            ListView listView = viewMain.findViewById(R.id.LLlist);
            // The divider colour has zero alpha, so no line shows between rows.
            listView.setDivider(new ColorDrawable(0x00000000));
            listView.setAdapter(new RSSAdapter());

        }
    };

    class RSSAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows at most RSS_COUNT rows, which must parse as an int: RSS_COUNT "5" with 12
            // items gives 5, with 3 items gives 3.
            return Math.min(Integer.parseInt(socialItem.RSS_COUNT), list.size());
        }

        @Override
        public RSSItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are found by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. The description line joins the date and the
            // tag-free text: pubdate "Mon" with description "<b>Hi</b>" gives "Mon: Hi".
            View rowView = inflater.inflate(R.layout.social_item, null);
            RSSItem item = getItem(position);
            ((TextView) rowView.findViewById(R.id.txtTitle)).setText(CommonFunctions.HasValue(item.title) ? item.title : "");
            ((TextView) rowView.findViewById(R.id.txtTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, + ((isTablet) ? Constants.TabletFontSize + 4 : Constants.FontSize + 4));
            ((TextView) rowView.findViewById(R.id.txtDisc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet) ? Constants.TabletFontSize : Constants.FontSize);
            ((TextView) rowView.findViewById(R.id.txtDisc)).setText((CommonFunctions.HasValue(item.pubdate) ? (item.pubdate + ": ") : "") + (CommonFunctions.HasValue(item.description) ? Jsoup.parse(item.description).text() : ""));
            // The click handler reads the item back from this tag rather than from the position.
            rowView.setTag(item);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackView(AppSharedPref.getSelectedMenu() + "  Details");
                    if (getActivity() != null) {
                        // Shows the back button and hides the menu and cancel controls while a
                        // detail is open.
                        getActivity().findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
                        getActivity().findViewById(R.id.imgCancel).setVisibility(View.GONE);
                    }
                    addDetail(((RSSItem) view.getTag()));
                    if (viewMain != null) {
                        // A hidden list is how performBack knows a detail is on screen.
                        viewMain.findViewById(R.id.LLlist).setVisibility(View.GONE);
                    }
                }
            });
            return rowView;

        }
    }

    void addDetail(RSSItem item) {
        LinearLayout borderLayout = (LinearLayout) viewMain.findViewById(R.id.LLRssDetail);
        // Clearing first keeps only one detail in the panel at a time.
        borderLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View detailView = inflater.inflate(R.layout.rss_detail, null);
        LinearLayout llMoreInfo = (LinearLayout) detailView.findViewById(R.id.llMoreInfo);
        TextView tvTitle = (TextView) detailView.findViewById(R.id.txtTitleDetail);
        TextView tvDate = (TextView) detailView.findViewById(R.id.txtDate);
        ApplicationWebViewClient webViewClient = new ApplicationWebViewClient(GetUserID(), false);

        WebView tvDescription = (WebView) detailView.findViewById(R.id.txtDescription);
        tvDescription.getSettings().setMinimumFontSize(22);
        tvDescription.getSettings().setJavaScriptEnabled(true);
        tvDescription.setWebViewClient(webViewClient);
        TextView tvMoreInfo = (TextView) detailView.findViewById(R.id.txtMoreDetail);
        tvTitle.setText(CommonFunctions.HasValue(item.title) ? item.title : "");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (((isTablet) ? Constants.TabletFontSize : Constants.FontSize) + 2));

        tvDate.setText(CommonFunctions.HasValue(item.pubdate) ? item.pubdate : "");
        if (CommonFunctions.HasValue(item.description)) {

            // Only tags and attributes on the relaxed safelist remain before the WebView loads the
            // HTML.
            String text = Jsoup.clean(item.description, Safelist.relaxed());

            // With a null base URL the content loads with no page origin, and about:blank is the
            // history entry.
            tvDescription.loadDataWithBaseURL(null, text, "text/html", "utf-8", "about:blank");
        }
        float fontSize = (isTablet) ? Constants.TabletFontSize : Constants.FontSize;
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tvMoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tvMoreInfo.setText(getMessage(getContext(), "APP_MoreDetails_dots"));
        // The More Details row gets a click handler only when the item has a link.
        if (CommonFunctions.HasValue(item.link)) {
            llMoreInfo.setTag(item.link);
            llMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        openURLInWebView(view.getTag().toString());
                    }
                }
            });
        }
        borderLayout.addView(detailView);
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public boolean performBack() {
        // A hidden list means a detail is showing: back restores the list and returns true so the
        // press is consumed; otherwise the base class handles it.
        if (viewMain != null && viewMain.findViewById(R.id.LLlist).getVisibility() != View.VISIBLE) {
            viewMain.findViewById(R.id.LLlist).setVisibility(View.VISIBLE);
            if (isTablet && getContext() != null) {
                getActivity().findViewById(R.id.llBackButton).setVisibility(View.GONE);
                TextView imgCancel = ((TextView) getContext().findViewById(R.id.imgCancel));
                imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
                imgCancel.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (CommonFunctions.HasValue(this.GetEventCode())) {
            return super.performBack();
        }
        return super.performBack();

    }
    @Override
    public void toggleEventButtons() {
        // Ads are flagged to show only when no event code is set; the flag is stored before the
        // base class toggles its buttons.
        boolean showAdds = (!CommonFunctions.HasValue(this.GetEventCode()) ) ;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, showAdds);
        super.toggleEventButtons();
    }
}
