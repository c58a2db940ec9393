/*
 * Gives access to a profile's editable and read-only views through the edit and view scheme
 * objects.
 */
package com.obrelia.moneynetwork.vo;

public interface IProfile
{
     // --------------------------------------------------
     // PUBLIC SCHEMES
     // --------------------------------------------------
    
     EditUserProfileScheme getEditProfileScheme();

     ViewUserProfileScheme getViewProfileScheme();
}
