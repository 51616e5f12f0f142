/*
 * Kernel string wrapper: both constructors throw IllegalStateException, equals returns false for
 * non-HLibString objects and throws NullPointerException otherwise, hashCode always throws.
 */
package de.talnolor.jni;

public class HLibString {

    public HLibString() {
        HLibTalnolorKernel.throwNotAvailable();
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof HLibString) {
            throw null;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    public HLibString(int handle) {
        HLibTalnolorKernel.throwNotAvailable();
        throw null;
    }
}
