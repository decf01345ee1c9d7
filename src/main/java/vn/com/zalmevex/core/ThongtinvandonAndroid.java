/*
 * Holds fifteen string values for one record, all required by a single constructor and each
 * exposed through a getter and setter named after its field. Nothing is parsed, checked or
 * defaulted, so values that look numeric stay text and a null comes back out as it was passed.
 * ThongtinvandonAndroidList carries a list of these objects.
 */
package vn.com.zalmevex.core;

public class ThongtinvandonAndroid {
    private String the_TICH;
    private String so_VAN_DON;
    private String ten_KH_GUI;
    private String dt_KH_GUI;
    private String ten_KH_TRA;
    private String dt_KH_TRA;
    private String kl_VAN_DON;
    private String trang_THAI;
    private String tien_CUOC;
    private String phi;
    private String dia_CHI_NGUOI_NHAN;
    private String ten_HANG_HOA;
    private String hinh_THUC_TT;
    private String tien_THU_HO;
    private String dia_CHI_NGUOI_GUI;

    /**
     * Parameters follow the field declaration order exactly. All fifteen share the String type, so
     * the compiler cannot catch a misplaced argument. For example, swapping the seventh and eighth
     * arguments stores the kl_VAN_DON value in trang_THAI and the reverse, with no error.
     */
    public ThongtinvandonAndroid(String the_TICH, String so_VAN_DON,
                                 String ten_KH_GUI, String dt_KH_GUI, String ten_KH_TRA,
                                 String dt_KH_TRA, String kl_VAN_DON, String trang_THAI,
                                 String tien_CUOC, String phi, String dia_CHI_NGUOI_NHAN,
                                 String ten_HANG_HOA, String hinh_THUC_TT, String tien_THU_HO,
                                 String dia_CHI_NGUOI_GUI) {
        this.the_TICH = the_TICH;
        this.so_VAN_DON = so_VAN_DON;
        this.ten_KH_GUI = ten_KH_GUI;
        this.dt_KH_GUI = dt_KH_GUI;
        this.ten_KH_TRA = ten_KH_TRA;
        this.dt_KH_TRA = dt_KH_TRA;
        this.kl_VAN_DON = kl_VAN_DON;
        this.trang_THAI = trang_THAI;
        this.tien_CUOC = tien_CUOC;
        this.phi = phi;
        this.dia_CHI_NGUOI_NHAN = dia_CHI_NGUOI_NHAN;
        this.ten_HANG_HOA = ten_HANG_HOA;
        this.hinh_THUC_TT = hinh_THUC_TT;
        this.tien_THU_HO = tien_THU_HO;
        this.dia_CHI_NGUOI_GUI = dia_CHI_NGUOI_GUI;
    }

    /**
     * Accessor names copy the field name with only its first letter raised, so the_TICH becomes
     * getThe_TICH. Anything that finds these accessors by name must use this exact casing.
     */
    public String getThe_TICH() {
        return the_TICH;
    }

    public void setThe_TICH(String the_TICH) {
        this.the_TICH = the_TICH;
    }

    public String getSo_VAN_DON() {
        return so_VAN_DON;
    }

    public void setSo_VAN_DON(String so_VAN_DON) {
        this.so_VAN_DON = so_VAN_DON;
    }

    public String getTen_KH_GUI() {
        return ten_KH_GUI;
    }

    public void setTen_KH_GUI(String ten_KH_GUI) {
        this.ten_KH_GUI = ten_KH_GUI;
    }

    public String getDt_KH_GUI() {
        return dt_KH_GUI;
    }

    public void setDt_KH_GUI(String dt_KH_GUI) {
        this.dt_KH_GUI = dt_KH_GUI;
    }

    public String getTen_KH_TRA() {
        return ten_KH_TRA;
    }

    public void setTen_KH_TRA(String ten_KH_TRA) {
        this.ten_KH_TRA = ten_KH_TRA;
    }

    public String getDt_KH_TRA() {
        return dt_KH_TRA;
    }

    public void setDt_KH_TRA(String dt_KH_TRA) {
        this.dt_KH_TRA = dt_KH_TRA;
    }

    public String getKl_VAN_DON() {
        return kl_VAN_DON;
    }

    public void setKl_VAN_DON(String kl_VAN_DON) {
        this.kl_VAN_DON = kl_VAN_DON;
    }

    public String getTrang_THAI() {
        return trang_THAI;
    }

    public void setTrang_THAI(String trang_THAI) {
        this.trang_THAI = trang_THAI;
    }

    public String getTien_CUOC() {
        return tien_CUOC;
    }

    public void setTien_CUOC(String tien_CUOC) {
        this.tien_CUOC = tien_CUOC;
    }

    public String getPhi() {
        return phi;
    }

    public void setPhi(String phi) {
        this.phi = phi;
    }

    public String getDia_CHI_NGUOI_NHAN() {
        return dia_CHI_NGUOI_NHAN;
    }

    public void setDia_CHI_NGUOI_NHAN(String dia_CHI_NGUOI_NHAN) {
        this.dia_CHI_NGUOI_NHAN = dia_CHI_NGUOI_NHAN;
    }

    public String getTen_HANG_HOA() {
        return ten_HANG_HOA;
    }

    public void setTen_HANG_HOA(String ten_HANG_HOA) {
        this.ten_HANG_HOA = ten_HANG_HOA;
    }

    public String getHinh_THUC_TT() {
        return hinh_THUC_TT;
    }

    public void setHinh_THUC_TT(String hinh_THUC_TT) {
        this.hinh_THUC_TT = hinh_THUC_TT;
    }

    public String getTien_THU_HO() {
        return tien_THU_HO;
    }

    public void setTien_THU_HO(String tien_THU_HO) {
        this.tien_THU_HO = tien_THU_HO;
    }

    public String getDia_CHI_NGUOI_GUI() {
        return dia_CHI_NGUOI_GUI;
    }

    public void setDia_CHI_NGUOI_GUI(String dia_CHI_NGUOI_GUI) {
        this.dia_CHI_NGUOI_GUI = dia_CHI_NGUOI_GUI;
    }
}
