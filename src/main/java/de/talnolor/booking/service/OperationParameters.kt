/*
 * Open serializable class with no properties, which parameter types can extend.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class OperationParameters
