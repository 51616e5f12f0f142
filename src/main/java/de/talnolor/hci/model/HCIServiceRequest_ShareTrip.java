package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The request data structure to share a trip.
 *
 */
public class HCIServiceRequest_ShareTrip extends HCIServiceRequest {

    /**
     * Carries the same share fields as the location request, but with ctxRecon in place of a
     * location, date and time.
     */
    @Expose
    private String captchaToken;

    /**
     * Held as an opaque string. This class neither parses nor validates it.
     */
    @Expose
    private String ctxRecon;

    @Expose
    private HCIShareMail mail;

    /**
     * Starts empty, never null, unless setModes is later given null.
     */
    @Expose
    private List<HCIShareMode> modes = new ArrayList<HCIShareMode>();

    @Expose
    private HCIShareSMS sms;

    /**
     * Get the captcha token.
     *
     * @return {@link String} of this <code>HCIServiceRequest_ShareTrip</code> element.
     * type: string
     */
    public String getCaptchaToken() {
        return captchaToken;
    }

    /**
     * Get the reconstruction context of the trip.
     *
     * @return {@link String} of this <code>HCIServiceRequest_ShareTrip</code> element.
     * type: string
     */
    public String getCtxRecon() {
        return ctxRecon;
    }

    /**
     * Get the details to send via mail
     *
     * @return {@link HCIShareMail} of this <code>HCIServiceRequest_ShareTrip</code> element.
     * type: HCIShareMail
     */
    public HCIShareMail getMail() {
        return mail;
    }

    /**
     * Get the modes to share this trip with, e.g. SMS.
     *
     * @return {@link HCIShareMode} of this <code>HCIServiceRequest_ShareTrip</code> element.
     * type: HCIShareMode
     */
    public List<HCIShareMode> getModes() {
        return modes;
    }

    /**
     * Get the details to send via SMS.
     *
     * @return {@link HCIShareSMS} of this <code>HCIServiceRequest_ShareTrip</code> element.
     * type: HCIShareSMS
     */
    public HCIShareSMS getSms() {
        return sms;
    }

    /**
     * Set the captcha token.
     *
     * @param captchaToken {@link String} of this <code>HCIServiceRequest_ShareTrip</code> element.
     *                     type: string
     */
    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    /**
     * Set the reconstruction context of the trip.
     *
     * @param ctxRecon {@link String} of this <code>HCIServiceRequest_ShareTrip</code> element.
     *                 type: string
     */
    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    /**
     * Set the details to send via mail
     *
     * @param mail {@link HCIShareMail} of this <code>HCIServiceRequest_ShareTrip</code> element.
     *             type: HCIShareMail
     */
    public void setMail(HCIShareMail mail) {
        this.mail = mail;
    }

    /**
     * Set the modes to share this trip with, e.g. SMS.
     *
     * @param modes {@link HCIShareMode} of this <code>HCIServiceRequest_ShareTrip</code> element.
     *              type: HCIShareMode
     */
    public void setModes(List<HCIShareMode> modes) {
        // Stores the caller's list itself, so later changes to that list are seen here.
        this.modes = modes;
    }

    /**
     * Set the details to send via SMS.
     *
     * @param sms {@link HCIShareSMS} of this <code>HCIServiceRequest_ShareTrip</code> element.
     *            type: HCIShareSMS
     */
    public void setSms(HCIShareSMS sms) {
        this.sms = sms;
    }
}
