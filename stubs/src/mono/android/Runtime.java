/*
 * STAND-IN for the Mono for Android runtime (Xamarin; not in this project): the registration a
 * generated Java peer in elratro/ makes when its class loads. The runtime would bind the peer's
 * native n_* methods to its managed (C#) type; that managed side is not in the project, so nothing
 * is bound and a call of a native method fails with UnsatisfiedLinkError.
 */
package mono.android;

public final class Runtime {
    private Runtime() {
    }

    public static void register(String managedType, Class<?> javaType, String methods) {
    }
}
