/*
 * Holds one rating record as three plain fields whose setters store values unchanged and whose
 * getters return them, with no checks between them.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A user's rating of an infotainment.
 */
public class RatingEvent {
    int infotainmentRef;
    /**
     * Any int is stored as given; this class enforces no rating scale, and an unset rating reads
     * as 0.
     */
    int rating;
    String userRef;

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public void setInfotainmentRef(int infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getUserRef() {
        return userRef;
    }

    public void setUserRef(String userRef) {
        this.userRef = userRef;
    }
}
