/*
 * Holds one carousel entry's URL, Item_URL and is_module values, filled by its constructor and
 * kept in public fields.
 */
package com.ElneZa.MemberSuite.Home;

public class CaruselItem {
	public String URL;
	public String Item_URL;
	public boolean is_module;

	public CaruselItem(String URL, String Item_URL, boolean is_module) {
		this.URL = URL;
		this.Item_URL = Item_URL;
		this.is_module = is_module;
	}

}
