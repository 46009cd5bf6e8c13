/*
 * Reads and clears job listings cached in the local table APP_GET_JOBS, on top of MainDB's query
 * helpers and its DBtracker handle. inisializeMainDB gives MainDB the table name, the JOB_ID key,
 * the ITEM tag and the error field names. The read methods run SQL and turn each row into a
 * JobsModel through cursorToObj. The list methods return null, not an empty list, when nothing
 * matches or a query throws, so callers must check for null. getJobsFeedList(from, to) reads one
 * page of rows, using the ROW_NUM column.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.JobsModel;

import java.util.ArrayList;
import java.util.Arrays;

public class JobsDB extends MainDB {
    public JobsDB(Context mContext) {
        super(mContext);
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        tblTable = "APP_GET_JOBS";
        // Clearing first means the key list holds only JOB_ID, even if this setup runs more than
        // once.
        PrimaryKey.clear();
        PrimaryKey.add("JOB_ID");
        ObjEndTag = "ITEM";
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * count(title) counts only rows whose title is not NULL. Any exception, such as a null cursor,
     * ends with 0 being returned.
     */
    public int jobCount() {
        int count=0;
        try{
            Cursor c=ExecuteRawQuery("SELECT count(title) from "+tblTable);
            c.moveToFirst();
            if(c!=null)
                count=c.getInt(0);
            cursorDeactivate(c);
        }catch(Exception e){
        }
        return count;
    }

    /**
     * Passing a null where clause deletes every row in the table.
     */
    public void deleteJobData() {
        DBtracker.delete(tblTable, null, null);
    }

    public Cursor getList(String qFilter) {
        String sql = "select * from " + tblTable;
        return ExecuteRawQuery(sql);
    }

    public Cursor getFilterList(String state) {
        // Double quotes in the state are doubled so the value stays inside its quoted literal, so
        // `A"B` is sent as "A""B". A null state becomes the text "null".
        String sql = "select * from " + tblTable + " WHERE state_province = \"" + String.valueOf(state).replace("\"", "\"\"") + "\"";
        return ExecuteRawQuery(sql);
    }


    /**
     * Returns null when no row has this EMPLOYER_ID or the query fails. The do-while is safe
     * because getCount() > 0 ensures there is a first row.
     */
    public ArrayList<JobsModel> getJobsList(String employId) {
        ArrayList<JobsModel> jobsList = null;
        Cursor c = null;
        try {
            String sql = "select * from " + tblTable + " WHERE EMPLOYER_ID = \"" + String.valueOf(employId).replace("\"", "\"\"") + "\"";
            c = ExecuteRawQuery(sql);

            if (c != null && c.getCount() > 0) {
                jobsList = new ArrayList<JobsModel>();
                c.moveToFirst();
                do {
                    jobsList.add(cursorToObj(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursorDeactivate(c);
        }
        return jobsList;
    }

    /**
     * getList("") selects every row, so this is the table's full row count, and unlike jobCount it
     * includes rows whose title is NULL.
     */
    public int getCount() {
        int mCount = 0;
        mCount = getList("").getCount();
        return mCount;
    }

    /**
     * Reads the cursor's current row by column name through MainDB's getInt and getString, and
     * does not move the cursor. FEATURED becomes true only when the stored integer is exactly 1,
     * so 0 or 2 both give false.
     */
    public static JobsModel cursorToObj(Cursor c) {
        JobsModel jobsModel = new JobsModel();

        jobsModel.setROW_NUM(getInt(c, "ROW_NUM"));
        jobsModel.setTOTAL_COUNT(getInt(c, "TOTAL_COUNT"));
        jobsModel.setSUB_ROW_NUM(getInt(c, "SUB_ROW_NUM"));
        jobsModel.setJOB_ID(getString(c, "JOB_ID"));
        jobsModel.setSOURCE(getString(c, "SOURCE"));
        jobsModel.setEXTERNAL_ID(getString(c, "EXTERNAL_ID"));
        jobsModel.setTITLE(getString(c, "TITLE"));
        jobsModel.setSUMMARY(getString(c, "SUMMARY"));
        jobsModel.setJOB_TYPE(getString(c, "JOB_TYPE"));
        jobsModel.setJOB_SUB_TYPE(getString(c, "JOB_SUB_TYPE"));
        jobsModel.setEXPERIENCE(getString(c, "EXPERIENCE"));
        jobsModel.setQUALIFICATIONS(getString(c, "QUALIFICATIONS"));
        jobsModel.setCITY(getString(c, "CITY"));
        jobsModel.setSTATE_PROVINCE(getString(c, "STATE_PROVINCE"));
        jobsModel.setLOCATION(getString(c, "LOCATION"));
        jobsModel.setCOMPANY(getString(c, "COMPANY"));
        jobsModel.setLOGO(getString(c, "LOGO"));
        jobsModel.setURL(getString(c, "URL"));
        jobsModel.setPOSTED_DATE(getString(c, "POSTED_DATE"));
        jobsModel.setSTATUS(getString(c, "STATUS"));
        jobsModel.setCREATED_BY(getString(c, "CREATED_BY"));
        jobsModel.setUPDATED_BY(getString(c, "UPDATED_BY"));
        jobsModel.setDATE_CREATED(getString(c, "DATE_CREATED"));
        jobsModel.setLAST_UPDATED(getString(c, "LAST_UPDATED"));
        jobsModel.setEMPLOYER_ID(getString(c, "EMPLOYER_ID"));
        jobsModel.setIS_BOOKMARKED(getString(c, "IS_BOOKMARKED"));
        jobsModel.setFEATURED(MainDB.getInt(c,"FEATURED") == 1 );
        return jobsModel;
    }


    /**
     * The lower bound is exclusive and the upper bound inclusive. For example, (0, 20) returns
     * ROW_NUM 1 to 20 and (20, 40) returns 21 to 40, so back-to-back pages neither overlap nor
     * skip rows. CAST makes the comparison numeric, so the text '10' counts as greater than '9'.
     * Returns null on an empty page.
     */
    public ArrayList<JobsModel> getJobsFeedList(int fromLimit, int toLimit) {
        ArrayList<JobsModel> jobsList = null;
        Cursor c = null;
        try {
            String sql = "SELECT * FROM " + tblTable +
                    " WHERE CAST (ROW_NUM AS INTEGER) > " + fromLimit + " AND CAST (ROW_NUM AS INTEGER) <= " + toLimit;
            c = ExecuteRawQuery(sql);

            if (c != null && c.getCount() > 0) {
                jobsList = new ArrayList<JobsModel>();
                c.moveToFirst();
                do {
                    jobsList.add(cursorToObj(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursorDeactivate(c);
        }
        return jobsList;
    }

    /**
     * Returns every row in the table's default order, or null if the table is empty or the query
     * fails.
     */
    public ArrayList<JobsModel> getJobsFeedList() {
        ArrayList<JobsModel> jobsList = null;
        Cursor c = null;
        try {

            c = DBtracker.query(tblTable, null, null, null, null, null, null);

            if (c != null && c.getCount() > 0) {
                jobsList = new ArrayList<JobsModel>();
                c.moveToFirst();
                do {
                    jobsList.add(cursorToObj(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursorDeactivate(c);
        }
        return jobsList;
    }

}
