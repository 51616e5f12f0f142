/*
 * Wraps a single string ctx, exposed to the JSON mapper and null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIReconstruction {

    @Expose
    private String ctx;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }
}
