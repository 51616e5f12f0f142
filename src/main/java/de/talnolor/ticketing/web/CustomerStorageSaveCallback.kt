/*
 * Declares a class that implements CustomerStorageSaveListener and has no body of its own.
 */
package de.talnolor.ticketing.web

import app.core.CustomerStorageSaveListener

class CustomerStorageSaveCallback : CustomerStorageSaveListener
