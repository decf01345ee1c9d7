/*
 * Wraps a List of OrderPickupGet, not OrderPickup. The list reference passed in is stored and
 * returned as is, so changes to that list show through getData().
 */
package vn.com.zalmevex.core;

import java.util.List;

public class OrderPickupList {
    private List<OrderPickupGet> data;

    public OrderPickupList(List<OrderPickupGet> data) {
        this.data = data;
    }

    public List<OrderPickupGet> getData() {
        return data;
    }

    public void setData(List<OrderPickupGet> data) {
        this.data = data;
    }
}
