/*
 * Gives access to the connection request parameters of whatever implements it.
 */
package app.core

interface RequestParamsProvider {
    val reqParams: ConnectionRequestParams
}
