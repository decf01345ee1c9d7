/*
 * Holds five string values for one record, set in declaration order by the constructor and each
 * replaceable by its setter. is_scan_in is text rather than a boolean and status_date is text
 * rather than a date type, so any comparison or ordering on them works on the raw strings. Null is
 * stored as given.
 */
package vn.com.zalmevex.core;

public class ThongtinvandonInfoOrder {
    private String status_date;
    private String is_scan_in;
    private String warehouse;
    private String delivery_man;
    private String phone_number;

    public ThongtinvandonInfoOrder(String status_date, String is_scan_in, String warehouse, String delivery_man, String phone_number) {
        this.status_date = status_date;
        this.is_scan_in = is_scan_in;
        this.warehouse = warehouse;
        this.delivery_man = delivery_man;
        this.phone_number = phone_number;
    }

    public String getStatus_date() {
        return status_date;
    }

    public void setStatus_date(String status_date) {
        this.status_date = status_date;
    }

    public String getIs_scan_in() {
        return is_scan_in;
    }

    public void setIs_scan_in(String is_scan_in) {
        this.is_scan_in = is_scan_in;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getDelivery_man() {
        return delivery_man;
    }

    public void setDelivery_man(String delivery_man) {
        this.delivery_man = delivery_man;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
