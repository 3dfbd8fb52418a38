/*
 * Unchecked exception with no message or fields of its own, so methods can throw it without
 * declaring it.
 */
package org.ralmeno.parse;

public class ParseError extends RuntimeException {
}
