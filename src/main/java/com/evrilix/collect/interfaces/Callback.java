/*
 * Result callback: onSuccess receives the value, onFailure receives the app's own Error object.
 */
package com.evrilix.collect.interfaces;

public interface Callback<T> {

    public void onSuccess(T s);
    public void onFailure(com.evrilix.collect.object.Error e);
}
