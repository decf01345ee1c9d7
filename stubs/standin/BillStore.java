// Stand-in for the company's bill-photo store (http://bill.example/ and http://bill.courier.example/, port 80):
// keeps each uploaded bill photo in a folder per bill type t (t0 delivery bills, t1 pickup bills) under target/billstore.
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

public class BillStore extends HttpServlet {

    private final File root;

    public BillStore(File root) {
        this.root = root;
    }

    /** Multipart POST /?t=0|1&s=... with the fields "file" and "property". */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String t = req.getParameter("t");
        Part file = null;
        try {
            file = req.getPart("file");
        } catch (Exception notMultipart) {
        }
        JsonObject r = new JsonObject();
        if (("0".equals(t) || "1".equals(t)) && file != null && file.getSize() > 0) {
            File folder = new File(root, "t" + t).getAbsoluteFile();
            folder.mkdirs();
            String name = file.getSubmittedFileName() == null ? "" : new File(file.getSubmittedFileName()).getName();
            if (name.isEmpty()) name = "bill-" + System.currentTimeMillis() + ".jpg";
            try (InputStream in = file.getInputStream()) {
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            r.addProperty("status", "true");
            r.addProperty("path", folder.getPath());
        } else {
            r.addProperty("status", "false");
        }
        resp.setContentType("application/json;charset=UTF-8");
        resp.getWriter().write(r.toString());
    }
}
