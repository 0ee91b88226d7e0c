package stubs.backend;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Read-only access to the content databases the server also hands to the app (SERVER_DB.db and
 * SERVER_QRCODE_DB.db in the server's folder). Each query opens the file afresh, so a rebuilt file
 * is seen at once. A missing file or table reads as no rows.
 */
final class ContentDb {
    final File dir;

    ContentDb(File dir) {
        this.dir = dir;
    }

    File serverDb() {
        return new File(dir, "SERVER_DB.db");
    }

    File qrcodeDb() {
        return new File(dir, "SERVER_QRCODE_DB.db");
    }

    /**
     * SERVER_DB.db as the server hands it out: the partner pages of the delivery options and the
     * enquiry page (SYS_PARAM CSENQUIRYURL), written as http://127.0.0.1/pages/..., point at this
     * server (base), which serves them.
     */
    byte[] servedCopy(String base) throws java.io.IOException {
        File copy = File.createTempFile("SERVER_DB", ".db");
        try {
            java.nio.file.Files.copy(serverDb().toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + copy.getPath(), new Properties());
                 PreparedStatement st = c.prepareStatement("UPDATE STORE_DELIVERY_OPTION SET"
                         + " REDIRECT_URL = replace(REDIRECT_URL, 'http://127.0.0.1/', ?), REDIRECT_PARAMS = replace(REDIRECT_PARAMS, 'http://127.0.0.1/', ?)");
                 PreparedStatement enquiry = c.prepareStatement("UPDATE SYS_PARAM SET"
                         + " PARAM_VALUE = replace(PARAM_VALUE, 'http://127.0.0.1/', ?) WHERE PARAM_NAME = 'CSENQUIRYURL'")) {
                st.setString(1, base);
                st.setString(2, base);
                st.executeUpdate();
                enquiry.setString(1, base);
                enquiry.executeUpdate();
            } catch (SQLException e) {
                System.err.println("content db: " + e.getMessage());
            }
            return java.nio.file.Files.readAllBytes(copy.toPath());
        } finally {
            copy.delete();
        }
    }

    /** Rows of a query on SERVER_DB.db, column names upper-cased. */
    List<Map<String, Object>> rows(String sql, Object... args) {
        return query(serverDb(), sql, args);
    }

    Map<String, Object> row(String sql, Object... args) {
        List<Map<String, Object>> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    static List<Map<String, Object>> query(File db, String sql, Object... args) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (!db.isFile()) return out;
        Properties props = new Properties();
        props.setProperty("open_mode", "1"); // SQLITE_OPEN_READONLY
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getPath(), props);
             PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                    }
                    out.add(row);
                }
            }
        } catch (SQLException e) {
            System.err.println("content db: " + e.getMessage() + " in: " + sql);
        }
        return out;
    }

    static String str(Map<String, Object> row, String col) {
        Object v = row == null ? null : row.get(col);
        return v == null ? "" : v.toString();
    }

    static int num(Map<String, Object> row, String col) {
        Object v = row == null ? null : row.get(col);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Map<String, Object> row, String col) {
        Object v = row == null ? null : row.get(col);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Title in the request's language: EN, TC (the _ZH columns) or SC. */
    static String title(Map<String, Object> row, String prefix, String lang) {
        String col = prefix + ("TC".equals(lang) ? "_ZH" : "SC".equals(lang) ? "_SC" : "_EN");
        String t = str(row, col);
        return t.isEmpty() ? str(row, prefix + "_EN") : t;
    }

    String sysParam(String name) {
        return str(row("SELECT PARAM_VALUE FROM SYS_PARAM WHERE PARAM_NAME = ?", name), "PARAM_VALUE");
    }

    /** A shop, with its CONTENT_ITEM titles, found by SHOP_CODE or by its item id. */
    Map<String, Object> shop(String codeOrItemId) {
        return row("SELECT s.*, i.TITLE_EN, i.TITLE_ZH, i.TITLE_SC FROM CONTENT_ITEM_SHOP s "
                + "JOIN CONTENT_ITEM i ON i.ID = s.ITEM_ID WHERE s.SHOP_CODE = ? OR CAST(s.ITEM_ID AS TEXT) = ? "
                + "OR CAST(s.ID AS TEXT) = ? ORDER BY s.SHOP_CODE = ? DESC", codeOrItemId, codeOrItemId, codeOrItemId, codeOrItemId);
    }

    List<Map<String, Object>> shops() {
        return rows("SELECT s.*, i.TITLE_EN, i.TITLE_ZH, i.TITLE_SC FROM CONTENT_ITEM_SHOP s "
                + "JOIN CONTENT_ITEM i ON i.ID = s.ITEM_ID ORDER BY s.ID");
    }

    /** Products sold at the shops: product code and the product item's titles. */
    List<Map<String, Object>> productCodes() {
        return rows("SELECT pc.PRODUCT_CODE, pc.ITEM_ID, i.TITLE_EN, i.TITLE_ZH, i.TITLE_SC "
                + "FROM CONTENT_ITEM_PRODUCT_CODE pc JOIN CONTENT_ITEM i ON i.ID = pc.ITEM_ID ORDER BY pc.ID");
    }

    Map<String, Object> productCode(String code) {
        return row("SELECT pc.PRODUCT_CODE, pc.ITEM_ID, i.TITLE_EN, i.TITLE_ZH, i.TITLE_SC "
                + "FROM CONTENT_ITEM_PRODUCT_CODE pc JOIN CONTENT_ITEM i ON i.ID = pc.ITEM_ID WHERE pc.PRODUCT_CODE = ?", code);
    }

    List<Map<String, Object>> gifts() {
        return rows("SELECT * FROM CONTENT_ITEM_GIFT ORDER BY ID");
    }

    Map<String, Object> item(int itemId) {
        return row("SELECT * FROM CONTENT_ITEM WHERE ID = ?", itemId);
    }

    /** An item that is published now, with its promotion's PROMOTION_CODE and IS_PUBLIC; null if none. */
    Map<String, Object> publishedItem(int itemId) {
        return row("SELECT i.ID, p.PROMOTION_CODE, p.IS_PUBLIC FROM CONTENT_ITEM i LEFT JOIN CONTENT_ITEM_PROMOTION p ON p.ITEM_ID = i.ID "
                + "WHERE i.ID = ? AND i.PUBLISH_STATUS = 'publish' AND IFNULL(i.PUBLISH_START_DATETIME, '') <= datetime('now', 'localtime') "
                + "AND IFNULL(i.PUBLISH_END_DATETIME, '9999') >= datetime('now', 'localtime')", itemId);
    }

    /** Promotions with their main category placing and publish window. */
    List<Map<String, Object>> promotions() {
        return rows("SELECT p.ITEM_ID, p.ID AS PROMOTION_ROW_ID, p.PROMOTION_CODE, p.IS_LUCKY_DRAW, p.IS_POINT_GIFT, p.GP, "
                + "p.PICKUP_GROUP_ID, i.PUBLISH_START_DATETIME, i.PUBLISH_END_DATETIME, i.IS_NEW "
                + "FROM CONTENT_ITEM_PROMOTION p JOIN CONTENT_ITEM i ON i.ID = p.ITEM_ID ORDER BY p.ID");
    }

    Map<String, Object> promotion(String code) {
        for (Map<String, Object> p : promotions()) {
            if (code.equals(str(p, "PROMOTION_CODE")) || code.equals(str(p, "ITEM_ID"))) return p;
        }
        return null;
    }

    /** The placing of every item in the sections (main category rows), with the item's flags. */
    List<Map<String, Object>> placings(Integer sectionId) {
        String sql = "SELECT c.ITEM_ID, c.CATEGORY_ID, c.SECTION_ID, c.ITEM_DISPLAY_TYPE, c.RANKING, c.SEQUENCE, i.IS_NEW "
                + "FROM CONTENT_ITEM_CATEGORY c JOIN CONTENT_ITEM i ON i.ID = c.ITEM_ID WHERE c.MAIN_CATEGORY_IND = 'Y'";
        return sectionId == null ? rows(sql + " ORDER BY c.SECTION_ID, c.SEQUENCE")
                : rows(sql + " AND c.SECTION_ID = ? ORDER BY c.SEQUENCE", sectionId);
    }

    List<Map<String, Object>> homeItems() {
        return rows("SELECT * FROM CONTENT_ITEM_HOME ORDER BY SEQUENCE");
    }

    Map<String, Object> qrCode(String code) {
        return row("SELECT * FROM QRCODE WHERE QRCODE = ?", code);
    }

    /** An online store product: its CONTENT_ITEM_STORE_PRODUCT row with the item's titles and window. */
    Map<String, Object> storeProduct(int itemId) {
        return row("SELECT sp.*, i.TITLE_EN, i.TITLE_ZH, i.TITLE_SC, i.PUBLISH_END_DATETIME, i.CREATE_DATETIME "
                + "FROM CONTENT_ITEM_STORE_PRODUCT sp JOIN CONTENT_ITEM i ON i.ID = sp.ITEM_ID WHERE sp.ITEM_ID = ?", itemId);
    }

    /** Store product item ids placed in a category or any category below it. */
    List<Map<String, Object>> storeItemsInCategory(int categoryId) {
        List<Integer> cats = new ArrayList<>();
        cats.add(categoryId);
        for (int i = 0; i < cats.size(); i++) {
            for (Map<String, Object> c : rows("SELECT ID FROM CONTENT_CATEGORY WHERE PARENT_ID = ?", cats.get(i))) {
                if (!cats.contains(num(c, "ID"))) cats.add(num(c, "ID"));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (int cat : cats) {
            for (Map<String, Object> r : rows("SELECT c.ITEM_ID, c.SEQUENCE FROM CONTENT_ITEM_CATEGORY c "
                    + "JOIN CONTENT_ITEM_STORE_PRODUCT sp ON sp.ITEM_ID = c.ITEM_ID WHERE c.CATEGORY_ID = ? ORDER BY c.SEQUENCE", cat)) {
                if (!seen.contains(num(r, "ITEM_ID"))) {
                    seen.add(num(r, "ITEM_ID"));
                    out.add(r);
                }
            }
        }
        return out;
    }

    List<Map<String, Object>> paymentRates(int itemId) {
        return rows("SELECT * FROM STORE_PAYMENT_RATE WHERE ITEM_ID = ? ORDER BY SEQUENCE", itemId);
    }

    /** The rate band for a quantity, preferring the chosen payment option; null if none fits. */
    Map<String, Object> paymentRate(int itemId, Integer paymentOptionId, int qty) {
        Map<String, Object> any = null;
        for (Map<String, Object> r : paymentRates(itemId)) {
            if (num(r, "QTY_FROM") <= qty && qty <= num(r, "QTY_TO")) {
                if (paymentOptionId != null && num(r, "PAYMENT_OPTION_ID") == paymentOptionId) return r;
                if (any == null) any = r;
            }
        }
        return any;
    }

    boolean hasEinvoiceOptions() {
        return !rows("SELECT ID FROM STORE_EINVOICE_OPTION").isEmpty();
    }
}
