/*
 * Carries a store's reference number, name and two image reference strings, stored and returned
 * unchanged.
 */
package com.siemens.sdk.flow.trm.data.json.fnb;

/**
 * A store (shop, restaurant) that content can point at.
 */
public class Store {
    /**
     * The store's key is called ref here, while Dish points at a store through its storeRef field.
     */
    int ref;
    String name;
    /**
     * Kept as a reference string, not as a loaded image.
     */
    String imageRef;
    String logoRef;

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public String getLogoRef() {
        return logoRef;
    }

    public void setLogoRef(String logoRef) {
        this.logoRef = logoRef;
    }
}
