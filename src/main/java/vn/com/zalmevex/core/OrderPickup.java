/*
 * Holds sixteen string values for one record, all required by a single constructor and each
 * exposed through a getter and setter. The class does no parsing or checking, so values that look
 * numeric stay text and null is stored as given. Every parameter has the same type, so the
 * compiler cannot catch an argument passed in the wrong position.
 */
package vn.com.zalmevex.core;

public class OrderPickup {
    private String so_van_don;
    private String khoi_luong;
    private String so_kien;
    private String so_doc;
    private String khach_hang;
    private String dia_chi;
    private String trang_thai;
    private String ngay_tao;
    private String ma_nhan_vien;
    private String ma_khach;
    /**
     * Kept apart from trang_thai. The constructor and setters never copy one into the other.
     */
    private String trang_thai_local;
    private String tinh_gui;
    private String tinh_nhan;
    private String httt;
    private String so_tien;
    private String so_bill;

    /**
     * The parameter order differs from the field order. so_doc is declared fourth but taken tenth,
     * after ma_khach, and khach_hang through ma_khach each move up one place. For example, a
     * fourth argument meant for so_doc lands in khach_hang instead. Match arguments against this
     * parameter list, not against the field declarations. From trang_thai_local onward the two
     * orders agree again.
     */
    public OrderPickup(String so_van_don, String khoi_luong, String so_kien,
                       String khach_hang, String dia_chi, String trang_thai, String ngay_tao,
                       String ma_nhan_vien, String ma_khach, String so_doc,
                       String trang_thai_local, String tinh_gui, String tinh_nhan, String httt,
                       String so_tien, String so_bill) {
        this.so_van_don = so_van_don;
        this.khoi_luong = khoi_luong;
        this.so_kien = so_kien;
        this.so_doc = so_doc;
        this.khach_hang = khach_hang;
        this.dia_chi = dia_chi;
        this.trang_thai = trang_thai;
        this.ngay_tao = ngay_tao;
        this.ma_nhan_vien = ma_nhan_vien;
        this.ma_khach = ma_khach;
        this.trang_thai_local = trang_thai_local;
        this.tinh_gui = tinh_gui;
        this.tinh_nhan = tinh_nhan;
        this.httt = httt;
        this.so_tien = so_tien;
        this.so_bill = so_bill;
    }

    public String getSo_bill() {
        return so_bill;
    }

    public void setSo_bill(String so_bill) {
        this.so_bill = so_bill;
    }

    public String getSo_tien() {
        return so_tien;
    }

    public void setSo_tien(String so_tien) {
        this.so_tien = so_tien;
    }

    public String getHttt() {
        return httt;
    }

    public void setHttt(String httt) {
        this.httt = httt;
    }

    public String getTinh_gui() {
        return tinh_gui;
    }

    public void setTinh_gui(String tinh_gui) {
        this.tinh_gui = tinh_gui;
    }

    public String getTinh_nhan() {
        return tinh_nhan;
    }

    public void setTinh_nhan(String tinh_nhan) {
        this.tinh_nhan = tinh_nhan;
    }

    public String getTrang_thai_local() {
        return trang_thai_local;
    }

    public void setTrang_thai_local(String trang_thai_local) {
        this.trang_thai_local = trang_thai_local;
    }

    public String getSo_doc() {
        return so_doc;
    }

    public void setSo_doc(String so_doc) {
        this.so_doc = so_doc;
    }

    public String getMa_khach() {
        return ma_khach;
    }

    public void setMa_khach(String ma_khach) {
        this.ma_khach = ma_khach;
    }

    public String getKhach_hang() {
        return khach_hang;
    }

    public void setKhach_hang(String khach_hang) {
        this.khach_hang = khach_hang;
    }

    public String getDia_chi() {
        return dia_chi;
    }

    public void setDia_chi(String dia_chi) {
        this.dia_chi = dia_chi;
    }

    public String getMa_nhan_vien() {
        return ma_nhan_vien;
    }

    public void setMa_nhan_vien(String ma_nhan_vien) {
        this.ma_nhan_vien = ma_nhan_vien;
    }

    public String getSo_van_don() {
        return so_van_don;
    }

    public void setSo_van_don(String so_van_don) {
        this.so_van_don = so_van_don;
    }

    public String getKhoi_luong() {
        return khoi_luong;
    }

    public void setKhoi_luong(String khoi_luong) {
        this.khoi_luong = khoi_luong;
    }

    public String getSo_kien() {
        return so_kien;
    }

    public void setSo_kien(String so_kien) {
        this.so_kien = so_kien;
    }

    public String getTrang_thai() {
        return trang_thai;
    }

    public void setTrang_thai(String trang_thai) {
        this.trang_thai = trang_thai;
    }

    public String getNgay_tao() {
        return ngay_tao;
    }

    public void setNgay_tao(String ngay_tao) {
        this.ngay_tao = ngay_tao;
    }
}
