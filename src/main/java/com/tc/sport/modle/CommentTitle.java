/*
 * Declares a class with no fields or methods of its own.
 */
package com.tc.sport.modle;

public class CommentTitle {
}
