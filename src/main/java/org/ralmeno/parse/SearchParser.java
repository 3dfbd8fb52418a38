/*
 * Turns a search string into a SearchQuery. A string with a leading space becomes a query holding
 * only a name; otherwise the text before the first space holds key/value entries and the rest
 * becomes the name. The entries can set a size, a timestamp through parseDate, a type code from
 * typeCodes, a user, a group, octal permission digits through flagSets, or letter flags through
 * applyFlags. Key names, date patterns and the time zone ID come from decodeString, which decodes
 * slots of a table built in the static initializer and caches the results. Many branches test
 * whether Session.getMarker() returned null, so that result decides which path an input takes.
 */
package org.ralmeno.parse;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.app.lib.core.Counter;
import org.app.lib.core.search.ParserBase;
import org.app.lib.core.search.SearchQuery;

/**
 * Overrides parse from ParserBase; one shared instance is built in the static initializer and
 * reached through getInstance or parseQuery.
 */
public class SearchParser extends ParserBase {

   /**
    * Created in the static initializer after the string table and cache exist; parseQuery
    * delegates to it.
    */
   private static final SearchParser instance;
   /**
    * Maps a lowercased type value to an Integer code; the static initializer puts in four entries,
    * one mapped to 0 and three mapped to 1, and a lookup that misses leads parse to use type 3.
    */
   private static final HashMap typeCodes;
   /**
    * Maps the position of an octal digit (0, 1 or 2, counting from the left of the last three
    * characters) to the permission column passed to setPermission; it is set to the identity
    * order.
    */
   private static int[] columnOrder;
   /**
    * Indexed by an octal digit 0 to 7, lists the permission indices to set: bit value 4 gives
    * index 0, 2 gives 1 and 1 gives 2, so digit 6 yields {0, 1} and digit 0 yields nothing.
    */
   private static int[][] flagSets;
   /**
    * Encoded entries, one per slot, filled by the static initializer; decodeString reads them by
    * slot number.
    */
   private static final String[] strings;
   /**
    * Decoded strings by slot, with the same length as strings; a null slot has not been decoded
    * yet.
    */
   private static final String[] stringCache;
   
