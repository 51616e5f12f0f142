/*
 * Holds custom permission name strings as constants in a nested permission class.
 */
package at.taltetra.unterwegs;

public final class Manifest {
    public static final class permission {
        public static final String INTERAPP = "at.taltetra.unterwegs.permission.INTERAPP";
        public static final String C2D_MESSAGE = "at.taltetra.unterwegs.permission.C2D_MESSAGE";
    }
}
