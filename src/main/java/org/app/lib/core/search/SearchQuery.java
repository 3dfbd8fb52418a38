/*
 * Mutable holder for the parts of a parsed search: raw text, name, size, timestamp, type, user,
 * group and a 3x3 grid of permission flags. Setters store values as given, and getters return the
 * stored values or references. Unset fields stay null, zero or false.
 */
package org.app.lib.core.search;

import java.util.Calendar;

public class SearchQuery {

   private String rawText;
   private String name;
   private long size;
   private Calendar timestamp;
   private int type;
   private String user;
   private String group;
   /**
    * Indexed as [access][permission], each from 0 to 2, and all cells start false. The field is
    * final, so the grid is never replaced and only its cells change.
    */
   private final boolean[][] permissions = new boolean[3][3];

   public String getRawText() {
      return this.rawText;
   }

   public void setRawText(String rawText) {
      this.rawText = rawText;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public long getSize() {
      return this.size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public Calendar getTimestamp() {
      return this.timestamp;
   }

   public void setTimestamp(Calendar timestamp) {
      this.timestamp = timestamp;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public String getUser() {
      return this.user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public String getGroup() {
      return this.group;
   }

   public void setGroup(String group) {
      this.group = group;
   }

   /**
    * Indices outside 0 to 2 throw ArrayIndexOutOfBoundsException here and in setPermission.
    */
   public boolean hasPermission(int access, int permission) {
      return this.permissions[access][permission];
   }

   public void setPermission(int access, int permission, boolean value) {
      this.permissions[access][permission] = value;
   }
}