   /**
    * Returns null for rejected input: a lone space, no text after the first space, or an entry
    * that does not split into exactly two parts. Long.parseLong failures surface as
    * NumberFormatException, which the ParseError catch does not handle.
    */
   @Override
   public SearchQuery parse(String string) {
   // Read once per call; the tests on it decide whether a matched key stops the chain of key
   // comparisons and whether the loop goes past the first entry.
   String marker = Session.getMarker();
      try {
         // A leading space means the rest of the string is a name with no keys, e.g. " foo" gives
         // the name "foo".
         if(string.startsWith(" ")) {
            // A string made of a single space has nothing after it to use as a name, so it is
            // rejected.
            if(string.length() <= 1) {
               return null;
            } else {
               SearchQuery query = new SearchQuery();
               query.setRawText(string);
               query.setName(string.substring(1));
               return query;
            }
         } else {
            // Limit 2 splits at the first space only, so in "k rest of name" the name keeps its
            // inner spaces.
            String[] queryParts = string.split(" ", 2);
            // Rejects input without a space, like "k", and input where nothing follows the space,
            // like "k ", which splits into "k" and an empty string.
            if(queryParts.length != 2 || queryParts[1].length() == 0) {
               return null;
            } else {
               String queryKeys = queryParts[0];
               if(!queryKeys.endsWith("")) {
                  return null;
               } else {
                  SearchQuery query = new SearchQuery();
                  query.setRawText(string);
                  query.setName(queryParts[1]);
                  String[] entries = queryKeys.split("");
                  // When the lowercased first token contains this decoded string, the flags key is
                  // ignored later; lowercasing with the English locale makes the check
                  // case-insensitive.
                  boolean skipFlags = queryParts[0].toLowerCase(Locale.ENGLISH).contains(decodeString(-12414, 13656));
                  int index = 0;
                  // position mirrors index and is the value the loop condition tests.
                  int position = index;

                  nextEntry:
                  while(position < entries.length) {
                     // Limit -1 keeps trailing empty strings, so an entry with an empty value
                     // still yields two parts and reaches the empty-value test below.
                     String[] keyParts = entries[index].split("", -1);
                     // A wrong part count rejects the whole query rather than skipping just this
                     // entry.
                     if(keyParts.length != 2) {
                        return null;
                     }

                     // Keys are compared case-insensitively; the value keeps its case except where
                     // lowerValue is used, for the type lookup and the flags.
                     String key = keyParts[0].toLowerCase(Locale.ENGLISH);
                     String value;
                     entry:
                     if((value = keyParts[1]).length() != 0 || marker == null) {
                        String lowerValue = value.toLowerCase(Locale.ENGLISH);
                        // Long.parseLong throws NumberFormatException for a non-numeric value;
                        // after a match a non-null marker leaves the entry block, so later key
                        // tests are not tried.
                        if(decodeString(-12413, 31547).equals(key)) {
                           query.setSize(Long.parseLong(value));
                           if(marker != null) {
                              break entry;
                           }
                        }

                        // A second key name feeds the same setSize call.
                        if(decodeString(-12402, 32135).equals(key)) {
                           query.setSize(Long.parseLong(value));
                           if(marker != null) {
                              break entry;
                           }
                        }

                        // A date that parseDate rejects makes the whole parse return null, not
                        // just this entry.
                        if(decodeString(-12405, -2769).equals(key)) {
                           Calendar date = parseDate(value);
                           if(date == null) {
                              return null;
                           }

                           query.setTimestamp(date);
                           if(marker != null) {
                              break entry;
                           }
                        }

                        if(decodeString(-12401, -25228).equals(key)) {
                           // The lookup uses the lowercased value, so type names match regardless
                           // of case; a value missing from typeCodes sets type 3.
                           Integer type = (Integer)typeCodes.get(lowerValue);
                           if(type == null) {
                              query.setType(3);
                              if(marker == null) {
                                 query.setType(type.intValue());
                              }
                           } else {
                              query.setType(type.intValue());
                           }

                           if(marker != null) {
                              break entry;
                           }
                        }

                        // Keys with this prefix carry a sub-attribute after it, lowercased again,
                        // which picks user, group or permission digits.
                        if(key.startsWith(decodeString(-12385, -4930))) {
                           String attribute = key.substring(decodeString(-12411, 1059).length()).toLowerCase(Locale.ENGLISH);
                           // Each matching sub-attribute leaves this block when the marker is
                           // non-null, so the later sub-attribute tests are skipped.
                           unix: {
                              if(decodeString(-12403, -23928).equals(attribute)) {
                                 // The value is stored with its original case, unlike the
                                 // lowercased type and flag values.
                                 query.setUser(value);
                                 if(marker != null) {
                                    break unix;
                                 }
                              }

                              if(decodeString(-12416, 30142).equals(attribute)) {
                                 query.setGroup(value);
                                 if(marker != null) {
                                    break unix;
                                 }
                              }

                              if(decodeString(-12409, -11147).equals(attribute)) {
                                 // the last three characters are octal digits, one per column
                                 int start = value.length() - 3;
                                 // Example: value "0754" gives start 1 and digits 7, 5 and 4 for
                                 // columns 0, 1 and 2; a value shorter than three characters makes
                                 // start negative, and charAt then throws
                                 // StringIndexOutOfBoundsException.
                                 int column = 0;

                                 digits:
                                 do {
                                    if(column >= 3) {
                                       break;
                                    }

                                    // Subtracting '0' turns a digit character into its number;
                                    // other characters give values outside 0 to 7.
                                    int digit = value.charAt(start + column) - '0';
                                    if(marker == null) {
                                       position = digit;
                                       continue nextEntry;
                                    }

                                    // A digit outside 0 to 7, such as '8' or a letter, leaves that
                                    // column unset without rejecting the query.
                                    if(digit >= 0 && digit <= 7) {
                                       int[] perms = flagSets[digit];

                                       for(int k = 0; k < perms.length; ) {
                                          // Digit 5 in column 1, for example, calls
                                          // setPermission(1, 0, true) and then setPermission(1, 2,
                                          // true).
                                          query.setPermission(columnOrder[column], perms[k], true);
                                          ++k;
                                          if(marker == null) {
                                             continue digits;
                                          }
                                          if(marker == null) {
                                             break;
                                          }
                                       }
                                    }

                                    // The do-while repeats while the marker is non-null and ends
                                    // at the column check once three digits are done.
                                    ++column;
                                 } while(marker != null);
                              }
                           }

                           if(marker != null) {
                              break entry;
                           }
                        }

                        // Skipped when the first token contained the decoded string tested before
                        // the loop.
                        if(!skipFlags && decodeString(-12406, -14327).equals(key)) {
                           this.applyFlags(query, lowerValue);
                        }
                     }

                     // With a null marker the loop stops after the first entry; otherwise position
                     // follows index to the next entry.
                     ++index;
                     if(marker == null) {
                        break;
                     }
                     position = index;
                  }

                  // Reached once the entries run out; an entry whose key matches no test sets
                  // nothing and does not reject the query.
                  return query;
               }
            }
         }
      } catch (ParseError error) {
         // wrapError hands back the same ParseError, so callers receive the exception that was
         // caught.
         throw wrapError(error);
      }
   }

