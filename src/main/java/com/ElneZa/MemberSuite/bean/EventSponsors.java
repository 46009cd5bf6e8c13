/*
 * Describes one sponsor through public text and number fields, and also acts as a grid cell that
 * reports its column and row span. Only the three layout ints travel through a Parcel:
 * writeToParcel writes them and the Parcel constructor reads them back. A rebuilt sponsor
 * therefore keeps its spans and position, while every sponsor field returns to its default.
 */
package com.ElneZa.MemberSuite.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ElneZa.MemberSuite.asymmetricgridview.AsymmetricItem;

public class EventSponsors implements AsymmetricItem
{
    public String EXB_ID="";
    public String COMPANY="";
    public String CATEGORY="";
    public String CATEGORY_TEXT_COLOR="";
    public String ADDRESS_1="";
    public String ADDRESS_2="";
    public String ADDRESS_3="";
    public String CITY="";
    public String STATE_PROVINCE="";
    public String ZIP="";
    public String COUNTRY="";
    public String PHONE="";
    public String FAX="";
    public String EMAIL="";
    public String WEBSITE="";
    public String CONTACT_PERSON="";
    public String CONTACT_EMAIL="";
    public String DESCRIPTION="";
    public String SOURCE="";
    public String LOGO="";
    public String FACEBOOK="";
    public String TWITTER="";
    public String LINKEDIN="";
    public int SORT_ORDER;
    public int LOGO_SIZE;
    public int CATEGORY_TEXT_SIZE;

    /**
     * Spans default to one cell and position defaults to 0; no setter changes them, so only a
     * Parcel read can.
     */
    private int columnSpan = 1;
    private int rowSpan = 1;
    private int position = 0;

    public EventSponsors() {}

    public EventSponsors(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Reads in the same order that writeToParcel writes: column span, row span, then position.
     * Reordering either side would swap the values.
     */
    private void readFromParcel(Parcel in) {
        this.columnSpan = in.readInt();
        this.rowSpan = in.readInt();
        this.position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.columnSpan);
        dest.writeInt(this.rowSpan);
        dest.writeInt(position);
    }

    public static final Parcelable.Creator<EventSponsors> CREATOR = new Parcelable.Creator<EventSponsors>()
    {
        public EventSponsors createFromParcel(Parcel in)
        {
            return new EventSponsors(in);
        }

        public EventSponsors[] newArray(int size)
        {
            return new EventSponsors[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
