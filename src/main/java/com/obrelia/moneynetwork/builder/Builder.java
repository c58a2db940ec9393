/*
 * Generic contract for objects that produce a T through build().
 */
package com.obrelia.moneynetwork.builder;

public interface Builder<T> {

    public T build();
}
