/*
 * Joins the view and edit user profile contracts into one type.
 */
package com.obrelia.moneynetwork.vo;

public interface UserProfileScheme extends ViewUserProfileScheme,EditUserProfileScheme {

}
