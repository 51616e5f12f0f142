/*
 * Pairs the network-map groups with the plans; the data class compares and copies by both lists.
 */
package app.core

data class NetworkMapConfigs(val groups: List<ServerInfoNetworkMapGroup>, val plans: List<ServerInfoNetworkMap>) {
}
