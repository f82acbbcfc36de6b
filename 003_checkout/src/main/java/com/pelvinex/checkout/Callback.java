/*
 * Single-method listener that receives one value of type T when an operation completes.
 */
package com.pelvinex.checkout;

interface Callback<T> {
    void onComplete(T value);
}
