package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for journey ratings or station cockpit data. It has no constructor. fullObjects and
 * period take their defaults from the field initializers, the two lists start empty, and every
 * other field stays null until set.
 */
public class HCIServiceRequest_RatingSearch extends HCIServiceRequest {

   /** Date for which station cockpit (as yyyyMMdd) */
   @Expose
private String date;

   /** additional value */
   @Expose
private HCIRatingKey rKey;

   /**
    * The resulting stations are defined by the "polygon"-attribute of this geographical rectangle.
    * Different behavior for journeyRatings and stationCockpit, see comments of getJourneyRating/getStationCockpit.
    */
   @Expose
private HCIGeoRect rect;

   /** Time for which station cockpit (as hhmmss) */
   @Expose
private String time;

   /** good and fail conditions for ratings */
   @DefaultValue("false")   @Expose
private Boolean fullObjects = Boolean.FALSE;
   /**
    * Starts as an empty list, never null, until setJnyFltrL replaces it.
    */
   @Expose
private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();

   /** <br>
    *    * Three different ways to specify the scope of stations, see comments respectively: <br>
    *    * locFltrL/lid by reo id of parent entry (stationCockpit <br>
    *    * locFltrL/uid by uic code (journeyRatings) <br>
    *    * rect (self-explanatory)
    */
   @Expose
private List<HCILocationFilter> locFltrL = new ArrayList<HCILocationFilter>();

   /** Period for self-defined search of station cockpit */
   @DefaultValue("-1")
   @Expose
   private Integer period = -1;

   /** TALNOLOR technical reo-value of journey for which rating to be deleted */
   @Expose
private String uId;

   /** Date for which station cockpit (as yyyyMMdd) */
   public String getDate() {
      // Returned as stored. Nothing in this class checks the yyyyMMdd format.
      return date;
   }

   /** good and fail conditions for ratings */
   public Boolean getFullObjects() {
      return fullObjects;
   }

   public List<HCIJourneyFilter> getJnyFltrL() {
      return jnyFltrL;
   }

   /**
    * <br>
    * Three different ways to specify the scope of stations, see comments respectively: <br>
    * locFltrL/lid by reo id of parent entry (stationCockpit <br>
    * locFltrL/uid by uic code (journeyRatings) <br>
    * rect (self-explanatory)
    */
   public List<HCILocationFilter> getLocFltrL() {
      return locFltrL;
   }

   /** Period for self-defined search of station cockpit */
   public Integer getPeriod() {
      // -1 matches @DefaultValue("-1"). setPeriod can replace it with null.
      return period;
   }

   /** additional value */
   public HCIRatingKey getRKey() {
      return rKey;
   }

   /**
    * The resulting stations are defined by the "polygon"-attribute of this geographical rectangle.
    * Different behavior for journeyRatings and stationCockpit, see comments of getJourneyRating/getStationCockpit.
    */
   public HCIGeoRect getRect() {
      return rect;
   }

   /** Time for which station cockpit (as hhmmss) */
   public String getTime() {
      return time;
   }

   /** TALNOLOR technical reo-value of journey for which rating to be deleted */
   public String getUId() {
      return uId;
   }

   /** Date for which station cockpit (as yyyyMMdd) */
   public void setDate(final String date) {
      this.date = date;
   }

   /** good and fail conditions for ratings */
   public void setFullObjects(final Boolean fullObjects) {
      this.fullObjects = fullObjects;
   }

   /**
    * Keeps the caller's list without copying. Passing null replaces the initial empty list.
    */
   public void setJnyFltrL(final List<HCIJourneyFilter> jnyFltrL) {
      this.jnyFltrL = jnyFltrL;
   }

   /**
    * <br>
    * Three different ways to specify the scope of stations, see comments respectively: <br>
    * locFltrL/lid by reo id of parent entry (stationCockpit <br>
    * locFltrL/uid by uic code (journeyRatings) <br>
    * rect (self-explanatory)
    */
   public void setLocFltrL(final List<HCILocationFilter> locFltrL) {
      // Keeps the caller's list without copying. Passing null replaces the initial empty list.
      this.locFltrL = locFltrL;
   }

   /** Period for self-defined search of station cockpit */
   public void setPeriod(final Integer period) {
      this.period = period;
   }

   /** additional value */
   public void setRKey(final HCIRatingKey rKey) {
      this.rKey = rKey;
   }

   /**
    * The resulting stations are defined by the "polygon"-attribute of this geographical rectangle.
    * Different behavior for journeyRatings and stationCockpit, see comments of getJourneyRating/getStationCockpit.
    */
   public void setRect(final HCIGeoRect rect) {
      this.rect = rect;
   }

   /** Time for which station cockpit (as hhmmss) */
   public void setTime(final String time) {
      this.time = time;
   }

   /** TALNOLOR technical reo-value of journey for which rating to be deleted */
   public void setUId(final String uId) {
      this.uId = uId;
   }

}
