package com.Talvilin.Syntax;

/**
 * Document styles; Graph and Vertice compare a mode with these by reference.
 */
public class HighlightedDocument {

    public static final Object JAVA_STYLE = new Object();
    public static final Object STEP_STYLE = new Object();

}
