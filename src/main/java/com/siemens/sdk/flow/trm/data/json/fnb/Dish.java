/*
 * Carries one menu dish: its id, the int reference to its store, a name and a price, all stored
 * and returned unchanged.
 */
package com.siemens.sdk.flow.trm.data.json.fnb;

/**
 * A dish of a store's menu.
 */
public class Dish {
    int id;
    /**
     * A plain int; nothing here checks that a store with this reference exists.
     */
    int storeRef;
    String name;
    /**
     * A double, so prices carry binary floating-point rounding; 0.1 plus 0.2 does not give exactly
     * 0.3.
     */
    double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreRef() {
        return storeRef;
    }

    public void setStoreRef(int storeRef) {
        this.storeRef = storeRef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
