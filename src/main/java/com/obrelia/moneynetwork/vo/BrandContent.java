/*
 * Describes one piece of branding content: its content type code, a last-activated value held as a
 * nullable Long, and the URL of its resource. All three are set once by the constructor through
 * private setters, so the object exposes only getters and does not change after creation.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class BrandContent implements Serializable
{

    private static final long serialVersionUID = -7557084524636673778L;

    // --------------------------------------------------
    // PRIVATE MEMEBERS
    // --------------------------------------------------
    private String brandContentType;

    /**
     * Boxed Long, so it can be null; the value is passed through unchanged and its unit is not
     * interpreted here.
     */
    private Long lastActivatedDate;

    private String resourceUrl;


    // --------------------------------------------------
    // GETTER & SETTERS
    // --------------------------------------------------
    public String getBrandContentType()
    {
        return brandContentType;
    }

    private void setBrandContentType( String brandContentType )
    {
        this.brandContentType = brandContentType;
    }


    public Long getLastActivatedDate()
    {
        return lastActivatedDate;
    }

    private void setLastActivated( Long lastActivatedDate )
    {
        this.lastActivatedDate = lastActivatedDate;
    }


    public String getResourceUrl()
    {
        return resourceUrl;
    }

    private void setResourceUrl( String resourceUrl )
    {
        this.resourceUrl = resourceUrl;
    }


    // --------------------------------------------------
    // PUBLIC CONSTRUCTORS
    // --------------------------------------------------
    public BrandContent( String brandContentType, Long lastActivated, String resourceUrl )
    {
        setBrandContentType( brandContentType );
        // The setter for lastActivatedDate is named setLastActivated, so the constructor argument
        // lastActivated ends up in the field read by getLastActivatedDate.
        setLastActivated( lastActivated );
        setResourceUrl( resourceUrl );
    }


    // --------------------------------------------------
    // IMPLEMENT: ABSTRACT METHODS
    // --------------------------------------------------
    @Override
    public String toString()
    {
        return "BrandContent [brandContentType=" + brandContentType + ", lastActivatedDate=" + lastActivatedDate + ", resourceUrl="
            + resourceUrl + "]";
    }

}
