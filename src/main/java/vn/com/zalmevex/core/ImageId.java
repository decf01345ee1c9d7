/*
 * Holds three string values, all set by the constructor in declaration order and each replaceable
 * through its setter. Nothing is validated or defaulted, so a null passed in comes back out
 * unchanged.
 */
package vn.com.zalmevex.core;

public class ImageId {
    private String so_van_don;
    private String trang_thai;
    private String id;

    public ImageId(String so_van_don, String trang_thai, String id) {
        this.so_van_don = so_van_don;
        this.trang_thai = trang_thai;
        this.id = id;
    }

    public String getSo_van_don() {
        return so_van_don;
    }

    public void setSo_van_don(String so_van_don) {
        this.so_van_don = so_van_don;
    }

    public String getTrang_thai() {
        return trang_thai;
    }

    public void setTrang_thai(String trang_thai) {
        this.trang_thai = trang_thai;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
