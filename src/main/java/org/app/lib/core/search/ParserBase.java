/*
 * Declares a single abstract operation that turns a string into a SearchQuery, for subclasses to
 * implement.
 */
package org.app.lib.core.search;

public abstract class ParserBase {

   public abstract SearchQuery parse(String string);
}
