/*
 * Declares a single-method contract for objects whose running work can be paused.
 */
package com.pelvinex.checkout;

interface Pausable {

  void pause();
  
}
