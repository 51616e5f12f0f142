/*
 * Stores the HelpContactAdapter given at construction as delegate; the class declares no methods.
 */
package app.core;

public final class ForwardingCallback implements EmergencyContactHolder.ContactListener {

	public final HelpContactAdapter delegate;

	public ForwardingCallback(HelpContactAdapter delegate) {
		this.delegate = delegate;
	}

}
