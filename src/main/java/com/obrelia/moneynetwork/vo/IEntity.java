/*
 * Requires an implementing object to expose a string identifier through getId.
 */
package com.obrelia.moneynetwork.vo;

public interface IEntity
{

    // --------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------
    String getId();
}
