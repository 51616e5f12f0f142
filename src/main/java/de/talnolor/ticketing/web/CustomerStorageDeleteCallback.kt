/*
 * Declares a class that implements CustomerStorageDeleteListener and has no body of its own.
 */
package de.talnolor.ticketing.web

import app.core.CustomerStorageDeleteListener

class CustomerStorageDeleteCallback : CustomerStorageDeleteListener
