/*
 * Write-side view of a user profile: sets names, email, a two-line address, city, state, zip code
 * and contacts given as a type and value pair.
 */
package com.obrelia.moneynetwork.vo;

public interface EditUserProfileScheme
{

    void setAddress( String address1, String address2 );

    void setCity( String city );

    void setZipCode( String zipCode );

    void setEmailAddress( String emailAddress );

    void setFirstName( String firstName );

    void setLastName( String lastName );

    void setState( String state );

    void setContact( String type, String value );
    
}
