/*
 * Holds up to eight string values for one record, with a getter and setter for each. Three
 * constructors fill different subsets of the fields. Any field a constructor skips stays null
 * until its setter is called, so readers of these getters must expect null. No value is checked or
 * converted, and every setter replaces its field with whatever it is given, null included.
 */
package vn.com.zalmevex.core;

public class DeliveryInfor {
    private String sovandon;
    private String ghichutrahang;
    private String thutien;
    private String manhanvien;
    private String sodienthoai;
    private String lidotrahang;
    private String malido;
    private String makhachnhan;

    /**
     * Fills five fields and leaves lidotrahang, malido and makhachnhan null, so getMalido() on an
     * object built here returns null.
     */
    public DeliveryInfor(String sovandon, String ghichutrahang, String thutien,
                         String manhanvien, String sodienthoai) {
        this.sovandon = sovandon;
        this.ghichutrahang = ghichutrahang;
        this.thutien = thutien;
        this.manhanvien = manhanvien;
        this.sodienthoai = sodienthoai;
    }

    /**
     * Sets the same five fields as the first constructor plus makhachnhan, and leaves lidotrahang
     * and malido null. The trailing int gives this overload a signature different from the
     * six-string constructor below, which would otherwise clash with it at compile time.
     */
    public DeliveryInfor(String sovandon, String ghichutrahang, String thutien,
                         String manhanvien, String sodienthoai, String makhachnhan, int check) {
        this.sovandon = sovandon;
        this.ghichutrahang = ghichutrahang;
        this.thutien = thutien;
        this.manhanvien = manhanvien;
        this.sodienthoai = sodienthoai;
        this.makhachnhan = makhachnhan;
    }

    /**
     * Takes lidotrahang in the third position, where the other constructors take thutien, so a
     * call with the same argument shape fills a different field. thutien and makhachnhan stay null
     * here.
     */
    public DeliveryInfor(String sovandon, String ghichutrahang, String lidotrahang,
                         String manhanvien, String sodienthoai, String malido) {
        this.sovandon = sovandon;
        this.ghichutrahang = ghichutrahang;
        this.lidotrahang = lidotrahang;
        this.manhanvien = manhanvien;
        this.sodienthoai = sodienthoai;
        this.malido = malido;
    }

    public String getMakhachnhan() {
        return makhachnhan;
    }

    public void setMakhachnhan(String makhachnhan) {
        this.makhachnhan = makhachnhan;
    }

    public String getManhanvien() {
        return manhanvien;
    }

    public void setManhanvien(String manhanvien) {
        this.manhanvien = manhanvien;
    }

    public String getSodienthoai() {
        return sodienthoai;
    }

    public void setSodienthoai(String sodienthoai) {
        this.sodienthoai = sodienthoai;
    }

    public String getMalido() {
        return malido;
    }

    public void setMalido(String malido) {
        this.malido = malido;
    }

    public String getSovandon() {
        return sovandon;
    }

    public void setSovandon(String sovandon) {
        this.sovandon = sovandon;
    }

    public String getGhichutrahang() {
        return ghichutrahang;
    }

    public void setGhichutrahang(String ghichutrahang) {
        this.ghichutrahang = ghichutrahang;
    }

    public String getLidotrahang() { return lidotrahang; }

    public void setLidotrahang(String lidotrahang) { this.lidotrahang = lidotrahang; }

    public String getThutien() {
        return thutien;
    }

    public void setThutien(String thutien) {
        this.thutien = thutien;
    }


}
