/*
 * Holds up to four string values with a getter and setter each, filled by one of two constructors.
 * The three-argument constructor leaves imei null, so getImei() returns null until setImei is
 * called. The four-argument constructor stores imei as given.
 */
package vn.com.zalmevex.core;

public class UserLogin {
    private String hoten;
    private String manhanvien;
    private String dienthoai;
    private String imei;

    public UserLogin(String hoten, String manhanvien, String dienthoai, String imei) {
        this.hoten = hoten;
        this.manhanvien = manhanvien;
        this.dienthoai = dienthoai;
        this.imei = imei;
    }

    public UserLogin(String hoten, String manhanvien, String dienthoai) {
        this.hoten = hoten;
        this.manhanvien = manhanvien;
        this.dienthoai = dienthoai;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHoten() {
        return hoten;
    }

    public void setHoten(String hoten) {
        this.hoten = hoten;
    }

    public String getManhanvien() {
        return manhanvien;
    }

    public void setManhanvien(String manhanvien) {
        this.manhanvien = manhanvien;
    }

    public String getDienthoai() {
        return dienthoai;
    }

    public void setDienthoai(String dienthoai) {
        this.dienthoai = dienthoai;
    }
}
