/*
 * Describes one banner: its type and parameters, the click, comeback and presentation behaviour,
 * each as a type code plus a parameter string, the format, the image, a linked infotainment and
 * the screens it shows on. BannerParameters turns bannerParams into typed display values; the
 * other parameter strings stay raw.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A banner: type (1 infotainment, 2 simple, 3 popup, 4 ad), the screens it shows on ("a|b"), and "key==value|..." parameters.
 */
public class Banner {
    /**
     * A boxed Integer, so it may be null; compare ids with equals, not ==, because == on Integer
     * values above 127 compares references.
     */
    Integer id;
    String name;
    /**
     * A primitive, so an absent type reads 0, which is none of the four listed types.
     */
    int bannerType;
    String bannerParams;
    int clickType;
    String clickParams;
    int comebackType;
    String comebackParams;
    /**
     * Boxed, unlike the other type codes, so null means it was not set; unboxing it directly
     * throws a NullPointerException.
     */
    Integer presentationType;
    String presentationParams;
    int formatType;
    String imageRef;
    /**
     * Null when the banner links no infotainment; check for null before unboxing it.
     */
    Integer infotainmentRef;
    int referenceType;
    /**
     * To split "a|b" with String.split, quote the bar as "\\|", because a bare "|" is a regex that
     * matches the empty string and splits between every character.
     */
    String screen;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerParams() {
        return bannerParams;
    }

    public void setBannerParams(String bannerParams) {
        this.bannerParams = bannerParams;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getClickParams() {
        return clickParams;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public int getComebackType() {
        return comebackType;
    }

    public void setComebackType(int comebackType) {
        this.comebackType = comebackType;
    }

    public String getComebackParams() {
        return comebackParams;
    }

    public void setComebackParams(String comebackParams) {
        this.comebackParams = comebackParams;
    }

    public Integer getPresentationType() {
        return presentationType;
    }

    public void setPresentationType(Integer presentationType) {
        this.presentationType = presentationType;
    }

    public String getPresentationParams() {
        return presentationParams;
    }

    public void setPresentationParams(String presentationParams) {
        this.presentationParams = presentationParams;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public Integer getInfotainmentRef() {
        return infotainmentRef;
    }

    public void setInfotainmentRef(Integer infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public int getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(int referenceType) {
        this.referenceType = referenceType;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
