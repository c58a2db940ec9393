/*
 * Base for principal objects: it stores a principal type string with a public getter and setter.
 * Because the class is abstract, it leaves getId from IEntity and both scheme getters from
 * IPrincipal to concrete subclasses.
 */
package com.obrelia.moneynetwork.vo;

public abstract class AbstractPrincipal implements IEntity, IPrincipal
{

    // -------------------------------------------------
    // PROTECTED MEMEBERS
    // -------------------------------------------------
    protected String principalType;


    // -------------------------------------------------
    // GETTERS/SETTERS
    // -------------------------------------------------
    public String getPrincipalType()
    {
        return principalType;
    }

    public void setPrincipalType( String principalType )
    {
        // Any value, including null, is accepted and stored.
        this.principalType = principalType;
    }


    // -------------------------------------------------
    // IMPLEMENT ABSTRACT METHODS
    // -------------------------------------------------
    @Override
    public String toString()
    {
        return "AbstractPrincipal [principalType=" + principalType + "]";
    }

}
