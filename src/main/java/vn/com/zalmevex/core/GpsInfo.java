package vn.com.zalmevex.core;

/**
 * A location of a delivery: OrderInforDetailActivity builds it from the GPS fix and the
 * geocoder, DatabaseController.Getk_gps from a k_gps row (longitude first, as stored there).
 */
public class GpsInfo {
    private String getLatitude;
    private String getLongitude;
    private String country;
    private String city;
    private String address;
    private String sovandon;
    private String success;

    public GpsInfo(String getLatitude, String getLongitude, String country, String city, String address) {
        this.getLatitude = getLatitude;
        this.getLongitude = getLongitude;
        this.country = country;
        this.city = city;
        this.address = address;
    }

    public GpsInfo(String getLongitude, String getLatitude, String country, String city, String address,
                   String sovandon, String success) {
        this(getLatitude, getLongitude, country, city, address);
        this.sovandon = sovandon;
        this.success = success;
    }

    public String getGetLatitude() {
        return getLatitude;
    }

    public String getGetLongitude() {
        return getLongitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
