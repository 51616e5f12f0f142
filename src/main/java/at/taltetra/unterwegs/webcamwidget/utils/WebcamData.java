/*
 * Holds one webcam's display fields and its computed distance, and orders webcams by that
 * distance. Collections.sort in Webcam.getWebcamsGeoLocation therefore puts the nearest first.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

public class WebcamData implements Comparable{
    
    private String name;
   
    private String autobahn;
    
    private String km;
    
    private String blickrichtung;
   
    private String lage;
    
    /**
     * Boxed Boolean; getFound and isFound return the same value.
     */
    private Boolean found;
    
    /**
     * Kilometres from the caller's location. clear() does not reset it, and the six-argument
     * constructor leaves it at 0.
     */
    private double distance;
    
    public WebcamData() {
        clear();
    }

    @Override
    public int compareTo(Object another) {
        WebcamData w = (WebcamData) another;
        return Double.compare(this.distance, w.distance);
    }
  
    public WebcamData(String name, String autobahn, String km,
            String blickrichtung, String lage, Boolean found) {
        this.name = name;
        this.autobahn = autobahn;
        this.km = km;
        this.blickrichtung = blickrichtung;
        this.lage = lage;
        this.found = found;
    }
    
    /**
     * Sets every text field to an empty string and found to false. The no-argument constructor
     * relies on this, so none of those fields start out null.
     */
    public void clear(){
        this.name = "";
        this.autobahn = "";
        this.km = "";
        this.blickrichtung = "";
        this.lage = "";
        this.found = false;
    }
 
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAutobahn() {
        return autobahn;
    }
    public void setAutobahn(String autobahn) {
        this.autobahn = autobahn;
    }
    public String getKm() {
        return km;
    }
    public void setKm(String km) {
        this.km = km;
    }
    public String getBlickrichtung() {
        return blickrichtung;
    }
    public void setBlickrichtung(String blickrichtung) {
        this.blickrichtung = blickrichtung;
    }
    public String getLage() {
        return lage;
    }
    public void setLage(String lage) {
        this.lage = lage;
    }
    public Boolean getFound() {
        return found;
    }
    public Boolean isFound() {
        return found;
    }
    public void setFound(Boolean found) {
        this.found = found;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double d) {
        this.distance = d;
    }
}
