package vn.com.zalmevex.core;

/**
 * A k_image row: the waybill, the photo's file name, its path (content) and the success flag.
 */
public class ImageInfor {
    private String order_number;
    private String file_name;
    private String content;
    private String success;

    public ImageInfor(String order_number, String file_name, String content, String success) {
        this.order_number = order_number;
        this.file_name = file_name;
        this.content = content;
        this.success = success;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getContent() {
        return content;
    }

    public String getSuccess() {
        return success;
    }
}
