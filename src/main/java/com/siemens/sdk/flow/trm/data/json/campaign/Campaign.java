/*
 * Holds one campaign as delivered by the server: its title and description, the beacons it is
 * bound to, a validity period, a daily time window, active week days, category and segment
 * filters, a test flag and its infotainment content. It only stores data; every check of dates,
 * days or beacons against these fields happens elsewhere.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * A campaign: its content, the beacons ("a|b") it is bound to, its validity (epoch ms), daily window ("HH:mm") and week days ("1,2,..", "9" = every day).
 */
public class Campaign {
    int id;
    String title;
    String description;
    /**
     * Example: "1,3,5" lists three days and "9" stands for every day, so check for "9" before
     * splitting on commas.
     */
    String activeDays;
    /**
     * Split on "\\|", not "|", because String.split takes a regex.
     */
    String beaconRef;
    /**
     * Both ends are "HH:mm" text. A window such as "22:00" to "02:00" crosses midnight, so a plain
     * from-before-to comparison of the two strings would reject it.
     */
    String dailyTimeFrom;
    String dailyTimeTo;
    String filterCategory;
    String segmentFilters;
    /**
     * A boxed Boolean that is null when absent; use Boolean.TRUE.equals(getTestCampaign()), since
     * an if on the bare getter throws when the value is null.
     */
    Boolean testCampaign;
    /**
     * Epoch milliseconds; as primitives both bounds read 0 when absent.
     */
    long validFrom;
    long validTill;
    /**
     * Null when the server sends no content; iterate it only after a null check.
     */
    List<Infotainment> campaignContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public Boolean getTestCampaign() {
        return testCampaign;
    }

    public void setTestCampaign(Boolean testCampaign) {
        this.testCampaign = testCampaign;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidTill() {
        return validTill;
    }

    public void setValidTill(long validTill) {
        this.validTill = validTill;
    }

    public List<Infotainment> getCampaignContent() {
        return campaignContent;
    }

    public void setCampaignContent(List<Infotainment> campaignContent) {
        this.campaignContent = campaignContent;
    }
}
