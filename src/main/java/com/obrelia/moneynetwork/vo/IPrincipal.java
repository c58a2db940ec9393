/*
 * Gives access to a principal's editable and read-only views as the edit and view scheme objects.
 */
package com.obrelia.moneynetwork.vo;

public interface IPrincipal
{
    // --------------------------------------------------
    // PUBLIC SCHEMES
    // --------------------------------------------------
    EditUserPrincipalScheme getEditPrincipalScheme();

    ViewUserPrincipalScheme getViewPrincipalScheme();

}
