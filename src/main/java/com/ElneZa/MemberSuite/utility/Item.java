/*
 * Carries one menu entry's display and routing values (title, module name and number, icon path,
 * URL, list position, group id and type) and moves them in and out of an Intent as extras under
 * fixed keys. creteIntentFromMenuItem and creteFromIntent use the same eight keys, so an item
 * survives the round trip, except MENU_TYPE, which neither of them writes or reads.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Intent;

public class Item {
    public String mTitle;
    public String mModuleName;
    public String mIconPath;
    public int mModule;
    public int mPosition = 0;
    public String mURL;
    public int groupId = 0;
    /**
     * Static, so one value is shared by every Item; CategoryType starts at 0 and ItemType at 1.
     */
    public static int CategoryType;
    public static int ItemType = 1;


    /**
     * Set only by the six-argument constructor and not carried through an Intent, so an item
     * rebuilt by creteFromIntent has it back at the empty string.
     */
    public String MENU_TYPE = "";
    public String type;

    public Item(String title, String ModuleName, int Module) {
        mTitle = title;
        this.mModuleName = ModuleName;
        this.mModule = Module;
    }

    public Item(String IconPath, String title, String ModuleName, int Module, String URL) {
        mTitle = title;
        mModuleName = ModuleName;
        mIconPath = IconPath;
        mModule = Module;
        this.mURL = URL;
    }
    public Item(String IconPath, String title, String ModuleName, int Module, String URL, String TYPE) {
        mTitle = title;
        mModuleName = ModuleName;
        mIconPath = IconPath;
        mModule = Module;
        this.mURL = URL;
        this.MENU_TYPE = TYPE;
    }
    public Item(String IconPath, String title, String ModuleName, int Module, String URL, int position, int groupId, String type) {
        mTitle = title;
        mModuleName = ModuleName;
        mIconPath = IconPath;
        mModule = Module;
        this.mURL = URL;
        this.mPosition = position;
        this.groupId = groupId;
        this.type = type;
    }

    /**
     * Rebuilds the item through the eight-argument constructor; a missing int extra becomes 0 and
     * a missing string extra becomes null.
     */
    public static Item creteFromIntent(Intent intent){
        String mTitle = intent.getStringExtra("mTitle");
        String mModuleName = intent.getStringExtra("mModuleName");
        String mIconPath = intent.getStringExtra("mIconPath");
        int mModule = intent.getIntExtra("mModule", 0);
        int mPosition = intent.getIntExtra("mPosition", 0);
        int groupId = intent.getIntExtra("groupId", 0);
        String mURL = intent.getStringExtra("mURL");
        String type = intent.getStringExtra("mType");

        return new Item(mIconPath,mTitle,mModuleName,mModule,mURL,mPosition,groupId,type);
    }

    public Intent creteIntentFromMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("mTitle", mTitle);
        intent.putExtra("mModuleName", mModuleName);
        intent.putExtra("mIconPath", mIconPath);
        intent.putExtra("mModule", mModule);
        intent.putExtra("mPosition", mPosition);
        intent.putExtra("mURL", mURL);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mType", type);
        return intent;
    }
}
