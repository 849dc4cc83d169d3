/*
 * The four image sizes that FacebookImages maps to type parameters or URL size letters.
 */
package com.renvelor.moui.data;

public enum ImageSize {LARGE, NORMAL, SMALL, SQUARE }
