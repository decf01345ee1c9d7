/*
 * Holds six string values, all set by one constructor and each with a getter and setter. The
 * constructor turns any null argument into an empty string, so an object fresh from construction
 * never returns null from its getters.
 */
package vn.com.zalmevex.core;

public class ThongtinCUSINFO {
    private String tentutinh;
    private String nguoigui;
    private String diachinguoigui;
    private String tendentinh;
    private String nguoinhan;
    private String diachinguoinhan;

    /**
     * Each argument is checked on its own. For example, new ThongtinCUSINFO(null, "A", null, "B",
     * "C", "D") makes getTentutinh() and getDiachinguoigui() return "", while the other four
     * getters return their inputs.
     */
    public ThongtinCUSINFO(String tentutinh, String nguoigui, String diachinguoigui,String tendentinh,
                           String nguoinhan, String diachinguoinhan) {
        this.tentutinh = tentutinh == null ? "":tentutinh;
        this.nguoigui = nguoigui == null ? "":nguoigui;
        this.diachinguoigui = diachinguoigui == null ? "":diachinguoigui;
        this.tendentinh = tendentinh == null ? "":tendentinh;
        this.nguoinhan = nguoinhan == null ? "":nguoinhan;
        this.diachinguoinhan = diachinguoinhan == null ? "":diachinguoinhan;
    }

    public String getTentutinh() {
        return tentutinh;
    }

    /**
     * Unlike the constructor, the setters store null as given, so after setTentutinh(null),
     * getTentutinh() returns null again.
     */
    public void setTentutinh(String tentutinh) {
        this.tentutinh = tentutinh;
    }

    public String getNguoigui() {
        return nguoigui;
    }

    public void setNguoigui(String nguoigui) {
        this.nguoigui = nguoigui;
    }

    public String getDiachinguoigui() {
        return diachinguoigui;
    }

    public void setDiachinguoigui(String diachinguoigui) {
        this.diachinguoigui = diachinguoigui;
    }

    public String getTendentinh() {
        return tendentinh;
    }

    public void setTendentinh(String tendentinh) {
        this.tendentinh = tendentinh;
    }

    public String getNguoinhan() {
        return nguoinhan;
    }

    public void setNguoinhan(String nguoinhan) {
        this.nguoinhan = nguoinhan;
    }

    public String getDiachinguoinhan() {
        return diachinguoinhan;
    }

    public void setDiachinguoinhan(String diachinguoinhan) {
        this.diachinguoinhan = diachinguoinhan;
    }
}
