package de.talnolor.ticketing.web

/**
 * Payload of a data request sent by the ticket web page.
 */
class ProviderJsonData(
    val request: String? = null,
    val name: String? = null,
    val key: String? = null,
    val value: String? = null,
    val showLoginScreen: Boolean = false
)
