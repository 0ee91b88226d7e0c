package stubs.backend;

import java.util.List;
import java.util.Map;

/**
 * The members the backend stand-in starts with:
 * - 1234567890123 / member@example.com / Passw0rd!  an active member with points, two shop
 *   purchases, a gift, three messages (two unread) and one delivery address;
 * - 1234567890124 / reset@example.com / Temp1234    memberStatus "password_reset";
 * - 1234567890125 / terms@example.com / Passw0rd!   must accept new terms (login and validate 3);
 * - card 9876543210987: valid and not registered (validate 2, then register).
 * Purchases use the shops and product codes of the content database when it is there.
 */
final class Seeds {
    static final long DAY = 24L * 3600 * 1000;

    static void seed(BackendServer s) {
        long now = System.currentTimeMillis();
        Member m = member(s, "1234567890123", "member@example.com", "Passw0rd!", "Tai Man", "Chan", "13800138000");
        m.gender = "M";
        m.monthOfBirth = "5";
        m.yearOfBirth = "1990";
        m.country = "CN";
        m.city = "Shanghai";
        m.addTxn("O", "Welcome bonus", 3000, now - 60 * DAY);
        purchase(s, m, now - 30 * DAY, "SM00001", 0, new int[]{2, 1});
        purchase(s, m, now - 10 * DAY, "SM00002", 1, new int[]{1});
        List<Map<String, Object>> gifts = s.db.gifts();
        if (!gifts.isEmpty()) {
            int need = ContentDb.num(gifts.get(0), "POINT_NEED");
            Member.Txn t = m.addTxn("I", "Gift redemption", -(need > 0 ? need : 500), now - 5 * DAY);
            t.giftInd = "Y";
            t.itemCode = ContentDb.str(gifts.get(0), "GIFT_CODE");
        }
        messages(s, m, now);
        Member.Address a = new Member.Address();
        a.id = Integer.parseInt(s.nextId());
        a.isDefault = "Y";
        a.name = "Chan Tai Man";
        a.phone = "13800138000";
        a.province = "GD";
        a.city = "SZ";
        a.area = "FT";
        a.line1 = "100 Shennan Road";
        a.line2 = "Flat 12A";
        m.addresses.add(a);

        Member reset = member(s, "1234567890124", "reset@example.com", "Temp1234", "Siu Ming", "Wong", "13900139000");
        reset.memberStatus = "password_reset";
        messages(s, reset, now);

        Member terms = member(s, "1234567890125", "terms@example.com", "Passw0rd!", "Mei Ling", "Lee", "13700137000");
        terms.termsPending = true;

        s.freeCards.add("9876543210987");
    }

    static Member member(BackendServer s, String id, String email, String password, String first, String last, String mobile) {
        Member m = new Member();
        m.id = id;
        m.email = email;
        m.password = password;
        m.firstName = first;
        m.lastName = last;
        m.mobile = mobile;
        m.expiry = System.currentTimeMillis() + 365 * DAY;
        s.members.put(id, m);
        return m;
    }

    /** A shop purchase: lines from the content DB's product codes, points earned 1 per unit of money. */
    static void purchase(BackendServer s, Member m, long when, String memo, int shopIndex, int[] qtys) {
        List<Map<String, Object>> shops = s.db.shops();
        List<Map<String, Object>> products = s.db.productCodes();
        Member.Purchase p = new Member.Purchase();
        p.when = when;
        p.salesMemo = memo;
        p.shopCode = shops.isEmpty() ? "S001" : ContentDb.str(shops.get(shopIndex % shops.size()), "SHOP_CODE");
        for (int i = 0; i < qtys.length; i++) {
            Member.Line l = new Member.Line();
            Map<String, Object> prod = products.isEmpty() ? null : products.get((shopIndex + i) % products.size());
            l.code = prod == null ? "P000" + (i + 1) : ContentDb.str(prod, "PRODUCT_CODE");
            l.nameEn = prod == null ? "Product " + (i + 1) : ContentDb.str(prod, "TITLE_EN");
            l.nameZh = prod == null ? "產品 " + (i + 1) : ContentDb.str(prod, "TITLE_ZH");
            l.qty = qtys[i];
            l.amount = qtys[i] * (180 + 60 * i);
            p.lines.add(l);
        }
        m.purchases.add(p);
        Member.Txn t = m.addTxn("E", "Purchase", Math.floor(p.total()), when);
        t.receiptInd = "Y";
        t.shopCode = p.shopCode;
        t.salesMemo = memo;
        m.dpBalance += (int) p.total();
    }

    static void messages(BackendServer s, Member m, long now) {
        Map<String, Object> target = s.db.row("SELECT c.ITEM_ID, sec.CONTENT_TYPE FROM CONTENT_ITEM_PROMOTION p "
                + "JOIN CONTENT_ITEM_CATEGORY c ON c.ITEM_ID = p.ITEM_ID AND c.MAIN_CATEGORY_IND = 'Y' "
                + "JOIN CONTENT_SECTION sec ON sec.ID = c.SECTION_ID ORDER BY p.ID");
        message(s, m, now - DAY, "New promotion for members: take a look!",
                target == null ? "PROMOTION" : ContentDb.str(target, "CONTENT_TYPE"), ContentDb.num(target, "ITEM_ID"), false);
        message(s, m, now - 2 * DAY, "Your online store order has been dispatched.", "Online Store", 0, false);
        message(s, m, now - 3 * DAY, "Your e-receipt is ready.", "iReceipt", 0, true);
    }

    static void message(BackendServer s, Member m, long when, String body, String type, int contentId, boolean read) {
        Member.Message msg = new Member.Message();
        msg.id = Integer.parseInt(s.nextId());
        msg.sent = when;
        msg.body = body;
        msg.contentType = type;
        msg.contentId = contentId;
        msg.read = read;
        m.messages.add(msg);
    }
}
