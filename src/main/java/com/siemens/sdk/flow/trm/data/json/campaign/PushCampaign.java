/*
 * Holds one push campaign's settings as a mutable bean: beacon and content references, daily time
 * window and active days, filters, display and notification types, priority, renewal interval and
 * a validity period. Its natural order is by validFrom alone, earliest first, so sorting a list of
 * campaigns lines them up by start of validity; priority, validTill and every other field play no
 * part in the comparison.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.Date;

/**
 * Declared with raw Comparable, so compareTo takes an Object and casts it; comparing against
 * anything that is not a PushCampaign throws ClassCastException at run time rather than failing to
 * compile.
 */
public class PushCampaign implements Comparable{
    String activeDays;
    String beaconRef;
    String beaconIdRef;
    String campaignContent;
    String contentRef;
    String contentRefs;
    /**
     * Primitive fields such as this read 0 until set, so an absent value cannot be told apart from
     * an explicit 0.
     */
    int contentType;
    String dailyTimeFrom;
    String dailyTimeTo;
    String description;
    int displayDuration;
    String filterCategory;
    String segmentFilters;
    int id;
    int instanceRef;
    int notificationType;
    int offlineType;
    int priority;
    String renewalInterval;
    String title;
    /**
     * Sole sort key; compareTo dereferences it on both sides, so it must be set on every campaign
     * that gets compared or a NullPointerException follows.
     */
    Date validFrom;
    /**
     * Not read by compareTo, and nothing in this class checks it against validFrom.
     */
    Date validTill;

    public String getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(String activeDays) {
        this.activeDays = activeDays;
    }

    public String getBeaconRef() {
        return beaconRef;
    }

    public void setBeaconRef(String beaconRef) {
        this.beaconRef = beaconRef;
    }

    public String getBeaconIdRef() {
        return beaconIdRef;
    }

    public void setBeaconIdRef(String beaconIdRef) {
        this.beaconIdRef = beaconIdRef;
    }

    public String getCampaignContent() {
        return campaignContent;
    }

    public void setCampaignContent(String campaignContent) {
        this.campaignContent = campaignContent;
    }

    public String getContentRef() {
        return contentRef;
    }

    public void setContentRef(String contentRef) {
        this.contentRef = contentRef;
    }

    public String getContentRefs() {
        return contentRefs;
    }

    public void setContentRefs(String contentRefs) {
        this.contentRefs = contentRefs;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getDailyTimeFrom() {
        return dailyTimeFrom;
    }

    public void setDailyTimeFrom(String dailyTimeFrom) {
        this.dailyTimeFrom = dailyTimeFrom;
    }

    public String getDailyTimeTo() {
        return dailyTimeTo;
    }

    public void setDailyTimeTo(String dailyTimeTo) {
        this.dailyTimeTo = dailyTimeTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public void setSegmentFilters(String segmentFilters) {
        this.segmentFilters = segmentFilters;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInstanceRef() {
        return instanceRef;
    }

    public void setInstanceRef(int instanceRef) {
        this.instanceRef = instanceRef;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getOfflineType() {
        return offlineType;
    }

    public void setOfflineType(int offlineType) {
        this.offlineType = offlineType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRenewalInterval() {
        return renewalInterval;
    }

    public void setRenewalInterval(String renewalInterval) {
        this.renewalInterval = renewalInterval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored Date itself, and the setter keeps the one it is given, so changing that
     * object later shifts this campaign's place in any sort.
     */
    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTill() {
        return validTill;
    }

    public void setValidTill(Date validTill) {
        this.validTill = validTill;
    }

    @Override
    public int compareTo(Object campaign) {
        // Compares epoch milliseconds: validFrom at 1000 ms against 2000 ms gives -1, 2000 against
        // 1000 gives 1, and equal instants give 0.
        if (this.validFrom.getTime() >  ((PushCampaign)campaign).validFrom.getTime())
            return 1;
        else if (this.validFrom.getTime() < ((PushCampaign)campaign).validFrom.getTime())
            return -1;
        else
            return 0;
    }
}
