/*
 * Lists marker sizes from dot to large, plus hidden.
 */
package app.core;

public enum MarkerSize
{
    DOT, SMALL, NORMAL, LARGE, HIDDEN
}
