/*
 * Command-line demo that parses the first argument into a SearchQuery and prints each field, or
 * "no query" when parsing yields null. Permissions print as three groups of three 0/1 digits. If a
 * second argument is present, it is parsed separately as a date and printed.
 */
import java.util.Calendar;

import org.app.lib.core.search.SearchQuery;
import org.ralmeno.parse.SearchParser;

public class ParseLine {

   public static void main(String[] args) {
      SearchQuery query = SearchParser.parseQuery(args[0]);
      if(query == null) {
         System.out.println("no query");
      } else {
         System.out.println("raw text: " + query.getRawText());
         System.out.println("name: " + query.getName());
         System.out.println("size: " + query.getSize());
         Calendar timestamp = query.getTimestamp();
         // A missing timestamp prints as "null" instead of calling getTime on null.
         System.out.println("timestamp: " + (timestamp == null ? null : timestamp.getTime()));
         System.out.println("type: " + query.getType());
         System.out.println("user: " + query.getUser());
         System.out.println("group: " + query.getGroup());
         for(int access = 0; access < 3; ++access) {
            for(int permission = 0; permission < 3; ++permission) {
               System.out.print(query.hasPermission(access, permission) ? "1" : "0");
            }
            // Puts a space after the first two groups and a newline after the last, giving output
            // like "110 100 000".
            System.out.print(access < 2 ? " " : "\n");
         }
      }
      if(args.length > 1) {
         Calendar date = SearchParser.parseDate(args[1]);
         System.out.println("date: " + (date == null ? null : date.getTime()));
      }
   }
}
