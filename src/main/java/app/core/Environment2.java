/*
 * Two-value enum naming an environment: none or production.
 */
package app.core;

public enum Environment2 {
    NONE,
    PROD
}
