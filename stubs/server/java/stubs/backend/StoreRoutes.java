/*
 * Serves the online store's routes from in-memory state. register maps each path to a handler, and
 * most handlers first authenticate through the shared server, then read the content database's
 * store rows and the server's stock and orders maps. price checks every line of a checkout: it
 * rejects a line whose item is unknown, not in stock, short of stock or without a rate, and it
 * rejects the whole checkout when its GP exceeds the member's balance. validateOrder keeps the
 * priced lines under a new checkout id, and submitOrder prices the lines again, builds an Order,
 * deducts stock and GP at once and drops that checkout. An order with cash stays in PAY until the
 * gateway pages confirm it (PRC or RTP) or cancel it, and cancelling, like cancelOrder, gives the
 * stock and GP back. Addresses live on the Member, at most five can be added, and an e-invoice
 * issued for an order with cash is served as a one-page PDF whose cross-reference offsets are
 * counted as it is built.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.backend.BackendServer.Route;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.BackendServer.amount;
import static stubs.backend.BackendServer.date;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.say;
import static stubs.backend.ContentDb.dbl;
import static stubs.backend.ContentDb.num;
import static stubs.backend.ContentDb.str;
import static stubs.backend.ContentDb.title;
import static stubs.backend.MemberRoutes.esc;

/**
 * The online store endpoints (OnlineStoreApi). Store items are the content database's
 * CONTENT_ITEM_STORE_PRODUCT rows; prices come from STORE_PAYMENT_RATE by quantity band. Stock,
 * checkouts and orders are kept here, with the pages of the delivery partner (its pickup stores)
 * and of the payment gateway that the store's web views open, and the issued e-invoices (PDF).
 */
final class StoreRoutes {
    static final int DEFAULT_STOCK = 50;
    private final BackendServer s;
    private final Map<Integer, List<Line>> checkouts = new HashMap<>();

    /** One priced line of a checkout or order. */
    private static final class Line {
        JsonObject in;
        int itemId;
        int qty;
        Map<String, Object> product;
        Map<String, Object> rate;
    }

    StoreRoutes(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("api/online_store/accessibility.do", this::accessibility);
        r.put("api/online_store/v2/list.do", this::list);
        r.put("api/online_store/itemStatus.do", this::itemStatus);
        r.put("api/online_store/validateOrder.do", this::validateOrder);
        r.put("api/online_store/v2/submitOrder.do", this::submitOrder);
        r.put("GET api/online_store/member/address.do", this::addresses);
        r.put("POST api/online_store/member/address.do", this::addAddress);
        r.put("api/online_store/member/editAddress.do", this::editAddress);
        r.put("api/online_store/member/setAddress.do", this::setAddress);
        r.put("api/online_store/member/deleteAddress.do", this::deleteAddress);
        r.put("api/online_store/v2/orderHistory.do", this::orderHistory);
        r.put("api/online_store/v2/orderDetail.do", this::orderDetail);
        r.put("api/online_store/orderReceipt.do", this::orderReceipt);
        r.put("api/online_store/orderIReceipt.do", this::orderIReceipt);
        r.put("api/online_store/v2/cancelOrder.do", this::cancelOrder);
        r.put("api/online_store/v2/generateEinvoice.do", this::generateEinvoice);
        r.put("pages/einvoice", this::einvoice);
        r.put("pages/pickup_select.html", this::pickupSelect);
        r.put("pages/pickup_callback", this::pickupCallback);
        r.put("pages/pay", this::payPage);
        r.put("pages/pay/confirm", this::payConfirm);
        r.put("pages/pay/cancel", this::payCancel);
        r.put("pages/pay/result", this::payResult);
    }

    static String newDeliveryNo(BackendServer s) {
        return "D" + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + s.nextId();
    }

    private Map<String, Object> accessibility(Req r) {
        s.auth(r);
        if (!s.storeVersions.contains(r.get("version"))) {
            throw fail(1, "Please update the app to use the online store.", "請更新應用程式以使用網上商店。", "请更新应用程序以使用网上商店。");
        }
        return ok();
    }