   /**
    * Static shortcut to the shared instance, with the same null results and exceptions as parse.
    */
   public static SearchQuery parseQuery(String query) {
      return instance.parse(query);
   }

   /**
    * Returns a calendar in one fixed time zone, or null when the chosen pattern does not consume
    * the whole string.
    */
   public static Calendar parseDate(String dateStr) {
   String marker = Session.getMarker();
   byte appendTime;
   SimpleDateFormat dateFormat;
   // Picks one of two decoded patterns; appendTime records which, and only the second pattern
   // (appendTime 0) has its millisecond field cleared afterwards.
   select: {
      if(dateStr.contains("")) {
         dateFormat = new SimpleDateFormat(decodeString(-12408, 21972));
         appendTime = 1;
         if(marker != null) {
            break select;
         }

         // On this path the shared Counter value goes up by one, and the code then falls through
         // to the second pattern, replacing the first.
         Counter.setValue(Counter.getValue() + 1);
      }

      dateFormat = new SimpleDateFormat(decodeString(-12404, 7820));
      appendTime = 0;
   }

   // The format and the calendar share one zone, so parsed fields and calendar fields agree;
   // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
   TimeZone timeZone = TimeZone.getTimeZone(decodeString(-12410, -5772));
   dateFormat.setTimeZone(timeZone);
   GregorianCalendar calendar = new GregorianCalendar(timeZone);
   ParsePosition parsePos = new ParsePosition(0);
   // Strict parsing rejects out-of-range fields, such as a thirteenth month, instead of rolling
   // them into the next year.
   dateFormat.setLenient(false);
   // The ParsePosition form returns null on failure instead of throwing, and leaves the index
   // where parsing stopped.
   Date date = dateFormat.parse(dateStr, parsePos);
   // Requiring the index to reach the end rejects trailing text, such as a valid date followed by
   // extra characters.
   if(parsePos.getIndex() != dateStr.length()) {
      return null;
   } else {
      calendar.setTime(date);
      if(appendTime == 0) {
         // Calendar.clear leaves MILLISECOND unset, so it counts as zero when the time is next
         // computed from the fields.
         calendar.clear(Calendar.MILLISECOND);
      }

      return calendar;
   }
}

   /**
    * With a non-null marker each letter sets one permission in column 0: a, c, d, m, p and w set
    * index 1, e and r set index 0, l sets index 2, f sets nothing, and other letters are ignored.
    */
   private void applyFlags(SearchQuery query, String flags) {
      char[] chars = flags.toCharArray();
   String marker = Session.getMarker();

      for(int index = 0; index < chars.length; ++index) {
         char flag = chars[index];
         // With a null marker no break is taken, so a letter also runs every case below its own,
         // down to 'w'.
         switch(flag) {
         case 'a':
            query.setPermission(0, 1, true);
            if(marker != null) {
               break;
            }
         case 'c':
            query.setPermission(0, 1, true);
            if(marker != null) {
               break;
            }
         case 'd':
            query.setPermission(0, 1, true);
            if(marker != null) {
               break;
            }
         case 'e':
            query.setPermission(0, 0, true);
            if(marker != null) {
               break;
            }
         // 'f' is accepted but sets no permission.
         case 'f':
            if(marker != null) {
               break;
            }
         case 'l':
            query.setPermission(0, 2, true);
            if(marker != null) {
               break;
            }
         case 'm':
            query.setPermission(0, 1, true);
            if(marker != null) {
               break;
            }
         case 'p':
            query.setPermission(0, 1, true);
            if(marker != null) {
               break;
            }
         case 'r':
            query.setPermission(0, 0, true);
            if(marker != null) {
               break;
            }
         case 'w':
            query.setPermission(0, 1, true);
         }

         // A null marker ends the loop after the first letter.
         if(marker == null) {
            break;
         }
      }

   }

