/*
 * Holds the fields of a network map entry. All of them are mutable, nullable and default to null,
 * so an instance can be built empty and filled in later.
 */
package app.core

data class ServerInfoNetworkMap (
    var pdfUri: String? = null,
    var group: String? = null,
    var tags: List<String>? = null,
    var thumbnailUri: String? = null,
    var uri: String? = null,
    var zipUri: String? = null,
    var creator: String? = null,
    var hash: String? = null,
    var name: String? = null,
    var validFrom: String? = null,
    var zipSize: String? = null,
    var id: String? = null,
)
