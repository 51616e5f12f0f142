/*
 * STAND-IN for the Mono for Android runtime (Xamarin; not in this project): the interface the
 * generated Java peers in elratro/ implement, through which the runtime's garbage collector keeps
 * Java objects reachable from the managed (C#) side.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