    // ---- items ----

    private String statusCode(int itemId, Map<String, Object> product) {
        String end = str(product, "PUBLISH_END_DATETIME");
        if (!end.isEmpty() && end.compareTo(date(System.currentTimeMillis())) < 0) return "EXP";
        return s.stock(itemId) <= 0 ? "OFS" : "NOR";
    }

    private static String statusText(String code, String lang) {
        switch (code) {
            case "EXP": return say(lang, "Expired", "已過期", "已过期");
            case "OFS": return say(lang, "Out of stock", "缺貨", "缺货");
            default: return say(lang, "In stock", "有貨", "有货");
        }
    }

    /** Items of a category (and the categories below it); sortings 1-3 rank newest, most sold, by price. */
    private Map<String, Object> list(Req r) {
        s.auth(r);
        boolean purchasable = "Y".equals(r.get("purchaseItemInd"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.db.storeItemsInCategory(r.getInt("categoryId", -1))) {
            List<Map<String, Object>> rates = s.db.paymentRates(num(row, "ITEM_ID"));
            if (purchasable && rates.isEmpty()) continue;
            Map<String, Object> x = new LinkedHashMap<>(row);
            x.put("CASH", rates.isEmpty() ? 0.0 : dbl(rates.get(0), "UNIT_CASH"));
            int sold = 0;
            for (Order o : s.orders.values()) {
                for (Order.Item it : o.items) sold += it.storeItemId == num(row, "ITEM_ID") ? it.qty : 0;
            }
            x.put("SOLD", sold);
            rows.add(x);
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            int itemId = num(row, "ITEM_ID");
            String code = statusCode(itemId, s.db.storeProduct(itemId));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("errorCode", 0);
            o.put("errorMessage", "");
            o.put("itemId", itemId);
            o.put("itemDefaultSequence", i + 1);
            o.put("itemSortingSequence1", rank(rows, row, Comparator.comparingInt((Map<String, Object> x) -> num(x, "ITEM_ID")).reversed()));
            o.put("itemSortingSequence2", rank(rows, row, Comparator.comparingInt((Map<String, Object> x) -> num(x, "SOLD")).reversed()));
            o.put("itemSortingSequence3", rank(rows, row, Comparator.comparingDouble(x -> dbl(x, "CASH"))));
            o.put("itemStatus", statusText(code, r.lang()));
            o.put("itemStatusCode", code);
            o.put("remainingQty", s.stock(itemId));
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("items", items);
        return o;
    }

    private static int rank(List<Map<String, Object>> rows, Map<String, Object> row, Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return sorted.indexOf(row) + 1;
    }

    private Map<String, Object> itemStatus(Req r) {
        s.auth(r);
        List<Object> items = new ArrayList<>();
        for (String id : r.get("itemIds").split(",")) {
            int itemId;
            try {
                itemId = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            Map<String, Object> product = s.db.storeProduct(itemId);
            if (product == null) continue;
            String code = statusCode(itemId, product);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("itemId", itemId);
            o.put("itemStatusCode", code);
            o.put("itemStatus", statusText(code, r.lang()));
            o.put("remainQty", s.stock(itemId));
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("itemStatusList", items);
        return o;
    }

    // ---- checkout ----

    private static JsonArray array(Req r, String... keys) {
        if (r.json != null) {
            for (String k : keys) {
                if (r.json.has(k) && r.json.get(k).isJsonArray()) return r.json.getAsJsonArray(k);
            }
        }
        return new JsonArray();
    }

    private static Integer intOf(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                try {
                    return o.get(k).getAsInt();
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String textOf(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o != null && o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        }
        return "";
    }

    /** Prices every line; an item that is unknown, expired, short of stock or outside its bands fails. */
    private List<Line> price(Member m, JsonArray details, String lang) {
        List<Line> lines = new ArrayList<>();
        List<String> bad = new ArrayList<>();
        for (JsonElement e : details) {
            JsonObject in = e.getAsJsonObject();
            Line l = new Line();
            l.in = in;
            l.itemId = intOf(in, "storeItemId", "itemId") == null ? -1 : intOf(in, "storeItemId", "itemId");
            l.qty = intOf(in, "qty") == null ? 0 : intOf(in, "qty");
            l.product = s.db.storeProduct(l.itemId);
            l.rate = l.qty > 0 ? s.db.paymentRate(l.itemId, intOf(in, "paymentOptionId"), l.qty) : null;
            if (l.product == null || l.rate == null || !"NOR".equals(statusCode(l.itemId, l.product))
                    || s.stock(l.itemId) < l.qty) {
                bad.add(l.product == null ? "#" + l.itemId : title(l.product, "TITLE", lang));
            }
            lines.add(l);
        }
        if (lines.isEmpty()) throw fail(1, "Please choose the items to buy.", "請選擇要購買的產品。", "请选择要购买的产品。");
        if (!bad.isEmpty()) {
            String names = String.join(", ", bad);
            throw fail(1, "These items cannot be ordered in this quantity: " + names, "以下產品未能按此數量訂購：" + names, "以下产品未能按此数量订购：" + names);
        }
        double gp = 0;
        for (Line l : lines) gp += dbl(l.rate, "UNIT_GP") * l.qty;
        if (gp > m.gpBalance) throw fail(1, "You do not have enough GP for this order.", "您的積分不足以支付此訂單。", "您的积分不足以支付此订单。");
        return lines;
    }

    private Map<String, Object> validateOrder(Req r) {
        Member m = s.auth(r);
        List<Line> lines = price(m, array(r, "validateStoreItemDetails", "itemDetails"), r.lang());
        double cash = 0;
        double gp = 0;
        Map<String, List<Line>> groups = new LinkedHashMap<>();
        for (Line l : lines) {
            cash += dbl(l.rate, "UNIT_CASH") * l.qty;
            gp += dbl(l.rate, "UNIT_GP") * l.qty;
            groups.computeIfAbsent(intOf(l.in, "topCategoryId") + "/" + intOf(l.in, "pickupGroupId"), k -> new ArrayList<>()).add(l);
        }
        List<Object> items = new ArrayList<>();
        for (List<Line> group : groups.values()) {
            double groupCash = 0;
            double groupGp = 0;
            StringBuilder invoice = new StringBuilder();
            for (Line l : group) {
                groupCash += dbl(l.rate, "UNIT_CASH") * l.qty;
                groupGp += dbl(l.rate, "UNIT_GP") * l.qty;
                invoice.append(esc(title(l.product, "TITLE", r.lang()))).append(" x ").append(l.qty).append("<br>");
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("errorItem", "");
            o.put("topCategoryId", intOf(group.get(0).in, "topCategoryId") == null ? 0 : intOf(group.get(0).in, "topCategoryId"));
            o.put("pickupGroupId", intOf(group.get(0).in, "pickupGroupId") == null ? 0 : intOf(group.get(0).in, "pickupGroupId"));
            o.put("priceText", priceText(groupGp, groupCash));
            o.put("invoiceText", invoice.toString());
            items.add(o);
        }
        int checkoutId = Integer.parseInt(s.nextId());
        checkouts.put(checkoutId, lines);
        Map<String, Object> o = ok();
        o.put("checkoutId", checkoutId);
        o.put("totalAmount", cash);
        o.put("einvoiceInd", cash > 0 && s.db.hasEinvoiceOptions() ? "Y" : "N");
        o.put("totalGp", gp);
        o.put("items", items);
        return o;
    }

    private static String priceText(double gp, double cash) {
        String t = gp > 0 ? amount(gp) + " GP" : "";
        if (cash > 0) t += (t.isEmpty() ? "" : " + ") + "¥" + amount(cash);
        return t;
    }

    /**
     * Points are deducted and stock reserved at once. An order without cash is settled; one with
     * cash waits (PAY) for the payment on this server's gateway page (pages/pay).
     */
    private Map<String, Object> submitOrder(Req r) {
        Member m = s.auth(r);
        Integer checkoutId = r.json == null ? null : intOf(r.json, "checkoutId");
        if (checkoutId != null && checkoutId != 0 && !checkouts.containsKey(checkoutId)) {
            throw fail(1, "Your checkout has expired. Please check out again.", "結帳已逾時，請重新結帳。", "结账已超时，请重新结账。");
        }
        List<Line> lines = price(m, array(r, "storeItemDetails", "itemDetails"), r.lang());
        Order o = new Order();
        o.deliveryNo = newDeliveryNo(s);
        o.memberId = m.id;
        o.when = System.currentTimeMillis();
        o.einvoiceType = textOf(r.json, "einvoiceType");
        o.einvoiceCustom = textOf(r.json, "einvoiceCustom");
        boolean delivered = false;
        for (Line l : lines) {
            Order.Item it = new Order.Item();
            it.storeItemId = l.itemId;
            it.titleEn = str(l.product, "TITLE_EN");
            it.titleZh = str(l.product, "TITLE_ZH");
            it.qty = l.qty;
            it.unitCash = dbl(l.rate, "UNIT_CASH");
            it.unitGp = dbl(l.rate, "UNIT_GP");
            it.topCategoryId = intOf(l.in, "topCategoryId") == null ? 0 : intOf(l.in, "topCategoryId");
            it.pickupGroupId = intOf(l.in, "pickupGroupId") == null ? 0 : intOf(l.in, "pickupGroupId");
            it.shopId = intOf(l.in, "shopId");
            it.addressId = intOf(l.in, "addressId");
            it.deliveryDate = textOf(l.in, "deliveryDate");
            it.deliveryTime = textOf(l.in, "deliveryTime");
            it.contactName = textOf(l.in, "contactName");
            it.contactPhone = textOf(l.in, "contactPhone");
            it.pickupPoint = textOf(l.in, "pickupPoint");
            if (it.addressId != null && it.addressId > 0) {
                Member.Address a = address(m, it.addressId);
                it.location = String.join(", ", java.util.stream.Stream.of(a.line1, a.line2, place(a.street), place(a.area), place(a.city))
                        .filter(x -> !x.isEmpty()).toArray(String[]::new));
                delivered = true;
            } else if (it.shopId != null && it.shopId > 0) {
                it.location = str(s.db.shop(String.valueOf(it.shopId)), "TITLE_EN");
            } else if (it.pickupPoint.contains("storename=")) {
                // a partner's store, as the app sends it: a query string with storename and address
                Map<String, String> q = new HashMap<>();
                Req.parseForm(it.pickupPoint, q);
                it.location = q.get("storename") + ", " + q.getOrDefault("address", "");
            } else {
                it.location = place(it.pickupPoint);
            }
            o.items.add(it);
            o.totalAmount += it.unitCash * it.qty;
            o.totalGp += it.unitGp * it.qty;
        }
        for (Order.Item it : o.items) s.stock.put(it.storeItemId, s.stock(it.storeItemId) - it.qty);
        o.statusCode = o.totalAmount > 0 ? "PAY" : delivered ? "PRC" : "RTP";
        s.orders.put(o.deliveryNo, o);
        if (o.totalGp > 0) m.addTxn("I", "Online store", -o.totalGp, o.when).itemCode = o.deliveryNo;
        if (checkoutId != null) checkouts.remove(checkoutId);
        Map<String, Object> out = ok();
        out.put("paymentTxnId", "T" + o.deliveryNo);
        out.put("deliveryNo", o.deliveryNo);
        if ("PAY".equals(o.statusCode)) {
            out.put("paymentGatewayUrl", s.url() + "pages/pay?txn=T" + o.deliveryNo);
            out.put("redirectUrl", s.url() + "pages/pay/result");
        }
        return out;
    }

    /** The English name of an address or pickup point code of the delivery options, else the text itself. */
    private String place(String value) {
        Map<String, Object> row = s.db.row("SELECT TITLE_EN FROM STORE_DELIVERY_OPTION_SELECT WHERE VALUE = ?", value);
        return row == null ? value : str(row, "TITLE_EN");
    }

    // ---- the partner's pickup store page and the payment gateway, as web pages ----

    static Map<String, Object> page(String body) {
        Map<String, Object> o = ok();
        o.put(BackendServer.PAGE, "<html><head></head><body>" + body + "</body></html>");
        return o;
    }

    private static final String[][] PARTNER_STORES = {
            {"CVS-FT-01", "FamilyMart Fuhua", "30 Fuhua Road, Futian, Shenzhen"},
            {"CVS-NS-01", "FamilyMart Science Park", "8 Science Park Road, Nanshan, Shenzhen"}};

    /** The partner's store list; each store links to the callback (url) with code, name and addr. */
    private Map<String, Object> pickupSelect(Req r) {
        StringBuilder h = new StringBuilder("<h3>Choose a store</h3><ul>");
        for (String[] store : PARTNER_STORES) {
            h.append("<li><a href=\"").append(esc(r.get("url"))).append("?code=").append(store[0])
                    .append("&amp;name=").append(java.net.URLEncoder.encode(store[1], java.nio.charset.StandardCharsets.UTF_8))
                    .append("&amp;addr=").append(java.net.URLEncoder.encode(store[2], java.nio.charset.StandardCharsets.UTF_8))
                    .append("\">").append(esc(store[1])).append("</a></li>");
        }
        return page(h.append("</ul>").toString());
    }

    private Map<String, Object> pickupCallback(Req r) {
        return page("<p>" + esc(r.get("name")) + "</p>");
    }

    private Order payable(Req r) {
        Order o = s.orders.get(r.get("txn").replaceFirst("^T", ""));
        if (o == null) throw fail(1, "Payment not found.", "找不到付款。", "找不到付款。");
        return o;
    }

    private Map<String, Object> payPage(Req r) {
        Order o = payable(r);
        if (!"PAY".equals(o.statusCode)) return page("<p>This order is paid.</p>");
        return page("<h3>Pay order " + o.deliveryNo + "</h3><p>Amount: ¥" + amount(o.totalAmount) + "</p>"
                + "<a href=\"pay/confirm?txn=" + esc(r.get("txn")) + "\">Pay ¥" + amount(o.totalAmount) + "</a> "
                + "<a href=\"pay/cancel?txn=" + esc(r.get("txn")) + "\">Cancel payment</a>");
    }

    private static Map<String, Object> back(Req r) {
        Map<String, Object> o = ok();
        o.put(BackendServer.REDIRECT, "result?txn=" + r.get("txn"));
        return o;
    }

    /** Paid: the order goes on to delivery (PRC) or pick-up (RTP). */
    private Map<String, Object> payConfirm(Req r) {
        Order o = payable(r);
        if ("PAY".equals(o.statusCode)) {
            boolean delivered = false;
            for (Order.Item it : o.items) delivered |= it.addressId != null && it.addressId > 0;
            o.statusCode = delivered ? "PRC" : "RTP";
        }
        return back(r);
    }

    /** Not paid: the order is cancelled, its points and stock given back. */
    private Map<String, Object> payCancel(Req r) {
        Order o = payable(r);
        if ("PAY".equals(o.statusCode)) cancel(s.members.get(o.memberId), o);
        return back(r);
    }

    /** The gateway's answer, which the app reads from the page: {status, errMsg*}. */
    private Map<String, Object> payResult(Req r) {
        Order o = payable(r);
        Map<String, Object> out = "PRC".equals(o.statusCode) || "RTP".equals(o.statusCode) ? ok()
                : fail(1, "The payment was not made.", "付款未完成。", "付款未完成。").body;
        return page(new com.google.gson.Gson().toJson(out));
    }

    // ---- addresses ----

    private static Member.Address address(Member m, Integer id) {
        for (Member.Address a : m.addresses) {
            if (id != null && a.id == id) return a;
        }
        throw fail(1, "Address not found.", "找不到地址。", "找不到地址。");
    }

    /** No address yet answers 100, which opens the add-address screen. */
    private Map<String, Object> addresses(Req r) {
        Member m = s.auth(r);
        int option = r.getInt("deliveryOptionId", 0);
        List<Object> list = new ArrayList<>();
        for (Member.Address a : m.addresses) {
            if (option > 0 && a.optionId != null && a.optionId != option) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("addressID", a.id);
            o.put("defaultAddressIndicator", a.isDefault);
            o.put("name", a.name);
            o.put("phone", a.phone);
            o.put("province", a.province);
            o.put("city", a.city);
            o.put("area", a.area);
            o.put("street", a.street);
            o.put("addressLine1", a.line1);
            o.put("addressLine2", a.line2);
            o.put("selectedDeliveryDate", a.deliveryDate);
            o.put("selectedDeliveryTime", a.deliveryTime);
            list.add(o);
        }
        if (list.isEmpty()) throw fail(100, "Please add a delivery address.", "請新增送貨地址。", "请新增送货地址。");
        Map<String, Object> o = ok();
        o.put("addressList", list);
        return o;
    }

    /** Fields under the pojo keys, or the names OnlineStoreApi assigns (contactName, district...). */
    private static void fill(Member.Address a, JsonObject in) {
        a.name = pick(in, a.name, "name", "contactName");
        a.phone = pick(in, a.phone, "phone", "contactPhone");
        a.province = pick(in, a.province, "province", "region");
        a.city = pick(in, a.city, "city");
        a.area = pick(in, a.area, "area", "district");
        a.street = pick(in, a.street, "street");
        a.line1 = pick(in, a.line1, "addressLine1");
        a.line2 = pick(in, a.line2, "addressLine2");
        if (a.name.isEmpty() || a.phone.isEmpty() || (a.line1.isEmpty() && a.street.isEmpty())) {
            throw fail(1, "Please fill in the name, phone and address.", "請填寫姓名、電話及地址。", "请填写姓名、电话及地址。");
        }
    }

    private static String pick(JsonObject in, String current, String... keys) {
        for (String k : keys) {
            if (in.has(k) && !in.get(k).isJsonNull()) return in.get(k).getAsString().trim();
        }
        return current;
    }

    private Map<String, Object> addAddress(Req r) {
        Member m = s.auth(r);
        if (m.addresses.size() >= 5) throw fail(1, "You can keep up to 5 addresses.", "最多可儲存5個地址。", "最多可储存5个地址。");
        Member.Address a = new Member.Address();
        fill(a, r.json == null ? new JsonObject() : r.json);
        a.id = Integer.parseInt(s.nextId());
        a.optionId = r.json == null ? null : intOf(r.json, "deliveryOptionId");
        a.isDefault = m.addresses.isEmpty() ? "Y" : "N";
        m.addresses.add(a);
        Map<String, Object> o = ok();
        o.put("addressId", a.id);
        return o;
    }

    private Map<String, Object> editAddress(Req r) {
        Member m = s.auth(r);
        Member.Address a = address(m, r.json == null ? null : intOf(r.json, "addressId"));
        fill(a, r.json);
        return ok();
    }

    /** Sets the address's delivery date and time and makes it the default one. */
    private Map<String, Object> setAddress(Req r) {
        Member m = s.auth(r);
        Member.Address a = address(m, r.json == null ? null : intOf(r.json, "addressId"));
        String day = textOf(r.json, "deliveryDateValue", "deliveryDate");
        String time = textOf(r.json, "deliveryTimeDesc", "deliveryTimeValue");
        if (time.isEmpty() && !textOf(r.json, "deliveryStartTime").isEmpty()) {
            time = textOf(r.json, "deliveryStartTime") + "-" + textOf(r.json, "deliveryEndTime");
        }
        if (day.isEmpty()) throw fail(1, "Please choose a delivery date.", "請選擇送貨日期。", "请选择送货日期。");
        a.deliveryDate = day;
        a.deliveryTime = time;
        for (Member.Address x : m.addresses) x.isDefault = x == a ? "Y" : "N";
        return ok();
    }

    private Map<String, Object> deleteAddress(Req r) {
        Member m = s.auth(r);
        List<Member.Address> gone = new ArrayList<>();
        for (JsonElement e : array(r, "addressIds")) gone.add(address(m, e.getAsInt()));
        if (gone.isEmpty()) throw fail(1, "Please choose the addresses to delete.", "請選擇要刪除的地址。", "请选择要删除的地址。");
        m.addresses.removeAll(gone);
        boolean hasDefault = false;
        for (Member.Address a : m.addresses) hasDefault |= "Y".equals(a.isDefault);
        if (!hasDefault && !m.addresses.isEmpty()) m.addresses.get(0).isDefault = "Y";
        return ok();
    }

    // ---- orders ----

    private Order order(Member m, Req r) {
        Order o = s.orders.get(r.get("deliveryNo"));
        if (o == null || !o.memberId.equals(m.id)) throw fail(1, "Order not found.", "找不到訂單。", "找不到订单。");
        return o;
    }

    private static String orderStatus(String code, String lang) {
        switch (code) {
            case "RTP": return say(lang, "Ready for pick-up", "待取貨", "待取货");
            case "PUP": return say(lang, "Picked up", "已取貨", "已取货");
            case "DLV": return say(lang, "Delivered", "已送達", "已送达");
            case "CAN": return say(lang, "Cancelled", "已取消", "已取消");
            case "PAY": return say(lang, "Awaiting payment", "待付款", "待付款");
            default: return say(lang, "Processing", "處理中", "处理中");
        }
    }

    private static String cancelInd(Order o) {
        return "PRC".equals(o.statusCode) || "RTP".equals(o.statusCode) ? "Y" : "N";
    }

    private Map<String, Object> orderHistory(Req r) {
        Member m = s.auth(r);
        List<Order> mine = new ArrayList<>();
        for (Order o : s.orders.values()) if (o.memberId.equals(m.id)) mine.add(o);
        Collections.reverse(mine);
        List<Object> items = new ArrayList<>();
        for (Order o : mine) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("errorCode", 0);
            x.put("errorMessage", "");
            x.put("deliveryNo", o.deliveryNo);
            x.put("orderDate", date(o.when));
            x.put("deliveryStatus", orderStatus(o.statusCode, r.lang()));
            x.put("orderDelivery", o.items.get(0).location);
            x.put("deliveryStatusCode", o.statusCode);
            x.put("cancelInd", cancelInd(o));
            items.add(x);
        }
        Map<String, Object> out = ok();
        out.put("items", items);
        return out;
    }

    private static String lines(Order o) {
        StringBuilder h = new StringBuilder("<table>");
        for (Order.Item it : o.items) {
            h.append("<tr><td>").append(esc(it.titleEn)).append("</td><td>x").append(it.qty).append("</td><td>")
                    .append(priceText(it.unitGp * it.qty, it.unitCash * it.qty)).append("</td></tr>");
        }
        return h.append("<tr><td colspan=2>Total</td><td>").append(priceText(o.totalGp, o.totalAmount)).append("</td></tr></table>").toString();
    }

    private Map<String, Object> orderDetail(Req r) {
        Order o = order(s.auth(r), r);
        boolean hasInvoice = !o.einvoiceHeading.isEmpty();
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("errorCode", 0);
        x.put("errorMessage", "");
        x.put("deliveryNo", o.deliveryNo);
        x.put("deliveryStatusCode", o.statusCode);
        x.put("deliveryStatus", orderStatus(o.statusCode, r.lang()));
        x.put("infoLine", "Order date: " + date(o.when));
        x.put("deliveryLocation", o.items.get(0).location);
        x.put("invoiceText", lines(o));
        x.put("ireceiptInd", "CAN".equals(o.statusCode) ? "N" : "Y");
        x.put("einvoiceHeading", o.einvoiceHeading);
        x.put("einvoiceName", o.einvoiceName);
        x.put("einvoiceContent", o.einvoiceContent);
        x.put("createInvoiceInd", !hasInvoice && o.totalAmount > 0 && !"CAN".equals(o.statusCode) ? "Y" : "N");
        x.put("changeInvoiceInd", hasInvoice ? "N" : "");
        x.put("einvoiceLine", hasInvoice ? "E-invoice: " + o.einvoiceHeading : "");
        x.put("einvoiceUrl", hasInvoice ? s.url() + "pages/einvoice?deliveryNo=" + o.deliveryNo : "");
        List<Object> items = new ArrayList<>();
        items.add(x);
        Map<String, Object> out = ok();
        out.put("items", items);
        return out;
    }

    /** The pick-up slip, for an order that is ready at the shop. */
    private Map<String, Object> orderReceipt(Req r) {
        Member m = s.auth(r);
        Order o = order(m, r);
        if (!"RTP".equals(o.statusCode)) throw fail(1, "This order is not ready for pick-up.", "此訂單尚未可取貨。", "此订单尚未可取货。");
        Map<String, Object> out = ok();
        out.put("iReceiptText", "<html><body><h3>Pick-up " + o.deliveryNo + "</h3><p>Member " + m.id + "<br>"
                + esc(o.items.get(0).location) + "</p>" + lines(o) + "</body></html>");
        return out;
    }

    private Map<String, Object> orderIReceipt(Req r) {
        Member m = s.auth(r);
        Order o = order(m, r);
        if ("CAN".equals(o.statusCode)) throw fail(1, "This order was cancelled.", "此訂單已取消。", "此订单已取消。");
        Map<String, Object> out = ok();
        out.put("iReceiptText", "<html><body><h3>Receipt " + o.deliveryNo + "</h3><p>Member " + m.id + "<br>"
                + date(o.when) + "</p>" + lines(o) + "</body></html>");
        return out;
    }

    private Map<String, Object> cancelOrder(Req r) {
        Member m = s.auth(r);
        Order o = order(m, r);
        if (!"Y".equals(cancelInd(o))) throw fail(1, "This order can no longer be cancelled.", "此訂單已不能取消。", "此订单已不能取消。");
        cancel(m, o);
        Map<String, Object> out = ok();
        out.put("errorCode", 0);
        out.put("errorMsg", "");
        return out;
    }

    private void cancel(Member m, Order o) {
        o.statusCode = "CAN";
        for (Order.Item it : o.items) s.stock.put(it.storeItemId, s.stock(it.storeItemId) + it.qty);
        if (o.totalGp > 0) m.addTxn("A", "Order cancelled", o.totalGp, System.currentTimeMillis()).itemCode = o.deliveryNo;
    }

    private Map<String, Object> generateEinvoice(Req r) {
        Order o = order(s.auth(r), r);
        if ("CAN".equals(o.statusCode) || o.totalAmount <= 0) throw fail(1, "No e-invoice for this order.", "此訂單沒有電子發票。", "此订单没有电子发票。");
        if (!o.einvoiceHeading.isEmpty()) throw fail(1, "The e-invoice has already been issued.", "電子發票已發出。", "电子发票已发出。");
        if (r.get("einvoiceHeading").isEmpty()) throw fail(1, "Please fill in the invoice heading.", "請填寫發票抬頭。", "请填写发票抬头。");
        o.einvoiceHeading = r.get("einvoiceHeading");
        o.einvoiceName = r.get("einvoiceName");
        o.einvoiceContent = r.get("einvoiceContent");
        return ok();
    }

    /** An issued e-invoice, as a one-page PDF. */
    private Map<String, Object> einvoice(Req r) {
        Order o = s.orders.get(r.get("deliveryNo"));
        if (o == null || o.einvoiceHeading.isEmpty()) throw fail(1, "E-invoice not found.", "找不到電子發票。", "找不到电子发票。");
        String text = ("E-invoice " + o.deliveryNo + ": " + o.einvoiceHeading + " " + o.einvoiceName + ", CNY " + amount(o.totalAmount))
                .replaceAll("[^ -~]", "?").replaceAll("[()\\\\]", "\\\\$0");
        String content = "BT /F1 14 Tf 50 780 Td (" + text + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + content.length() + ">>stream\n" + content + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        xref.append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(pdf.length()).append("\n%%EOF\n");
        Map<String, Object> out = ok();
        out.put(BackendServer.PDF, pdf.append(xref).toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        return out;
    }
}
