/*
 * Pairs two string values that the constructor sets together. is_delivered is a String rather than
 * a boolean, so any test of it compares text, and null is stored as given.
 */
package vn.com.zalmevex.core;

public class OrdersNo {
    private String orderno;
    private String is_delivered;

    public OrdersNo(String orderno, String is_delivered) {
        this.orderno = orderno;
        this.is_delivered = is_delivered;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getIs_delivered() {
        return is_delivered;
    }

    public void setIs_delivered(String is_delivered) {
        this.is_delivered = is_delivered;
    }
}
