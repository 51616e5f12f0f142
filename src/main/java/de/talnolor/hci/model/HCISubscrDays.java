/*
 * Holds a date range, a time range, a pause end and two day selections, all as unparsed strings
 * that start null. Plain accessors read and write them with no checks on format or order.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrDays {

    /**
     * Begin and end are set independently, so nothing here keeps beginDate at or before endDate.
     */
    @Expose
    private String beginDate;

    @Expose
    private String endDate;

    /**
     * beginTime and endTime are likewise unrelated to each other and to the dates in this class.
     */
    @Expose
    private String beginTime;

    @Expose
    private String endTime;

    @Expose
    private String pauseEnd;

    /**
     * selectedDays and selectedWeekdays are separate strings; setting one leaves the other as it
     * was.
     */
    @Expose
    private String selectedDays;

    @Expose
    private String selectedWeekdays;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPauseEnd() {
        return pauseEnd;
    }

    public void setPauseEnd(String pauseEnd) {
        this.pauseEnd = pauseEnd;
    }

    public String getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(String selectedDays) {
        this.selectedDays = selectedDays;
    }

    public String getSelectedWeekdays() {
        return selectedWeekdays;
    }

    public void setSelectedWeekdays(String selectedWeekdays) {
        this.selectedWeekdays = selectedWeekdays;
    }
}
