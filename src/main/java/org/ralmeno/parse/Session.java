/*
 * Offers one stateless static accessor that returns the same constant string on every call.
 */
package org.ralmeno.parse;

public class Session {

   public static String getMarker() {
      return "";
   }
}
