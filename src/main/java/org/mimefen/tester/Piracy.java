/*
 * Declares an empty public class with no fields or methods.
 */
package org.mimefen.tester;

public class Piracy {
}
