// Stand-in for the company's gateway (/fe/api/..., /fe/orientdb/...): staff, waybills and assigned pickups from
// stubs/gateway.json, changed in memory by what the app posts. Each request carries its JSON URL-encoded in the query parameter "data".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Gateway extends HttpServlet {

    /** The fields of ThongtinvandonAndroid, by their Gson names. */
    static final String[] FIELDS = {"the_TICH", "so_VAN_DON", "ten_KH_GUI", "dt_KH_GUI", "ten_KH_TRA", "dt_KH_TRA",
            "kl_VAN_DON", "trang_THAI", "tien_CUOC", "phi", "dia_CHI_NGUOI_NHAN", "ten_HANG_HOA", "hinh_THUC_TT",
            "tien_THU_HO", "dia_CHI_NGUOI_GUI"};

    private final Map<String, JsonObject> staff = new LinkedHashMap<>();
    private final Map<String, JsonObject> waybills = new LinkedHashMap<>();
    /** Pickups assigned to staff and not yet picked up or failed, by waybill number. */
    private final Map<String, JsonObject> pickups = new LinkedHashMap<>();
    /** Bill numbers merged into a pickup order: new number -> the order number it was merged into. */
    private final Map<String, String> merged = new HashMap<>();
    /** Failed pickups by waybill number; a pickup's number need not be a known waybill yet. */
    private final Map<String, JsonArray> pickupFailures = new HashMap<>();

    public Gateway(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("staff")) {
                staff.put(s(e.getAsJsonObject(), "manhanvien"), e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("waybills")) {
                waybills.put(s(e.getAsJsonObject(), "so_VAN_DON"), e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("pickups")) {
                pickups.put(s(e.getAsJsonObject(), "waybill_number"), e.getAsJsonObject());
            }
        }
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // path info under /fe: "/api/<name>[/<sovandon>]" or "/orientdb/<name>"
        String[] p = String.valueOf(req.getPathInfo()).split("/", 4);
        String name = p.length > 2 ? p[1] + "/" + p[2] : "";
        boolean post = "POST".equals(req.getMethod());
        JsonElement out;
        synchronized (this) {
            out = answer(name, post, p.length > 3 ? p[3] : "", parse(req.getParameter("data")));
        }
        if (out == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("application/json;charset=UTF-8");
        resp.getWriter().write(out.toString());
    }

    private JsonElement answer(String name, boolean post, String rest, JsonObject d) {
        switch (name) {
            case "api/connectgateway":
                return flag("status", !post);
            case "api/postUsernamePasswordAD":
                return login(post ? d : null);
            case "api/GetsovandonAD":
                return post ? new JsonArray() : waybillsOf(s(d, "manhanvien"));
            case "api/GetvandonAD":
                return post ? new JsonArray() : waybill(find(s(d, "sovandon")));
            case "api/GetOrderpickup":
                return post ? null : pickupsOf(s(d, "manhanvien"));
            case "api/GetStatusPOD":
                return statusPod(post ? null : find(rest));
            case "api/PostGiaohangthanhcong":
                return flag("add", post && delivered(d));
            case "api/PostGiaohangthatbai":
                return flag("add", post && deliveryFailed(d));
            case "api/PostNhanhangthatbai":
                return flag("add", post && pickupFailed(d));
            case "api/PostOrderpickup":
                return flag("status", post && pickedUp(d));
            case "orientdb/UpdateOrderPickupBillNumber":
                return flag("status", post && merge(d));
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject d) {
        JsonObject st = staff.get(s(d, "manhanvien"));
        JsonObject r = flag("password", st != null);
        r.addProperty("imei", s(st, "imei"));
        if (st != null) {
            for (String k : new String[]{"manhanvien", "hoten", "dienthoai"}) r.addProperty(k, s(st, k));
        }
        return r;
    }

    private JsonArray waybillsOf(String manhanvien) {
        JsonArray a = new JsonArray();
        for (JsonObject w : waybills.values()) {
            if (!manhanvien.isEmpty() && manhanvien.equals(s(w, "manhanvien"))) a.addAll(waybill(w));
        }
        return a;
    }

    /** The staff's assigned pickups as OrderPickupList: {"data": [OrderPickupGet, ...]}. */
    private JsonObject pickupsOf(String manhanvien) {
        JsonArray a = new JsonArray();
        for (JsonObject p : pickups.values()) {
            if (!manhanvien.isEmpty() && manhanvien.equals(s(p, "manhanvien"))) a.add(p);
        }
        JsonObject r = new JsonObject();
        r.add("data", a);
        return r;
    }

    /** The waybill as ThongtinvandonAndroid, in an array; an unknown waybill gives an empty array. */
    private JsonArray waybill(JsonObject w) {
        JsonArray a = new JsonArray();
        if (w != null) {
            JsonObject o = new JsonObject();
            for (String k : FIELDS) o.addProperty(k, s(w, k));
            a.add(o);
        }
        return a;
    }

    private JsonObject statusPod(JsonObject w) {
        JsonObject r = new JsonObject();
        JsonArray pod = new JsonArray(), cus = new JsonArray(), tracking = new JsonArray(), hh = new JsonArray();
        if (w != null) {
            pod.add(object("status_date", s(w, "pod_date"), "weight", s(w, "kl_VAN_DON"), "consignee", s(w, "consignee")));
            cus.add(object("tentutinh", s(w, "tentutinh"), "nguoigoi", s(w, "ten_KH_GUI"),
                    "diachinguoigoi", s(w, "dia_CHI_NGUOI_GUI"), "tendentinh", s(w, "tendentinh"),
                    "nguoinhan", s(w, "ten_KH_TRA"), "diachinguoinhan", s(w, "dia_CHI_NGUOI_NHAN")));
            tracking = w.getAsJsonArray("Tracking").deepCopy();
            hh.add(object("hanghoa", s(w, "ten_HANG_HOA"), "tendv", s(w, "tendv")));
        }
        r.add("POD", pod);
        r.add("CusInfo", cus);
        r.add("Tracking", tracking);
        r.add("HHInfo", hh);
        return r;
    }

    /** Delivery success: the waybill becomes delivered (H), with who received it and when. */
    private boolean delivered(JsonObject d) {
        JsonObject w = find(s(d, "sovandon"));
        if (w == null) return false;
        if (!"H".equals(s(w, "trang_THAI"))) {
            String now = now();
            String receiver = s(d, "makhachnhan").isEmpty() ? s(w, "ten_KH_TRA") : s(d, "makhachnhan");
            w.addProperty("trang_THAI", "H");
            w.addProperty("consignee", receiver.isEmpty() ? s(d, "ma_nvgn") : receiver);
            w.addProperty("pod_date", now);
            w.addProperty("thutien", s(d, "thutien"));
            w.addProperty("ghichutrahang", s(d, "ghichutrahang"));
            journey(w, now, "N", "Kho " + s(w, "tendentinh"), s(d, "ma_nvgn"), s(d, "sodienthoai"));
        }
        if (!s(d, "id").isEmpty()) w.addProperty("bill_photo", s(d, "id"));
        return true;
    }

    /** Delivery failure: recorded on the waybill and its journey (back into the warehouse, with the reason). */
    private boolean deliveryFailed(JsonObject d) {
        JsonObject w = find(s(d, "sovandon"));
        if (w == null) return false;
        String now = now();
        if (!w.has("failures")) w.add("failures", new JsonArray());
        w.getAsJsonArray("failures").add(failure(d, now));
        journey(w, now, "Y", "Kho " + s(w, "tendentinh") + " - " + s(d, "lido"), s(d, "ma_nvgn"), s(d, "sodienthoai"));
        return true;
    }

    /** Pickup failure: recorded by waybill number, and on the journey when the waybill is known. */
    private boolean pickupFailed(JsonObject d) {
        String n = s(d, "sovandon");
        if (n.isEmpty()) return false;
        pickups.remove(n);
        String now = now();
        pickupFailures.computeIfAbsent(n, k -> new JsonArray()).add(failure(d, now));
        JsonObject w = find(n);
        if (w != null) journey(w, now, "N", "Kho " + s(w, "tentutinh") + " - " + s(d, "lido"), s(d, "ma_nvgn"), s(d, "sodienthoai"));
        return true;
    }

    /** Picked-up parcel: becomes (or updates) a waybill the gateway knows, not yet assigned for delivery. */
    private boolean pickedUp(JsonObject d) {
        String n = s(d, "sovandon");
        if (n.isEmpty() || s(d, "manhanvien").isEmpty()) return false;
        pickups.remove(n);
        JsonObject w = waybills.get(n);
        if (w == null) {
            w = new JsonObject();
            for (String k : FIELDS) w.addProperty(k, "");
            w.addProperty("so_VAN_DON", n);
            w.addProperty("trang_THAI", "S");
            w.addProperty("manhanvien", "");
            w.add("Tracking", new JsonArray());
            waybills.put(n, w);
            journey(w, now(), "Y", "Kho " + s(d, "tinh_gui"), s(d, "manhanvien"), "");
        }
        w.addProperty("kl_VAN_DON", s(d, "khoiluong"));
        w.addProperty("ten_KH_GUI", s(d, "khach_hang"));
        w.addProperty("dia_CHI_NGUOI_GUI", s(d, "dia_chi"));
        w.addProperty("hinh_THUC_TT", s(d, "thanh_toan"));
        w.addProperty("tien_CUOC", s(d, "sotien").isEmpty() ? "0" : s(d, "sotien"));
        for (String k : new String[]{"the_TICH", "phi", "tien_THU_HO"}) {
            if (s(w, k).isEmpty()) w.addProperty(k, "0");
        }
        w.addProperty("tentutinh", s(d, "tinh_gui"));
        w.addProperty("tendentinh", s(d, "tinh_nhan"));
        for (String k : new String[]{"sokien", "sodoc", "ngaynhan", "makhachhang", "sobill"}) w.addProperty(k, s(d, k));
        w.addProperty("nhanvien_nhan", s(d, "manhanvien"));
        if (!s(d, "id").isEmpty()) w.addProperty("bill_photo", s(d, "id"));
        return true;
    }

    /** A bill number merged into a known pickup order: the order keeps it, and the new number finds the order. */
    private boolean merge(JsonObject d) {
        String old = s(d, "order_number_old"), nw = s(d, "order_number_new");
        JsonObject w = waybills.get(old);
        if (w == null || nw.isEmpty()) return false;
        w.addProperty("sobill", nw);
        merged.put(nw, old);
        return true;
    }

    private JsonObject find(String sovandon) {
        String n = sovandon.trim();
        JsonObject w = waybills.get(n);
        return w != null ? w : waybills.get(merged.get(n));
    }

    private void journey(JsonObject w, String when, String scanIn, String warehouse, String manhanvien, String phone) {
        JsonObject st = staff.get(manhanvien);
        w.getAsJsonArray("Tracking").add(object("status_date", when, "is_scan_in", scanIn, "warehouse", warehouse,
                "delivery_man", s(st, "hoten"), "phone_number", phone.isEmpty() ? s(st, "dienthoai") : phone));
    }

    private static JsonObject failure(JsonObject d, String when) {
        return object("date", when, "lido", s(d, "lido"), "code", s(d, "code"),
                "ghichutrahang", s(d, "ghichutrahang"), "ma_nvgn", s(d, "ma_nvgn"));
    }

    private static JsonObject flag(String field, boolean ok) {
        return object(field, ok ? "true" : "false");
    }

    private static JsonObject object(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** The "data" parameter as a JSON object, or null when it is missing or not one. */
    private static JsonObject parse(String data) {
        try {
            JsonElement e = JsonParser.parseString(data);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A field as text; "" when the object or the field is missing or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
