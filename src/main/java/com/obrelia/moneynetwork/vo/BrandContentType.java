/*
 * Defines named branding content kinds as shared constant instances, each pairing a text code such
 * as "LOGOIMAGE" with a readable name. The private constructor limits instances to the constants
 * declared here. getType maps a code back to a constant by scanning the array returned by
 * getTypes.
 */
package com.obrelia.moneynetwork.vo;

public final class BrandContentType
{

    // --------------------------------------------------
    // PUBLIC CONSTANTS
    // --------------------------------------------------
    public final static BrandContentType NAV = new BrandContentType( "NAVIMAGE-VERTLINE", "NAVIGATION IMAGE" );

    public final static BrandContentType LOGO = new BrandContentType( "LOGOIMAGE", "LOGO IMAGE" );

    public final static BrandContentType BACKGROUND = new BrandContentType( "BGIMAGE", "BACKGROUND IMAGE" );

    public final static BrandContentType SIGNOUT_LOCK = new BrandContentType( "NAVIMAGE-SIGNOUT", "SIGNOUT LOCK" );

    public final static BrandContentType SIGNIN_LOCK = new BrandContentType( "NAVIMAGE-SIGNIN", "SIGNIN LOCK" );

    public final static BrandContentType MENU = new BrandContentType( "NAVIMAGE-MENU", "MENU IMAGE" );

    public final static BrandContentType CONTACT_US = new BrandContentType( "CONTACTUS", "CONTACT US" );

    public final static BrandContentType AGREEMENT = new BrandContentType( "CARDHOLDERAGREEMENT", "CARD HOLDER AGREEMENT" );

    public final static BrandContentType TERMS = new BrandContentType( "TERMS", "TERMS AND CONDITIONS" );

    public final static BrandContentType FAQ = new BrandContentType( "FAQ", "FREQUENTLY ASKED QUESTIONS" );

    public final static BrandContentType MARKETING = new BrandContentType( "MARKETINGMESSAGE", "MARKETING MESSAGE" );

    // --------------------------------------------------
    // PRIVATE MEMBERS
    // --------------------------------------------------
    private String code;

    private String name;


    // --------------------------------------------------
    // GETTERS & SETTERS
    // --------------------------------------------------
    public String getCode()
    {
        return code;
    }

    private void setCode( String code )
    {
        this.code = code;
    }


    public String getName()
    {
        return name;
    }

    private void setName( String name )
    {
        this.name = name;
    }


    // --------------------------------------------------
    // PRIVATE METHODS
    // --------------------------------------------------
    // hiding default constructor
    private BrandContentType( String aCode, String aName )
    {
        setCode( aCode );
        setName( aName );
    }


	public static BrandContentType getType(String someCode)
	{
		// Starts as null, so the method returns null when the loop finds no match.
		BrandContentType type = null;

		BrandContentType[] brandContentTypes = getTypes();

		for (int i = 0; i < brandContentTypes.length; i++)
		{

			// The match is an exact, case-sensitive String.equals on the stored code; a null
			// someCode never equals a code, so it yields null rather than throwing. A lookup like
			// getType("logoimage") cannot match "LOGOIMAGE" because of the case difference.
			if (brandContentTypes[i].getCode().equals(someCode))
			{
				type = brandContentTypes[i];
				break;
			}
		}

		// Callers must handle a null result whenever no constant listed by getTypes has the code.
		return type;
	}

	public static BrandContentType[] getTypes() {

		// Returns a fresh array on every call, and getType searches only what is listed here, so a
		// constant declared above is found by its code only once it appears in this array.
		return new BrandContentType[] {};
    }
    
    
    // --------------------------------------------------
    // IMPLEMENT: ABSTRACT METHODS
    // --------------------------------------------------
    @Override
    public String toString()
    {
        return "BrandContentType [code=" + code + ", name=" + name + "]";
    }

}
