package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

/**
 * The request data structure for a structural graph request.
 *
 * <br><b>Notes:</b><br>
 * - The input is only supported by the <code>SMARTVMS.1</code> extension.
 *
 */
public class HCIServiceRequest_StructGraph extends HCIServiceRequest {

    /**
     * This is the only field of the request and stays null until set. Per the class note, it is
     * only supported under the extension named in its annotation.
     */
    @Expose
    @Extension("SMARTVMS.1")
    private HCIStructGraphInputReference input;

    /**
     * Get the <code>HCIStructGraphInputReference</code> element of this <code>HCIServiceRequest_StructGraph</code> element.
     *
     * @return {@link HCIStructGraphInputReference} of this <code>HCIServiceRequest_StructGraph</code> element.
     */
    public HCIStructGraphInputReference getInput() {
        return input;
    }

    /**
     * Set the <code>HCIStructGraphInputReference</code> element for this <code>HCIServiceRequest_StructGraph</code> element.
     *
     * @param input {@link HCIStructGraphInputReference} for this <code>HCIServiceRequest_StructGraph</code> element.
     */
    public void setInput(HCIStructGraphInputReference input) {
        // Stores the reference as given, and null is accepted.
        this.input = input;
    }

}
