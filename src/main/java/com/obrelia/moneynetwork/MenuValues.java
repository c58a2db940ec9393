package com.obrelia.moneynetwork;

/**
 * One entry of a side bar menu: its position and the name shown for it.
 */
public class MenuValues {

	private final int menuId;

	private final String menuName;

	public MenuValues(int menuId, String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}

	public String getMenuName() {
		return menuName;
	}

	@Override
	public String toString() {
		return "MenuValues [menuId=" + menuId + ", menuName=" + menuName + "]";
	}
}
