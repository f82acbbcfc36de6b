/*
 * Declares a single-method contract for objects whose running work can be cancelled.
 */
package com.pelvinex.checkout;

interface Cancelable {

  void cancel();
  
}
