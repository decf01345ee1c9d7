/*
 * Holds seven string values for one record: a waybill number, a customer name and code, a payment
 * type, two provinces and a sender address. The constructor sets each one and its setter can
 * replace it. OrderPickupList carries a list of these objects. Values are stored as given, with no
 * trimming, checking or null handling.
 */
package vn.com.zalmevex.core;

public class OrderPickupGet {
    private String waybill_number;
    private String customer_name;
    private String customer_code;
    private String payment_type;
    private String sender_province;
    private String receiver_province;
    private String sender_fulladdress;

    /**
     * Parameters follow the field declaration order, all as String. Two swapped arguments such as
     * sender_province and receiver_province therefore compile without error and store each other's
     * value.
     */
    public OrderPickupGet(String waybill_number, String customer_name, String customer_code,
                          String payment_type, String sender_province, String receiver_province, String sender_fulladdress) {
        this.waybill_number = waybill_number;
        this.customer_name = customer_name;
        this.customer_code = customer_code;
        this.payment_type = payment_type;
        this.sender_province = sender_province;
        this.receiver_province = receiver_province;
        this.sender_fulladdress = sender_fulladdress;
    }

    public String getSender_fulladdress() {
        return sender_fulladdress;
    }

    public void setSender_fulladdress(String sender_fulladdress) {
        this.sender_fulladdress = sender_fulladdress;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getSender_province() {
        return sender_province;
    }

    public void setSender_province(String sender_province) {
        this.sender_province = sender_province;
    }

    public String getReceiver_province() {
        return receiver_province;
    }

    public void setReceiver_province(String receiver_province) {
        this.receiver_province = receiver_province;
    }

    public String getWaybill_number() {
        return waybill_number;
    }

    public void setWaybill_number(String waybill_number) {
        this.waybill_number = waybill_number;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }
}
