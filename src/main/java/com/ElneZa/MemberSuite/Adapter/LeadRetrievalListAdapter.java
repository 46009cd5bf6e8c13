/*
 * Binds lead-retrieval rows from a database cursor into a RecyclerView and exposes alphabet
 * sections for fast scrolling. Each row is turned into a LeadRetrieval object to show the full
 * name, the company if present, and a round avatar. The avatar is a picture loaded with Glide or a
 * coloured initial. Section lookups go through an AlphabetIndexer built on the "sortcolumn"
 * column. isSection and getSectionName move the shared cursor to inspect a row and then put it
 * back where it was.
 */
package com.ElneZa.MemberSuite.Adapter;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class LeadRetrievalListAdapter extends CursorRecyclerViewAdapter implements SectionIndexer {
    protected ItemClickListener itemClickListener;
    protected AlphabetIndexer mAlphabetIndexer;
    private final RequestManager imageLoader;

    /**
     * Section alphabet shared by the AlphabetIndexer and the header helpers. Any first character
     * outside it is grouped under "#".
     */
    private String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public LeadRetrievalListAdapter(Context context, Cursor cursor, ItemClickListener itemClickListener) {
        super(context, cursor);
        // One Glide request manager is tied to the adapter's context and reused for every avatar
        // load.
        imageLoader = Glide.with(context);
        this.itemClickListener = itemClickListener;
        setShowSearch(false);
        initAlphabetIndexer(cursor);
    }

    /**
     * A null cursor leaves the column index at -1. AlphabetIndexer searches the cursor rows by the
     * "sortcolumn" value, so those rows must already be sorted on it for section positions to be
     * right.
     */
    protected void initAlphabetIndexer(Cursor cursor) {
        int sortedColumnId = -1;
        if (cursor != null) {
            sortedColumnId = cursor.getColumnIndex("sortcolumn");
        }
        mAlphabetIndexer = new AlphabetIndexer(cursor, sortedColumnId, sections);
        mAlphabetIndexer.setCursor(cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        final LeadRetrieval leadRetrieval = LeadRetrievalDB.cursorToLeadRetrieval(cursor);
        LeadRetrievalHolder userHolder = (LeadRetrievalHolder) holder;
        userHolder.txtUserFName.setText(leadRetrieval.FULL_NAME.trim());

        userHolder.txt_company.setText(leadRetrieval.COMPANY);
        // Rows without a company hide that line completely instead of leaving an empty gap.
        userHolder.txt_company.setVisibility(HasValue(leadRetrieval.COMPANY) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIemClick(leadRetrieval);
                }
            }
        });
        // Avatar initial comes from FIRST_NAME, then FULL_NAME, then "#". For example, FIRST_NAME
        // " maria" trims to "maria" and gives "m".
        String str_InitialText = "#";
        if (HasValue(leadRetrieval.FIRST_NAME)) {
            str_InitialText = leadRetrieval.FIRST_NAME;
        } else if (HasValue(leadRetrieval.FULL_NAME)) {
            str_InitialText = leadRetrieval.FULL_NAME;
        }

        if (HasValue(str_InitialText)) {
            str_InitialText = str_InitialText.trim().substring(0, 1);
        } else {
            str_InitialText = "#";
        }
        // The same initial picks both the text and the background colour, so each initial always
        // gets the same colour.
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(userHolder.imgUser.getContext())
                        .getTypeface(Font.Regular))
                .endConfig()
                .buildRound(str_InitialText, MemberInitialColor.getColor(str_InitialText));

        // The initial drawable is shown while the picture loads and also if it fails. A picture
        // URL ending in the default no-image file is never requested and shows the initial
        // instead.
        if (HasValue(leadRetrieval.PICTURE) && !leadRetrieval.PICTURE.endsWith("/no-image-person.png")) {
            imageLoader
                    .load(leadRetrieval.PICTURE)
                    .placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(userHolder.imgUser);
        } else {
            userHolder.imgUser.setImageDrawable(drawable);
        }
    }


    public class LeadRetrievalHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgUser;
        TextView txtUserFName;
        TextView txt_company;

        public LeadRetrievalHolder(View view) {
            super(view);
            this.imgUser = view.findViewById(R.id.imgUser);
            this.txtUserFName = view.findViewById(R.id.txtUserFName);
            this.txt_company = view.findViewById(R.id.txt_company);
        }
    }

    protected String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_lead_retrieval, parent, false);
        return new LeadRetrievalHolder(itemView);
    }

    @Override
    public String[] getSections() {
        // Delegates all three SectionIndexer calls to AlphabetIndexer, so sections and positions
        // follow the sections string and the cursor's sort order.
        return (String[]) mAlphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mAlphabetIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mAlphabetIndexer.getSectionForPosition(position);
    }


    /**
     * Moves the shared cursor to the row, and then to the row before it, to compare first-letter
     * categories. The cursor is always restored to its original position so the base adapter's
     * binding is not disturbed.
     */
    public boolean isSection(int position) {
        Cursor cursor = getCursor();
        final int originalPos = cursor.getPosition();
        cursor.moveToPosition(position);
        final String sortString = MainDB.getString(cursor, "sortcolumn");
        String categoryString = "";
        if (HasValue(sortString))
            categoryString = CommonFunctions.convertStringToUpperCase(sortString.trim().substring(0, 1));
        if (!sections.contains(categoryString)) {
            categoryString = "#";
        }

        final boolean isFirst;
        // The first row has no previous row, so it always begins a section.
        if (cursor.moveToPrevious()) {
            String previousCategoryString = "";
            final String sortPreviousString = MainDB.getString(getCursor(), "sortcolumn");
            if (HasValue(sortPreviousString))
                previousCategoryString = CommonFunctions.convertStringToUpperCase(sortPreviousString.trim().substring(0, 1));
            if (!sections.contains(previousCategoryString)) {
                previousCategoryString = "#";
            }
            isFirst = !categoryString.equals(previousCategoryString);

            cursor.moveToNext();
        } else
            isFirst = true;

        cursor.moveToPosition(originalPos);
        return isFirst;

    }

    /**
     * Same category rule as isSection, applied to a single row, with the cursor position restored
     * before returning.
     */
    public CharSequence getSectionName(int position) {
        Cursor cursor = getCursor();
        final int originalPos = cursor.getPosition();
        cursor.moveToPosition(position);
        final String sortString = MainDB.getString(cursor, "sortcolumn");
        String categoryString = "";
        if (HasValue(sortString))
            categoryString = CommonFunctions.convertStringToUpperCase(sortString.trim().substring(0, 1));
        if (!sections.contains(categoryString)) {
            categoryString = "#";
        }

        cursor.moveToPosition(originalPos);
        return categoryString;
    }


    public interface ItemClickListener {
        void onIemClick(LeadRetrieval memberModal);
    }
}
