package vn.com.zalmevex.core;

/**
 * The proof of delivery of GetStatusPOD: when, the weight and who received the parcel.
 */
public class ThongtinPOD {
    private String status_date;
    private String weight;
    private String consignee;

    public ThongtinPOD(String status_date, String weight, String consignee) {
        this.status_date = status_date;
        this.weight = weight;
        this.consignee = consignee;
    }

    public String getStatus_date() {
        return status_date;
    }

    public String getWeight() {
        return weight;
    }

    public String getConsignee() {
        return consignee;
    }
}
