/*
 * Carries a notification search result: a list of HCINotification values, a list of HCIUser values
 * and techMsgL, each behind a plain getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no HCICommon field, unlike every other result shown here except the notification store
 * result.
 */
public class HCIServiceResult_NotificationSearch extends HCIServiceResult {

    @Expose
    private List<HCINotification> notificationL = new ArrayList<>();

    @Expose
    private List<String> techMsgL = new ArrayList<>();

    /**
     * notificationL and userL are separate lists; this class does not link a notification to a
     * user.
     */
    @Expose
    private List<HCIUser> userL = new ArrayList<>();

    public List<HCINotification> getNotificationL() {
        return notificationL;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public List<HCIUser> getUserL() {
        return userL;
    }

    public void setNotificationL(List<HCINotification> notificationL) {
        this.notificationL = notificationL;
    }

    public void setTechMsgL(List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

    public void setUserL(List<HCIUser> userL) {
        this.userL = userL;
    }
}
