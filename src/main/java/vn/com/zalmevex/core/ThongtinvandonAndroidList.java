/*
 * Wraps a List of ThongtinvandonAndroid under the name listvandon. The constructor and setter keep
 * the caller's own list reference, so later changes to that list show through getListvandon().
 */
package vn.com.zalmevex.core;

import java.util.List;

public class ThongtinvandonAndroidList {
    private List<ThongtinvandonAndroid> listvandon;

    public ThongtinvandonAndroidList(List<ThongtinvandonAndroid> listvandon) {
        this.listvandon = listvandon;
    }

    public List<ThongtinvandonAndroid> getListvandon() {
        return listvandon;
    }

    public void setListvandon(List<ThongtinvandonAndroid> listvandon) {
        this.listvandon = listvandon;
    }
}
