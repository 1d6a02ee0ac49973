/*
 * Holds one game bundle record: an id, a count and a list of charge orders, all set through
 * setters, with only the order list readable back.
 */
package com.jalvatia.v4.charge;

import java.util.ArrayList;

final public class GameBundle {
    private ArrayList<ChargeOrder> items;
    private long id;
    
    private int count;

    public final ArrayList<ChargeOrder> getItems() {
        return items;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setItems(ArrayList<ChargeOrder> items) {
        this.items = items;
    }


}