   /**
    * Returns the object made in the static initializer, the same one on every call.
    */
   public static SearchParser getInstance() {
      return instance;
   }

   /**
    * Returns its argument unchanged, so the rethrown exception is the one caught in parse.
    */
   private static ParseError wrapError(ParseError error) {
      return error;
   }

   /**
    * id chooses the slot and seed the two starting key bytes; the result is decoded on first use
    * and then served from stringCache.
    */
   private static String decodeString(int id, int seed) {
      // XOR with -12401 maps -12401 to slot 0 and -12402 to slot 1; the ids used in this class
      // fall in slots 0 to 17, matching the 18 entries.
      int slot = (id ^ -12401) & '\uffff';
      // Decoding runs once per slot; later calls return the cached, interned string.
      if(stringCache[slot] == null) {
         char[] chars = strings[slot].toCharArray();
         int key;
         // A byte key is chosen from the low byte of the first encoded character through this
         // 256-way table.
         switch(chars[0] & 255) {
         case 0:
            key = 79;
            break;
         case 1:
            key = 139;
            break;
         case 2:
            key = 93;
            break;
         case 3:
            key = 9;
            break;
         case 4:
            key = 216;
            break;
         case 5:
            key = 115;
            break;
         case 6:
            key = 80;
            break;
         case 7:
            key = 180;
            break;
         case 8:
            key = 51;
            break;
         case 9:
            key = 255;
            break;
         case 10:
            key = 174;
            break;
         case 11:
            key = 30;
            break;
         case 12:
            key = 13;
            break;
         case 13:
            key = 208;
            break;
         case 14:
            key = 241;
            break;
         case 15:
            key = 250;
            break;
         case 16:
            key = 238;
            break;
         case 17:
            key = 167;
            break;
         case 18:
            key = 212;
            break;
         case 19:
            key = 197;
            break;
         case 20:
            key = 26;
            break;
         case 21:
            key = 33;
            break;
         case 22:
            key = 135;
            break;
         case 23:
            key = 179;
            break;
         case 24:
            key = 113;
            break;
         case 25:
            key = 21;
            break;
         case 26:
            key = 237;
            break;
         case 27:
            key = 125;
            break;
         case 28:
            key = 140;
            break;
         case 29:
            key = 223;
            break;
         case 30:
            key = 84;
            break;
         case 31:
            key = 183;
            break;
         case 32:
            key = 87;
            break;
         case 33:
            key = 149;
            break;
         case 34:
            key = 54;
            break;
         case 35:
            key = 0;
            break;
         case 36:
            key = 100;
            break;
         case 37:
            key = 136;
            break;
         case 38:
            key = 185;
            break;
         case 39:
            key = 190;
            break;
         case 40:
            key = 68;
            break;
         case 41:
            key = 148;
            break;
         case 42:
            key = 232;
            break;
         case 43:
            key = 73;
            break;
         case 44:
            key = 2;
            break;
         case 45:
            key = 12;
            break;
         case 46:
            key = 245;
            break;
         case 47:
            key = 85;
            break;
         case 48:
            key = 128;
            break;
         case 49:
            key = 45;
            break;
         case 50:
            key = 166;
            break;
         case 51:
            key = 57;
            break;
         case 52:
            key = 18;
            break;
         case 53:
            key = 205;
            break;
         case 54:
            key = 195;
            break;
         case 55:
            key = 7;
            break;
         case 56:
            key = 15;
            break;
         case 57:
            key = 69;
            break;
         case 58:
            key = 5;
            break;
         case 59:
            key = 130;
            break;
         case 60:
            key = 163;
            break;
         case 61:
            key = 246;
            break;
         case 62:
            key = 41;
            break;
         case 63:
            key = 215;
            break;
         case 64:
            key = 110;
            break;
         case 65:
            key = 10;
            break;
         case 66:
            key = 188;
            break;
         case 67:
            key = 220;
            break;
         case 68:
            key = 109;
            break;
         case 69:
            key = 159;
            break;
         case 70:
            key = 226;
            break;
         case 71:
            key = 138;
            break;
         case 72:
            key = 156;
            break;
         case 73:
            key = 71;
            break;
         case 74:
            key = 239;
            break;
         case 75:
            key = 229;
            break;
         case 76:
            key = 131;
            break;
         case 77:
            key = 6;
            break;
         case 78:
            key = 122;
            break;
         case 79:
            key = 27;
            break;
         case 80:
            key = 101;
            break;
         case 81:
            key = 52;
            break;
         case 82:
            key = 175;
            break;
         case 83:
            key = 17;
            break;
         case 84:
            key = 116;
            break;
         case 85:
            key = 198;
            break;
         case 86:
            key = 158;
            break;
         case 87:
            key = 94;
            break;
         case 88:
            key = 40;
            break;
         case 89:
            key = 146;
            break;
         case 90:
            key = 107;
            break;
         case 91:
            key = 47;
            break;
         case 92:
            key = 24;
            break;
         case 93:
            key = 14;
            break;
         case 94:
            key = 182;
            break;
         case 95:
            key = 127;
            break;
         case 96:
            key = 249;
            break;
         case 97:
            key = 43;
            break;
         case 98:
            key = 86;
            break;
         case 99:
            key = 214;
            break;
         case 100:
            key = 36;
            break;
         case 101:
            key = 211;
            break;
         case 102:
            key = 65;
            break;
         case 103:
            key = 59;
            break;
         case 104:
            key = 251;
            break;
         case 105:
            key = 97;
            break;
         case 106:
            key = 225;
            break;
         case 107:
            key = 243;
            break;
         case 108:
            key = 209;
            break;
         case 109:
            key = 42;
            break;
         case 110:
            key = 192;
            break;
         case 111:
            key = 206;
            break;
         case 112:
            key = 247;
            break;
         case 113:
            key = 199;
            break;
         case 114:
            key = 91;
            break;
         case 115:
            key = 178;
            break;
         case 116:
            key = 96;
            break;
         case 117:
            key = 60;
            break;
         case 118:
            key = 112;
            break;
         case 119:
            key = 200;
            break;
         case 120:
            key = 160;
            break;
         case 121:
            key = 39;
            break;
         case 122:
            key = 55;
            break;
         case 123:
            key = 224;
            break;
         case 124:
            key = 70;
            break;
         case 125:
            key = 172;
            break;
         case 126:
            key = 98;
            break;
         case 127:
            key = 49;
            break;
         case 128:
            key = 99;
            break;
         case 129:
            key = 67;
            break;
         case 130:
            key = 117;
            break;
         case 131:
            key = 114;
            break;
         case 132:
            key = 191;
            break;
         case 133:
            key = 83;
            break;
         case 134:
            key = 119;
            break;
         case 135:
            key = 32;
            break;
         case 136:
            key = 137;
            break;
         case 137:
            key = 187;
            break;
         case 138:
            key = 29;
            break;
         case 139:
            key = 61;
            break;
         case 140:
            key = 213;
            break;
         case 141:
            key = 50;
            break;
         case 142:
            key = 64;
            break;
         case 143:
            key = 123;
            break;
         case 144:
            key = 218;
            break;
         case 145:
            key = 106;
            break;
         case 146:
            key = 126;
            break;
         case 147:
            key = 66;
            break;
         case 148:
            key = 124;
            break;
         case 149:
            key = 25;
            break;
         case 150:
            key = 184;
            break;
         case 151:
            key = 189;
            break;
         case 152:
            key = 81;
            break;
         case 153:
            key = 201;
            break;
         case 154:
            key = 196;
            break;
         case 155:
            key = 254;
            break;
         case 156:
            key = 151;
            break;
         case 157:
            key = 75;
            break;
         case 158:
            key = 181;
            break;
         case 159:
            key = 108;
            break;
         case 160:
            key = 56;
            break;
         case 161:
            key = 164;
            break;
         case 162:
            key = 203;
            break;
         case 163:
            key = 248;
            break;
         case 164:
            key = 204;
            break;
         case 165:
            key = 82;
            break;
         case 166:
            key = 53;
            break;
         case 167:
            key = 102;
            break;
         case 168:
            key = 48;
            break;
         case 169:
            key = 217;
            break;
         case 170:
            key = 34;
            break;
         case 171:
            key = 88;
            break;
         case 172:
            key = 4;
            break;
         case 173:
            key = 105;
            break;
         case 174:
            key = 72;
            break;
         case 175:
            key = 121;
            break;
         case 176:
            key = 147;
            break;
         case 177:
            key = 63;
            break;
         case 178:
            key = 230;
            break;
         case 179:
            key = 129;
            break;
         case 180:
            key = 44;
            break;
         case 181:
            key = 202;
            break;
         case 182:
            key = 3;
            break;
         case 183:
            key = 157;
            break;
         case 184:
            key = 78;
            break;
         case 185:
            key = 252;
            break;
         case 186:
            key = 22;
            break;
         case 187:
            key = 143;
            break;
         case 188:
            key = 37;
            break;
         case 189:
            key = 8;
            break;
         case 190:
            key = 231;
            break;
         case 191:
            key = 144;
            break;
         case 192:
            key = 141;
            break;
         case 193:
            key = 171;
            break;
         case 194:
            key = 253;
            break;
         case 195:
            key = 228;
            break;
         case 196:
            key = 1;
            break;
         case 197:
            key = 38;
            break;
         case 198:
            key = 145;
            break;
         case 199:
            key = 152;
            break;
         case 200:
            key = 161;
            break;
         case 201:
            key = 95;
            break;
         case 202:
            key = 168;
            break;
         case 203:
            key = 89;
            break;
         case 204:
            key = 23;
            break;
         case 205:
            key = 235;
            break;
         case 206:
            key = 134;
            break;
         case 207:
            key = 77;
            break;
         case 208:
            key = 169;
            break;
         case 209:
            key = 242;
            break;
         case 210:
            key = 150;
            break;
         case 211:
            key = 207;
            break;
         case 212:
            key = 244;
            break;
         case 213:
            key = 133;
            break;
         case 214:
            key = 74;
            break;
         case 215:
            key = 176;
            break;
         case 216:
            key = 92;
            break;
         case 217:
            key = 28;
            break;
         case 218:
            key = 194;
            break;
         case 219:
            key = 104;
            break;
         case 220:
            key = 118;
            break;
         case 221:
            key = 210;
            break;
         case 222:
            key = 221;
            break;
         case 223:
            key = 19;
            break;
         case 224:
            key = 20;
            break;
         case 225:
            key = 222;
            break;
         case 226:
            key = 227;
            break;
         case 227:
            key = 58;
            break;
         case 228:
            key = 62;
            break;
         case 229:
            key = 193;
            break;
         case 230:
            key = 219;
            break;
         case 231:
            key = 35;
            break;
         case 232:
            key = 76;
            break;
         case 233:
            key = 162;
            break;
         case 234:
            key = 155;
            break;
         case 235:
            key = 153;
            break;
         case 236:
            key = 31;
            break;
         case 237:
            key = 120;
            break;
         case 238:
            key = 234;
            break;
         case 239:
            key = 111;
            break;
         case 240:
            key = 240;
            break;
         case 241:
            key = 236;
            break;
         case 242:
            key = 11;
            break;
         case 243:
            key = 170;
            break;
         case 244:
            key = 165;
            break;
         case 245:
            key = 154;
            break;
         case 246:
            key = 177;
            break;
         case 247:
            key = 16;
            break;
         case 248:
            key = 90;
            break;
         case 249:
            key = 233;
            break;
         case 250:
            key = 103;
            break;
         case 251:
            key = 46;
            break;
         case 252:
            key = 173;
            break;
         case 253:
            key = 186;
            break;
         case 254:
            key = 132;
            break;
         default:
            key = 142;
         }

         // Example: seed 0x1234 with key 0x40 gives low 0x34 - 0x40 = -12, wrapped to 244, and
         // high 0x12 - 0x40 = -46, wrapped to 210.
         int low = (seed & 255) - key;
         if(low < 0) {
            low += 256;
         }

         // Masking with 0xffff before the shift keeps only bits 8 to 15 of seed, so the upper bits
         // of a negative seed are ignored.
         int high = ((seed & '\uffff') >>> 8) - key;
         if(high < 0) {
            high += 256;
         }

         // even and odd characters each use their own rolling key
         for(int k = 0; k < chars.length; ++k) {
            if(k % 2 == 0) {
               chars[k] = (char)(chars[k] ^ low);
               // The key byte is rotated right by three within eight bits and mixed with the
               // decoded character, so a character's mask depends on the earlier decoded
               // characters of the same parity.
               low = ((low >>> 3 | low << 5) ^ chars[k]) & 255;
            } else {
               chars[k] = (char)(chars[k] ^ high);
               high = ((high >>> 3 | high << 5) ^ chars[k]) & 255;
            }
         }

         // Interning makes equal decoded strings share one instance; the equals checks in parse
         // work without it.
         stringCache[slot] = (new String(chars)).intern();
      }

      return stringCache[slot];
   }
   
