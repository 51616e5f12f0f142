/*
 * Collects change markers: five boolean flags that their setters can only switch on, plus an extra
 * flag and a list of string items appended in call order.
 */
package app.core;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public final class PushChangeFlags {

    /**
     * flagB has no setter and starts false, so only direct field writes change it.
     */
    public boolean flagB;
    public boolean flagC = false;
    public boolean flagD = false;
    public boolean flagE = false;
    public boolean flagF = false;
    public boolean flagG = false;

    /**
     * Duplicates are kept, because addItem appends without checking.
     */
    public ArrayList<String> items = new ArrayList<>();

    public final void addItem(String item) {
        this.items.add(item);
    }

    public final void setFlagC() {
        this.flagC = true;
    }

    public final void setFlagD() {
        this.flagD = true;
    }

    public final void setFlagE() {
        this.flagE = true;
    }


    public final void setFlagF() {
        this.flagF = true;
    }

    public final void setFlagG() {
        this.flagG = true;
    }

}
