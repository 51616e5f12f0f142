/*
 * STAND-IN for the Mono for Android runtime (Xamarin; not in this project): the call by which a
 * generated Java peer in elratro/ creates its managed (C#) counterpart when it is constructed.
 * The managed side is not in the project, so no counterpart is created.
 */
package mono.android;

public final class TypeManager {
    private TypeManager() {
    }

    public static void Activate(String managedType, String signature, Object instance, Object[] arguments) {
    }
}
