/*
 * Stores the hotspot rectangles of an event's image maps in a per-event table keyed by HOTSPOT_ID.
 * A mapping code is resolved to its IMAGE_MAP_ID, then every row of that map is read and turned
 * into a FloorMapCoordinateItem with its TOP, LEFT, BOTTOM and RIGHT edges.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloorMapDB extends MainDB {
	
	public FloorMapDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB() 
	{
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_IMAGE_MAP_COORDINATES_SPResult", 
        	"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "FloorMap_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("HOTSPOT_ID");
	}
	
	/**
	 * Matches the name inisializeMainDB builds, e.g. "AB-12 3" gives "FloorMap_AB123".
	 */
	public static String GetTableName(String MEETING_CODE){
		return  "FloorMap_" + MEETING_CODE.replaceAll("-", "").replaceAll(" ", "");
	}
	
	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "MAPPING_CODE", "TYPE"};
	}

	@Override
	public void InsertDefaultValues(ContentValues Values) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return  "";
	}

	/**
	 * If no row has this mapping code, the id is "", and LIKE '' matches only rows whose
	 * IMAGE_MAP_ID is empty, so the result holds only hotspots stored with an empty map id.
	 */
	public List<FloorMapCoordinateItem> GetCoordinatesForMAPPING_CODE(String MAPPING_CODE){
        return GetCoordinates(FetchMap_IDFromMap_Code(MAPPING_CODE));
    }

    /**
     * Returns a list that is empty when no rows match or reading fails, and never null.
     */
    public List<FloorMapCoordinateItem> GetCoordinates(String Map_ID) {
        List<FloorMapCoordinateItem> aFloorMapCoordinateItem = new ArrayList<FloorMapCoordinateItem>();
        FloorMapCoordinateItem obFloorMapCoordinateItem;
        Cursor Cur = FetchFromMap_ID(Map_ID);
        if(Cur!=null){
        	try{
        		if (Cur.getCount() > 0) {
        			Cur.moveToFirst();
        			do{
        				obFloorMapCoordinateItem = cursorToObj(Cur);
                        if(obFloorMapCoordinateItem!=null){
	        				aFloorMapCoordinateItem.add(obFloorMapCoordinateItem);
        				}
        			}while(Cur.moveToNext());
        		}
    		}catch(Exception e){}
        }
        
        cursorDeactivate(Cur);
        return aFloorMapCoordinateItem;
    }
    
    /**
     * Returns the open cursor over every row of this map; the caller closes it, as GetCoordinates
     * does.
     */
    public Cursor FetchFromMap_ID(String Map_ID) {
        Cursor Cur = null;
        try {
            Cur = DBtracker.query(tblTable, null, "IMAGE_MAP_ID like ?", new String[] {Map_ID}, null, null, null);
        	Cur.moveToFirst();
        }catch(Exception e) {
        	cursorDeactivate(Cur);
        }
        return Cur;
    }
    
    /**
     * When several rows share the mapping code, the loop keeps the id of the last row visited;
     * with none, "" is returned. The finally block closes the cursor on every path.
     */
    public String FetchMap_IDFromMap_Code(String MAPPING_CODE) {
        Cursor Cur = null;
        String IMAGE_MAP_ID = "";
        try {
            Cur = DBtracker.query(tblTable, new String[] {"IMAGE_MAP_ID"}, "MAPPING_CODE like ?" , new String[] {MAPPING_CODE}, null, null, null);
            if (Cur != null && Cur.getCount() > 0)
    		{
    			Cur.moveToFirst();
    			do
    			{
    				IMAGE_MAP_ID = MainDB.getString(Cur, "IMAGE_MAP_ID");
    			}while (Cur.moveToNext());
    		}
        }catch(Exception e) {}
        finally{
        	cursorDeactivate(Cur);
        }
        
        return IMAGE_MAP_ID;
    }
    
	/**
	 * Returns null only if creating the item throws; a failure while reading leaves the fields
	 * read so far set and the rest at their defaults.
	 */
	public static FloorMapCoordinateItem cursorToObj(Cursor Cur) {
		FloorMapCoordinateItem obFloorMapCoordinateItem = null;
		try{
			obFloorMapCoordinateItem = new FloorMapCoordinateItem();
			obFloorMapCoordinateItem.BOTTOM = getInt(Cur, "BOTTOM");
			obFloorMapCoordinateItem.COLOR_CODE = MainDB.getString(Cur, "COLOR_CODE");
			obFloorMapCoordinateItem.HOTSPOT_ID = MainDB.getString(Cur, "HOTSPOT_ID");
			obFloorMapCoordinateItem.HOTSPOT_TITLE = MainDB.getString(Cur, "HOTSPOT_TITLE");
			obFloorMapCoordinateItem.IMAGE_MAP_ID = MainDB.getString(Cur, "IMAGE_MAP_ID");
			obFloorMapCoordinateItem.LEFT = getInt(Cur, "LEFT");
			obFloorMapCoordinateItem.MAPPING_CODE = MainDB.getString(Cur, "MAPPING_CODE");
			obFloorMapCoordinateItem.RIGHT = getInt(Cur, "RIGHT");
			obFloorMapCoordinateItem.TOP = getInt(Cur, "TOP");
			obFloorMapCoordinateItem.TYPE = MainDB.getString(Cur, "TYPE");
		}catch(Exception e){}
		
		return obFloorMapCoordinateItem;
	}
}
