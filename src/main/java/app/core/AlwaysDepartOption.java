package app.core;

/**
 * A Departable fixed to departure. Setting it has no effect.
 */
public final class AlwaysDepartOption implements Departable {
    /**
     * @return always true
     */
    @Override
    public boolean isDepart() {
        return true;
    }

    /**
     * Ignored, this option is always a departure.
     *
     * @param departure irrelevant parameter
     */
    @Override
    public void setDepart(boolean departure) {
    }
}
