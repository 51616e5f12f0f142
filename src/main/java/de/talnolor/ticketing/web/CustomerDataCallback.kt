/*
 * Declares a class that implements CustomerDataListener and has no body of its own.
 */
package de.talnolor.ticketing.web

import app.core.CustomerDataListener

class CustomerDataCallback : CustomerDataListener
