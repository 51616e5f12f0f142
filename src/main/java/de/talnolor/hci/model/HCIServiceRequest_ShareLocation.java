package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The request data structure to share a location.
 *
 */
public class HCIServiceRequest_ShareLocation extends HCIServiceRequest {

    /**
     * act, loc and the other single-valued fields have no default and remain null until set.
     */
    @Expose
    private HCIShareLocationAction act;

    /**
     * Strings are stored as given. No format check is done here for the token, date or time.
     */
    @Expose
    private String captchaToken;

    @Expose
    private String date;

    /**
     * This boxed flag has no default, so it is null, not false, on a new object. Unboxing it
     * directly throws.
     */
    @Expose
    private Boolean frwd;

    @Expose
    private HCILocation loc;

    /**
     * mail and sms are independent fields. Nothing here ties them to the entries in modes.
     */
    @Expose
    private HCIShareMail mail;

    /**
     * This list starts empty, so callers can add modes through getModes() without calling the
     * setter.
     */
    @Expose
    private List<HCIShareMode> modes = new ArrayList<HCIShareMode>();

    @Expose
    private HCIShareSMS sms;

    @Expose
    private String time;

    /**
     * Get the action for sharing a location.
     *
     * @return {@link HCIShareLocationAction} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: HCIShareLocationAction
     */
    public HCIShareLocationAction getAct() {
        return act;
    }

    /**
     * Get the captcha token.
     *
     * @return {@link String} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: string
     */
    public String getCaptchaToken() {
        return captchaToken;
    }

    /**
     * Get the date
     *
     * @return {@link String} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: string
     */
    public String getDate() {
        return date;
    }

    /**
     * Get the forward flag.
     *
     * @return {@link Boolean} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: Boolean
     */
    public Boolean getFrwd() {
        return frwd;
    }

    /**
     * Get the {@link de.talnolor.hci.model.HCILocation} of the location that should be shared.
     *
     * @return {@link HCILocation} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: HCILocation
     */
    public HCILocation getLoc() {
        return loc;
    }

    /**
     * Get the details to send via mail.
     *
     * @return {@link HCIShareMail} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: HCIShareMail
     */
    public HCIShareMail getMail() {
        return mail;
    }

    /**
     * Get the modes to share this location with, e.g. SMS.
     *
     * @return {@link HCIShareMode} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: HCIShareMode
     */
    public List<HCIShareMode> getModes() {
        // Returns the live list, not a copy. Changes made through it become part of the request.
        return modes;
    }

    /**
     * Get the details to send via SMS.
     *
     * @return {@link HCIShareSMS} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: HCIShareSMS
     */
    public HCIShareSMS getSms() {
        return sms;
    }

    /**
     * Get the time.
     *
     * @return {@link String} of this <code>HCIServiceRequest_ShareLocation</code> element.
     * type: string
     */
    public String getTime() {
        return time;
    }

    /**
     * Set the action for sharing a location.
     *
     * @param act {@link HCIShareLocationAction} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *            type: HCIShareLocationAction
     */
    public void setAct(HCIShareLocationAction act) {
        this.act = act;
    }

    /**
     * Set the captcha token.
     *
     * @param captchaToken {@link String} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *                     type: string
     */
    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    /**
     * Set the date
     *
     * @param date {@link String} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *             type: string
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Set the forward flag.
     *
     * @param frwd {@link Boolean} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *             type: Boolean
     */
    public void setFrwd(Boolean frwd) {
        this.frwd = frwd;
    }

    /**
     * Set the {@link de.talnolor.hci.model.HCILocation} of the location that should be shared.
     *
     * @param loc {@link HCILocation} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *            type: HCILocation
     */
    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    /**
     * Set the details to send via mail.
     *
     * @param mail {@link HCIShareMail} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *             type: HCIShareMail
     */
    public void setMail(HCIShareMail mail) {
        this.mail = mail;
    }

    /**
     * Set the modes to share this location with, e.g. SMS.
     *
     * @param modes {@link HCIShareMode} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *              type: HCIShareMode
     */
    public void setModes(List<HCIShareMode> modes) {
        // Replaces the list reference as given. A null argument leaves modes null, and getModes()
        // then returns null.
        this.modes = modes;
    }

    /**
     * Set the details to send via SMS.
     *
     * @param sms {@link HCIShareSMS} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *            type: HCIShareSMS
     */
    public void setSms(HCIShareSMS sms) {
        this.sms = sms;
    }

    /**
     * Set the time.
     *
     * @param time {@link String} of this <code>HCIServiceRequest_ShareLocation</code> element.
     *             type: string
     */
    public void setTime(String time) {
        this.time = time;
    }
}
