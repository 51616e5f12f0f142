/*
 * Station board loader whose load always throws IllegalStateException.
 */
package de.talnolor.jni;

public class HLibKernelStationBoard {

    public static void load() {
        HLibTalnolorKernel.throwNotAvailable();
        throw null;
    }
}
