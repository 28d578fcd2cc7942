/*
 * Callback that receives the result code when a purchase finishes.
 */
package com.miravio.animalsmemory;

public interface Listener {
   void OnPurchaseFinished(int resultCode);
}
