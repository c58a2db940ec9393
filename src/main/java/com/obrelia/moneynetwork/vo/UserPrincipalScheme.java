/*
 * Joins the view and edit user principal contracts into one type.
 */
package com.obrelia.moneynetwork.vo;

public interface UserPrincipalScheme extends EditUserPrincipalScheme,ViewUserPrincipalScheme {

}
