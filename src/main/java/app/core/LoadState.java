/*
 * Lists three load states: success, error and loading.
 */
package app.core;

public enum LoadState {
    SUCCESS, ERROR, LOADING
}
