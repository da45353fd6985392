/*
 * Single-method callback that hands one value of type T to getResponse.
 */
package com.evrilix.collect.interfaces;

public interface ICallback<T> {

    public void getResponse(T s);
}
