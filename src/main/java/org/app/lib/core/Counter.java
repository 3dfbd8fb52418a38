/*
 * Holds one process-wide int, starting at zero, that all callers share through static accessors.
 */
package org.app.lib.core;

public class Counter {

   private static int value;

   public static int getValue() {
      return value;
   }

   public static void setValue(int newValue) {
      value = newValue;
   }
}
