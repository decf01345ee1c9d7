/*
 * Wraps a List of ImageId. The constructor and setter store the caller's list reference itself, so
 * later changes to that list show through getData().
 */
package vn.com.zalmevex.core;

import java.util.List;

public class ImageIdList {
    private List<ImageId> data;

    public ImageIdList(List<ImageId> data) {
        this.data = data;
    }

    public List<ImageId> getData() {
        return data;
    }

    public void setData(List<ImageId> data) {
        this.data = data;
    }
}
