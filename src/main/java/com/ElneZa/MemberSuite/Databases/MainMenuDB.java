/*
 * Reads the menu table to decide which app modules appear and how each menu row becomes an Item.
 * Fetch picks the rows visible on the current device class (tablet or phone), plus every SYSTEM
 * row, in numeric MENU_ORDER. FromDatabase walks that cursor, drops theme-specific entries and
 * LICENSE rows that are absent from the default organization's comma-separated MODULE_LICENSE, and
 * converts the rest through cursorToObj, which assigns a module id by menu name. getExploreItems,
 * getModule and isModuleExist work on that Item list, while FetchName, FetchModuleName and the
 * visibility checks query single rows by MENU_NAME or MENU_TEXT.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MainMenuDB extends MainDB {

    public MainMenuDB(Context contxt) {
        super(contxt);
    }


    /**
     * No default values or required fields are set for menu rows, and UpdateGetCountQuery below
     * returns null.
     */
    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void inisializeMainDB() {
        // Sets the table and the parse settings for this class: the element names in
        // ExceptionFields, ITEM as the per-row end tag, and an empty PrimaryKey list.
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MAINMENU_SPResult", "TO_DELETE", "ROOT", "ITEM",
                "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "MenuTable";
        PrimaryKey.clear();
    }


    @Override
    public Cursor Fetch() {
        Cursor cursor = null;
        try {
            // The outer parentheses group the visibility test with the device test, so a row with
            // MENU_TYPE 'SYSTEM' is returned even when it is hidden or disabled for this device.
            // Each flag is tested both as the text 'true' and as the number 1.
            String query = "select DISTINCT * from " + tblTable + " where ((MENU_VISIBILITY = 'true' OR MENU_VISIBILITY = 1)";

            if (CommonFunctions.isTablet(context))
                query += " and (TABLET_ENABLED = 'true' OR TABLET_ENABLED = 1)) OR MENU_TYPE ='SYSTEM'";
            else
                query += " and (ANDROID_ENABLED = 'true' OR ANDROID_ENABLED = 1)) OR MENU_TYPE ='SYSTEM'";

            // Casting to integer sorts numerically: orders 2, 10, 9 come back as 2, 9, 10 rather
            // than the text order 10, 2, 9.
            query += " Order by CAST(MENU_ORDER as integer) ";

            // The caller owns the returned cursor, which is already on its first row; if anything
            // throws, the cursor is deactivated and whatever reference was held, possibly null, is
            // still returned.
            cursor = ExecuteRawQuery(query);
            cursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Maps an internal MENU_NAME to its display MENU_TEXT, limited to rows enabled for this device
     * type. When several rows match, the one with the lowest MENU_ORDER wins; no match or a query
     * failure gives an empty string.
     */
    public String FetchName(String Module) {
        String ModuleName = "";
        Cursor Cu = null;
        try {
            String where = "(MENU_NAME = ?";

            if (CommonFunctions.isTablet(context))
                where += " and (TABLET_ENABLED = 'true' OR TABLET_ENABLED = 1))";
            else
                where += " and (ANDROID_ENABLED = 'true' OR ANDROID_ENABLED = 1))";

            Cu = DBtracker.query(tblTable, null, where, new String[]{String.valueOf(Module)}, null, null, "CAST(MENU_ORDER as integer)");
            Cu.moveToFirst();
            if (Cu != null && Cu.getCount() > 0) {
                ModuleName = getString(Cu, "MENU_TEXT");
            }
        } catch (Exception ex) {
        }
        cursorDeactivate(Cu);
        return ModuleName;
    }

    /**
     * The reverse of FetchName: it maps display MENU_TEXT to MENU_NAME with the same device
     * filter, ordering and empty-string fallback.
     */
    public String FetchModuleName(String Text) {
        String ModuleName = "";
        Cursor Cu = null;
        try {
            String where = "(MENU_TEXT = ?";

            if (CommonFunctions.isTablet(context))
                where += " and (TABLET_ENABLED = 'true' OR TABLET_ENABLED = 1))";
            else
                where += " and (ANDROID_ENABLED = 'true' OR ANDROID_ENABLED = 1))";

            Cu = DBtracker.query(tblTable, null, where, new String[]{String.valueOf(Text)}, null, null, "CAST(MENU_ORDER as integer)");
            Cu.moveToFirst();
            if (Cu != null && Cu.getCount() > 0) {
                ModuleName = getString(Cu, "MENU_NAME");
            }
        } catch (Exception ex) {
        }
        cursorDeactivate(Cu);
        return ModuleName;
    }

    /**
     * True only when Module equals one whole comma-separated entry of the default organization's
     * MODULE_LICENSE, ignoring case. For example 'NEWS,JOBS' licenses 'jobs' but not 'JOB'. A
     * missing organization row or an empty licence value gives false.
     */
    public boolean isModuleLicenced(String Module) {
        Cursor Cu_org = ExecuteRawQuery("select MODULE_LICENSE from tblOrganization where isSetDefault = '1'");
        String modulelicence = null;
        boolean ModuleLic = false;
        if (Cu_org != null && Cu_org.moveToFirst()) {
            if (CommonFunctions.HasValue(Cu_org.getString(0)))
                modulelicence = Cu_org.getString(0);
        }
        if (modulelicence != null) {
            String[] ll = modulelicence.split(",");
            String s = Module;
            for (String l : ll) {
                if (l.equalsIgnoreCase(s)) {
                    ModuleLic = true;
                    break;
                }
            }
        }
        cursorDeactivate(Cu_org);
        return ModuleLic;
    }


    public boolean isModuleVisible(String Module) {
        Cursor Cu = null;
        boolean Visibility = false;
        boolean isLicense = false;
        boolean ModuleLic = false;
        try {
            String where = "MENU_NAME = ?";
            // Visibility comes from ANDROID_ENABLED or TABLET_ENABLED of the first row with this
            // MENU_NAME. An unknown module or a query error leaves it false, which also skips the
            // licence check below.
            Cu = DBtracker.query(tblTable, null, where, new String[]{String.valueOf(Module)}, null, null, null);
            if (Cu.moveToFirst()) {
                String visible = "ANDROID_ENABLED";

                if (CommonFunctions.isTablet(context))
                    visible = "TABLET_ENABLED";

                Visibility = getBoolean(Cu, visible);
                isLicense = getString(Cu, "MENU_TYPE").equalsIgnoreCase("LICENSE");
            }
        } catch (Exception ex) {
        }

        // licensed modules are only visible when listed in the default organization's licence
        if (Visibility && isLicense) {
            Cursor Cu_org = ExecuteRawQuery("select MODULE_LICENSE from tblOrganization where isSetDefault = '1'");
            String modulelicence = null;
            if (Cu_org != null && Cu_org.moveToFirst()) {
                if (CommonFunctions.HasValue(Cu_org.getString(0)))
                    modulelicence = Cu_org.getString(0);
            }
            if (modulelicence != null) {
                String[] ll = modulelicence.split(",");
                String s = Module;
                for (String l : ll) {
                    if (l.equalsIgnoreCase(s)) {
                        ModuleLic = true;
                        break;
                    }
                }
            }
            Visibility = ModuleLic;
            cursorDeactivate(Cu_org);
        }
        cursorDeactivate(Cu);
        return Visibility;

    }


    /**
     * Same device test as isModuleVisible but with no licence check, so a LICENSE module can be
     * true here while isModuleVisible returns false.
     */
    public boolean checkModuleVisible(String Module) {
        Cursor Cu = null;
        boolean Visibility = false;
        try {
            String where = "MENU_NAME = ?";

            Cu = DBtracker.query(tblTable, null, where, new String[]{String.valueOf(Module)}, null, null, null);
            if (Cu.moveToFirst()) {
                String visible = "ANDROID_ENABLED";

                if (CommonFunctions.isTablet(context))
                    visible = "TABLET_ENABLED";

                Visibility = getBoolean(Cu, visible);
            }
        } catch (Exception ex) {
        }
        cursorDeactivate(Cu);
        return Visibility;
    }


    /**
     * Builds the menu Item list in Fetch order. The theme argument suppresses CONNECT under T11,
     * EVENTS under T10 and NEWS under T1. A LICENSE row is kept only when its MENU_NAME is in the
     * licence list; when the organization has no licence value, ll stays null and LICENSE rows
     * reach the final branch and are kept.
     */
    public List<Item> FromDatabase(String ThemeTypeFromApp) {
        List<Item> listItems = new ArrayList<>();
        Cursor Cu_menu = Fetch();
        Cursor Cu_org;
        String locationList = "";
        String theme = ThemeTypeFromApp;

        // Fetch is retried once when it returns nothing; if the second call is also empty, an
        // empty list is returned.
        if (Cu_menu == null || Cu_menu.getCount() == 0) {
            Cu_menu = Fetch();
        }

        Cu_org = ExecuteRawQuery("select MODULE_LICENSE from tblOrganization where isSetDefault = '1'");

        String[] ll = null;
        if (Cu_org != null && Cu_org.moveToFirst()) {
            if (CommonFunctions.HasValue(Cu_org.getString(0))) {
                locationList = Cu_org.getString(0);
                ll = locationList.split(",");
            }
        }

        if (Cu_org != null)
            Cu_org.close();

        try {
            if (Cu_menu != null && Cu_menu.getCount() > 0) {

                Cu_menu.moveToFirst();

                do {
                    String TextName = getString(Cu_menu, "MENU_NAME");
                    String Type = getString(Cu_menu, "MENU_TYPE");

                    //connect check
                    if (TextName.equalsIgnoreCase("CONNECT") && theme.equalsIgnoreCase("T11")) { }
                    //event check
                    else if (TextName.equalsIgnoreCase("EVENTS") && theme.equalsIgnoreCase("T10")) { }
                    //news check
                    else if (TextName.equalsIgnoreCase("NEWS") && theme.equalsIgnoreCase("T1")) { }
                    else if (Type.equalsIgnoreCase("LICENSE") && ll != null) {
                        for (String l : ll) {
                            if (l.equalsIgnoreCase(TextName)) {
                                // cursorToObj returns null when reading the row throws, so a null
                                // can be added here.
                                listItems.add(cursorToObj(Cu_menu, GetUserID()));
                                break;
                            }
                        }
                    } else
                        listItems.add(cursorToObj(Cu_menu, GetUserID()));

                } while (Cu_menu.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            // The menu cursor is released whether or not the loop throws, and items added before
            // an exception are still returned.
            cursorDeactivate(Cu_menu);
        }
        return listItems;
    }

    public List<Item> getExploreItems(String ThemeTypeFromApp) {
        List<Item> exploreList = new ArrayList<>();
        List<Item> listItems = FromDatabase(ThemeTypeFromApp);

        // the first three LICENSE/SYSTEM/LINK items are left out
        int skippedCount = 0;

        // Example: types SYSTEM, LINK, CUSTOM, LICENSE, SYSTEM skip the first three matching rows
        // (SYSTEM, LINK, LICENSE), so the explore list is CUSTOM, then the second SYSTEM.
        for (int i = 0; i < listItems.size(); i++) {
            if ((listItems.get(i).type.equalsIgnoreCase("LICENSE") || listItems.get(i).type.equalsIgnoreCase("SYSTEM") || listItems.get(i).type.equalsIgnoreCase("LINK")) && skippedCount < 3) {
                skippedCount++;
            } else
                exploreList.add(listItems.get(i));
        }
        return exploreList;
    }

    /**
     * Linear search on module id; a null or empty list gives false.
     */
    public boolean isModuleExist(List<Item> menuItem, int module) {
        if (menuItem != null && menuItem.size() > 0) {
            for (Item item : menuItem) {
                if (item.mModule == module)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the first Item in list order with this module id, or null when there is none or the
     * list is null or empty.
     */
    public Item getModule(List<Item> searchList, int module) {
        if (searchList != null && searchList.size() > 0) {
            for (Item itm : searchList) {
                if (itm.mModule == module)
                    return itm;
            }
        }
        return null;
    }

    /**
     * Converts the cursor's current row into an Item without moving the cursor, and returns null
     * if a column read or the Item constructor throws. User_ID affects only the PROFILE and LOCALS
     * rows. Names are compared ignoring case, and an unlisted name gets 16.
     */
    public static Item cursorToObj(Cursor c1, String User_ID) {
        Item item = null;
        try {
            String fullItemHeader = getString(c1, "MENU_TEXT");
            String fullItemImage = getString(c1, "MENU_ICON_PATH");
            String fullItemUrl = getString(c1, "MENU_URL");
            String Name = getString(c1, "MENU_NAME");
            String Type = getString(c1, "MENU_TYPE");
            int section_no = getInt(c1, "SECTION_NO");
            int order = getInt(c1, "MENU_ORDER");

            // module id for the menu entry
            int module;
            // A MENU_TYPE of EVENT is checked before any name, so an EVENT row named NEWS still
            // gets 30.
            if (Type.equalsIgnoreCase("EVENT"))
                module = 30;
            else if (Name.equalsIgnoreCase("PROFILE")) {
                // Without a user id, the PROFILE entry becomes the login entry: its header comes
                // from the APP_Login message and its module id is 11 instead of 13.
                if (CommonFunctions.HasValue(User_ID)) {
                    module = 13;
                } else {
                    fullItemHeader = getMessage(context, "APP_Login");
                    module = 11;
                }
            } else if (Name.equalsIgnoreCase("SOCIAL"))
                module = 6;
            else if (Name.equalsIgnoreCase("EVENTS"))
                module = 3;
            else if (Name.equalsIgnoreCase("INFO"))
                module = 4;
            else if (Name.equalsIgnoreCase("DIRECTORY"))
                module = 29;
            else if (Name.equalsIgnoreCase("ALERTS"))
                module = 2;
            else if (Name.equalsIgnoreCase("DIRECTORY_OLD"))
                module = 8;
            else if (Name.equalsIgnoreCase("SETTINGS"))
                module = 10;
            else if (Name.equalsIgnoreCase("MORE"))
                module = 5;
            else if (Name.equalsIgnoreCase("MORE2"))
                module = 17;
            else if (Name.equalsIgnoreCase("MORE3"))
                module = 18;
            else if (Name.equalsIgnoreCase("MORE4"))
                module = 42;
            else if (Name.equalsIgnoreCase("HELP"))
                module = 12;
            else if (Name.equalsIgnoreCase("NEWS"))
                module = 7;
            else if (Name.equalsIgnoreCase("HOME"))
                module = 1;
            else if (Name.equalsIgnoreCase("CONNECT"))
                module = 14;
            else if (Name.equalsIgnoreCase("EVENT_LOCATOR"))
                module = 15;
            else if (Name.equalsIgnoreCase("GAMIFICATION"))
                module = 26;
            else if (Name.equalsIgnoreCase("RESOURCE_LIB"))
                module = 28;
            else if (Name.equalsIgnoreCase("RESOURCE_LIB2"))
                module = 51;
            else if (Name.equalsIgnoreCase("MEMBER_LOCATOR"))
                module = 9;
            else if (Name.equalsIgnoreCase("LOCALS")) {
                module = 33;
                // LOCALS shows the user's COMPANY value as its header only when a user id is
                // present and that value is non-empty; otherwise MENU_TEXT stays.
                if (CommonFunctions.HasValue(User_ID) && CommonFunctions.HasValue(getLocalName()))
                    fullItemHeader = getLocalName();
            } else if (Name.equalsIgnoreCase("JOBS"))
                module = 38;
            else if (Name.equalsIgnoreCase("DIRECTORY2"))
                module = 40;
            else if (Name.equalsIgnoreCase("HL_DIRECTORY"))
                module = 39;
            else if (Name.equalsIgnoreCase("HL_LIBRARY"))
                module = 44;
            else if (Name.equalsIgnoreCase("DIRECTORY_2"))
                module = 40;
            else if (Name.equalsIgnoreCase("FFFM"))
                module = 47;
            else if (Name.equalsIgnoreCase("CALENDAR"))
                module = 46;
            else if (Name.equalsIgnoreCase("MEMBERCARD"))
                module = 47;
            else if (Name.equalsIgnoreCase("NEWS2"))
                module = 48;
            else if (Name.equalsIgnoreCase("PODCASTS"))
                module = 49;
            else if (Name.equalsIgnoreCase("SURVEYS"))
                module = 50;
            else if (Name.equalsIgnoreCase("VOTING"))
                module = 52;
            else
                module = 16;

            // Module ids are not unique per name: DIRECTORY2 and DIRECTORY_2 both yield 40, and
            // FFFM and MEMBERCARD both yield 47, so getModule returns whichever of the pair comes
            // first.
            item = new Item(fullItemImage, fullItemHeader, Name, module, fullItemUrl, order, section_no, Type);

        } catch (Exception ignored) {
        }
        return item;
    }

    /**
     * Reads COMPANY through UserInfoParser; any failure yields an empty string, so cursorToObj
     * keeps the menu text.
     */
    private static String getLocalName() {
        String localName = "";
        try {
            UserInfoParser ui = new UserInfoParser(context);
            localName = ui.getString("COMPANY");
        }
        catch (Exception ignored){}
        return localName;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
