/*
 * Pairs a gateway id with its list of Entrance objects, stored and returned unchanged.
 */
package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.List;

/**
 * A car park gateway and its entrances.
 */
public class CarParkGateway {
    int id;
    /**
     * Null until setEntrance is called; the getter hands out this same list, so changes to it show
     * here.
     */
    List<Entrance> entrance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Entrance> getEntrance() {
        return entrance;
    }

    public void setEntrance(List<Entrance> entrance) {
        this.entrance = entrance;
    }
}
