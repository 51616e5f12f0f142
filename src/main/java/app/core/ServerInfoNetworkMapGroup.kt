package app.core

/**
 * Data class that models a pair of group names and group description.
 */
data class ServerInfoNetworkMapGroup(val name: String?, var description: String?)