   static {
     // ROW sizes both the encoded table and the cache, so it must be at least the number of chunks
     // across both sections.
     int ROW = 18;
     // The first chunk of a section has a fixed length; later lengths are read from the data
     // itself.
     int CHUNK_LENGTH = 4;
     String stringData = "";
     int stringDataLength = stringData.length();
     int i = 0;
     // j starts at -1 because the loop increments it before reading, which also steps over the
     // length character after each chunk.
     int j = -1;
     // state -1 means the first section is being read and 0 the second.
     int state = -1;
     int key = 65;
     
     String[] tableA = new String[ROW];
     
     // decodes the string table in two sections, each with its own key
     while(true) {
         
         j++;
         
         String str = stringData.substring(j, j + CHUNK_LENGTH);
         
         char[] b = str.toCharArray();
         
         int m = 0;
         
         // the first character is decoded before the length is checked
         do {
            int mask;
          
            // The mask cycles through seven values by position within the chunk and is combined
            // with the section key.
            switch(m % 7) {
              case 0:
                mask = 19;
                break;
              case 1:
                mask = 7;
                break;
              case 2:
                mask = 36;
                break;
              case 3:
                mask = 43;
                break;
              case 4:
                mask = 47;
                break;
              case 5:
                mask = 112;
                break;
              default:
                mask = 97;
            }
            
            b[m] = (char)(b[m] ^ (key ^ mask));
            
            m++;
         } while(m < b.length);
         
         // Chunks from both sections go into tableA in order, so the second section continues the
         // slot numbering where the first ended.
         tableA[i++] = new String(b).intern();
         
         // The character after a chunk holds the next chunk's length; reaching the end of the data
         // finishes the section.
         if((j += CHUNK_LENGTH) < stringDataLength) {
           CHUNK_LENGTH = stringData.charAt(j);
           continue;
         }
         
         if(state == 0) {
           break;
         }
         
         // Switches to the second section, with a first-chunk length of 5 and key 30.
         stringData = "";
         stringDataLength = stringData.length();
         CHUNK_LENGTH = 5;
         j = -1;
         state = 0;
         key = 30;
     }
     
     // strings and stringCache are assigned before the first decodeString call below, which reads
     // both.
     strings = tableA;
     stringCache = new String[ROW];
     instance = new SearchParser();
     // Filled only after the table is ready, because its keys come from decodeString.
     typeCodes = new HashMap();
     typeCodes.put(decodeString(-12415, -24261), Integer.valueOf(0));
     typeCodes.put(decodeString(-12412, 3206), Integer.valueOf(1));
     typeCodes.put(decodeString(-12407, -30997), Integer.valueOf(1));
     typeCodes.put(decodeString(-12386, 23051), Integer.valueOf(1));
     // Identity order: digit position n goes to permission column n.
     columnOrder = new int[] {0, 1, 2};
     flagSets = (new int[][] {new int[0], {2}, {1}, {2, 1}, {0}, {0, 2}, {0, 1}, {0, 1, 2}});
  }
}
