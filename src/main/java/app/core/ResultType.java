/*
 * Kind of result: a journey, a connection or unknown.
 */
package app.core;

public enum ResultType {
    Journey,
    Connection,
    Unknown

}
