/*
 * Empty subclass whose generic superclass records Exception, read reflectively by
 * ReceiveErrorResponse.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class ExceptionResponseType : TypeBase<Exception>()
