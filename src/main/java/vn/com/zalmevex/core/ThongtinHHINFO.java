/*
 * Holds two string values set by the constructor and changed through setters. Unlike
 * ThongtinCUSINFO, it keeps null arguments as null rather than turning them into empty strings.
 */
package vn.com.zalmevex.core;

public class ThongtinHHINFO {
    private String hanghoa;
    private String tendv;

    public ThongtinHHINFO(String hanghoa, String tendv) {
        this.hanghoa = hanghoa;
        this.tendv = tendv;
    }

    public String getHanghoa() {
        return hanghoa;
    }

    public void setHanghoa(String hanghoa) {
        this.hanghoa = hanghoa;
    }

    public String getTendv() {
        return tendv;
    }

    public void setTendv(String tendv) {
        this.tendv = tendv;
    }
}
