package stubs.backend;

import stubs.backend.BackendServer.Route;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.backend.BackendServer.amount;
import static stubs.backend.BackendServer.date;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.say;
import static stubs.backend.ContentDb.num;
import static stubs.backend.ContentDb.str;

/**
 * The member, notification, promotion, setting and usage-log endpoints (MemberApi,
 * MemberPersonApi, BookmarkApi, QrCodeApi, NotificationApi, PromotionApi,
 * PurchaseHistoryApi, ReceiptApi, AppDataApi).
 */
final class MemberRoutes {
    private final BackendServer s;

    MemberRoutes(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("api/member/login.do", this::login);
        r.put("api/member/validate.do", this::validate);
        r.put("api/member/uuidValidate.do", this::uuidValidate);
        r.put("api/member/sendSMSVerify.do", this::sendSms);
        r.put("api/member/getMemberSk.do", this::memberSk);
        r.put("api/member/changeLanguage.do", this::changeLanguage);
        r.put("api/member/register.do", this::register);
        r.put("api/member/resetPassword.do", this::resetPassword);
        r.put("api/member/cardReplace.do", this::cardReplace);
        r.put("api/member/changePassword.do", this::changePassword);
        r.put("api/member/updateProfile.do", this::updateProfile);
        r.put("api/member/profile.do", this::profile);
        r.put("api/member/purchaseHistory.do", this::purchaseHistory);
        r.put("api/member/purchaseHistoryItem.do", this::purchaseItems);
        r.put("api/member/purchaseHistoryReceipt.do", this::purchaseReceipt);
        r.put("api/member/gpReward.do", this::gpReward);
        r.put("api/member/memberPersonHome.do", this::personHome);
        r.put("api/member/memberPersonContent.do", this::personContent);
        r.put("api/member/memberAddBookmark.do", this::addBookmark);
        r.put("api/member/memberRemoveBookmark_v2.do", this::removeBookmark);
        r.put("api/member/memberGetBookmark.do", this::bookmarks);
        r.put("api/member/memberGetQrcodeHistory.do", this::qrHistory);
        r.put("api/member/memberAddQrcodeHistory.do", this::addQrHistory);
        r.put("api/member/getReceipt.do", this::getReceipt);
        r.put("api/member/setReceipt.do", this::setReceipt);
        r.put("api/member/setVersion.do", this::setVersion);
        r.put("api/push/setToken.do", this::setToken);
        r.put("api/notification/list.do", this::messages);
        r.put("api/notification/read.do", this::readMessage);
        r.put("api/notification/delete.do", this::deleteMessage);
        r.put("api/notification/getUnreadCount.do", this::unreadCount);
        r.put("api/promotion/qrCodeScan.do", this::qrCodeScan);
        r.put("api/promotion/visit.do", this::visit);
        r.put("api/promotion/couponSelect.do", this::couponSelect);
        r.put("api/promotion/answer.do", this::answer);
        r.put("api/promotion/shopRedeem.do", this::shopRedeem);
        r.put("api/setting/getSocketPort.do", this::socketPort);
        r.put("api/dataUploadV2.do", this::uploadLog);
        r.put("pages/enquiry.html", this::enquiry);
    }

    // ---- account ----

    private Map<String, Object> login(Req r) {
        Member m = s.member(r.get("loginName"));
        if (m == null || !m.password.equals(r.params.getOrDefault("password", ""))) {
            throw fail(1, "Incorrect member ID / e-mail or password.", "會員號碼 / 電郵或密碼不正確。", "会员号码 / 电邮或密码不正确。");
        }
        if (m.termsPending) {
            throw fail(3, "Please read and accept the new terms of membership.", "請閱讀並接受新的會員條款。", "请阅读并接受新的会员条款。")
                    .with("cyvetecMemberId", m.id);
        }
        m.memberSk = "SK" + s.nextId() + Integer.toHexString(s.random.nextInt());
        m.sessionActive = true;
        m.pushToken = r.get("userToken");
        Map<String, Object> o = memberFields(m);
        o.put("monthOfBirth", m.monthOfBirth);
        o.put("country", m.country);
        o.put("city", m.city);
        o.put("skinType", m.skinType);
        o.put("memberStatus", m.memberStatus);
        o.put("memberSk", m.memberSk);
        return o;
    }

    private static Map<String, Object> memberFields(Member m) {
        Map<String, Object> o = ok();
        o.put("name", m.name());
        o.put("cyvetecMemberId", m.id);
        o.put("lastName", m.lastName);
        o.put("firstName", m.firstName);
        o.put("mobile", m.mobile);
        o.put("email", m.email);
        o.put("gender", m.gender);
        return o;
    }

    /** A 13-character card code: 0 registered (already a member), 1 invalid, 2 free card, 3 new terms. */
    private Map<String, Object> validate(Req r) {
        String code = r.get("cyvetecMemberId");
        Member m = s.members.get(code);
        if (m != null) {
            Map<String, Object> o = memberFields(m);
            o.put("birthdayYear", m.yearOfBirth);
            if (m.termsPending) {
                BackendServer.Fail f = fail(3, "Please read and accept the new terms of membership.", "請閱讀並接受新的會員條款。", "请阅读并接受新的会员条款。");
                o.forEach((k, v) -> {
                    if (!k.equals("status") && !k.startsWith("errMsg")) f.with(k, v);
                });
                throw f;
            }
            return o;
        }
        if (s.freeCards.contains(code)) {
            throw fail(2, "This card is not registered yet. Please register.", "此會員卡尚未登記，請先登記。", "此会员卡尚未登记，请先登记。")
                    .with("cyvetecMemberId", code);
        }
        throw fail(1, "Invalid membership card number.", "會員卡號碼無效。", "会员卡号码无效。");
    }

    private Map<String, Object> uuidValidate(Req r) {
        String uuid = r.get("uuid");
        if (uuid.isEmpty()) throw fail(1, "Unknown device.", "無法識別裝置。", "无法识别装置。");
        for (Member m : s.members.values()) {
            if (uuid.equals(m.registeredUuid)) {
                throw fail(1, "An account has already been created on this device.", "此裝置已建立帳戶。", "此装置已建立账户。");
            }
        }
        return ok();
    }

    private Map<String, Object> sendSms(Req r) {
        String mobile = r.get("mobile");
        if (mobile.isEmpty() || mobile.endsWith("_")) throw fail(1, "Please enter your mobile number.", "請輸入手提電話號碼。", "请输入手机号码。");
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        s.lastSmsCode = code;
        return ok();
    }

    /** SMS verification is on when the content database's SYS_PARAM SMSVERIFY is "Y". */
    private void checkSms(Req r, String mobile) {
        if (!"Y".equals(s.db.sysParam("SMSVERIFY"))) return;
        String sent = s.smsCodes.get(mobile);
        if (sent == null) {
            for (Map.Entry<String, String> e : s.smsCodes.entrySet()) {
                if (e.getKey().endsWith("_" + mobile)) sent = e.getValue();
            }
        }
        if (sent == null || !sent.equals(r.get("smsCode"))) {
            throw fail(1, "The SMS verification code is incorrect.", "短訊驗證碼不正確。", "短信验证码不正确。");
        }
    }

    private Map<String, Object> memberSk(Req r) {
        Member m = s.auth(r);
        if (m.memberSk == null) m.memberSk = "SK" + s.nextId() + Integer.toHexString(s.random.nextInt());
        Map<String, Object> o = ok();
        o.put("memberSk", m.memberSk);
        return o;
    }

    private Map<String, Object> changeLanguage(Req r) {
        Member m = s.auth(r);
        String lang = r.get("updateLanguage").toUpperCase();
        if (!List.of("EN", "TC", "SC").contains(lang)) throw fail(1, "Unknown language.", "不支援的語言。", "不支持的语言。");
        m.language = lang;
        return ok();
    }

    private Map<String, Object> register(Req r) {
        String id = r.get("cyvetecMemberId");
        boolean noCard = id.isEmpty() || id.equals("new_member");
        if (!noCard && s.members.containsKey(id)) {
            throw fail(1, "This card is already registered.", "此會員卡已登記。", "此会员卡已登记。");
        }
        if (!noCard && !s.freeCards.contains(id)) throw fail(1, "Invalid membership card number.", "會員卡號碼無效。", "会员卡号码无效。");
        String email = r.get("email");
        if (r.get("lastName").isEmpty() || r.get("firstName").isEmpty() || r.get("mobile").isEmpty() || !email.contains("@")) {
            throw fail(1, "Please fill in your name, mobile number and a valid e-mail.", "請填寫姓名、手提電話及有效電郵。", "请填写姓名、手机号码及有效电邮。");
        }
        if (!email.equalsIgnoreCase(r.get("retypeEmail"))) throw fail(1, "The e-mail addresses do not match.", "兩次輸入的電郵不相符。", "两次输入的电邮不相符。");
        if (s.member(email) != null) throw fail(1, "This e-mail is already registered.", "此電郵已被登記。", "此电邮已被登记。");
        checkPassword(r.params.getOrDefault("password", ""), r.params.getOrDefault("retypePassword", ""));
        checkSms(r, r.get("mobile"));
        if (noCard) {
            id = newCardNumber();
        }
        s.freeCards.remove(id);
        Member m = Seeds.member(s, id, email, r.params.get("password"), r.get("firstName"), r.get("lastName"), r.get("mobile"));
        m.gender = r.get("gender");
        m.skinType = r.get("skinType");
        m.country = r.get("country");
        m.city = r.get("city");
        m.monthOfBirth = r.get("monthOfBirth");
        m.yearOfBirth = r.get("yearOfBirth");
        m.language = r.lang();
        if (noCard) m.registeredUuid = r.get("uuid");
        Seeds.message(s, m, System.currentTimeMillis(), "Welcome! Your membership is ready.", "iReceipt", 0, false);
        Map<String, Object> o = ok();
        o.put("errMsgZh", "登記成功，請以電郵及密碼登入。");
        o.put("errMsgSc", "注册成功，请以电邮及密码登录。");
        o.put("errMsgEn", "You are registered. Please log in with your e-mail and password.");
        return o;
    }

    private String newCardNumber() {
        return "88" + String.format("%011d", Long.parseLong(s.nextId()));
    }

    private static void checkPassword(String password, String retype) {
        if (!password.equals(retype)) throw fail(1, "The passwords do not match.", "兩次輸入的密碼不相符。", "两次输入的密码不相符。");
        if (password.length() < 6) throw fail(1, "The password must have at least 6 characters.", "密碼最少需要6個字元。", "密码最少需要6个字符。");
    }

    private Map<String, Object> resetPassword(Req r) {
        Member m = s.member(r.get("identifier"));
        if (m == null || !m.email.equalsIgnoreCase(r.get("email"))) {
            throw fail(1, "The member ID and e-mail do not match.", "會員號碼與電郵不相符。", "会员号码与电邮不相符。");
        }
        m.password = "Tmp" + String.format("%06d", s.random.nextInt(1000000));
        m.memberStatus = "password_reset";
        s.lastResetPassword = m.password;
        return ok();
    }

    /** Accepting the new terms gives the member a new card number; "new_member" gets a fresh free card. */
    private Map<String, Object> cardReplace(Req r) {
        String old = r.get("cyvetecMemberId");
        String fresh = newCardNumber();
        if (old.isEmpty() || old.equals("new_member")) {
            s.freeCards.add(fresh);
        } else {
            Member m = s.members.get(old);
            if (m == null || !m.termsPending) throw fail(1, "No card replacement is needed for this member.", "此會員毋須更換會員卡。", "此会员毋须更换会员卡。");
            s.members.remove(old);
            m.id = fresh;
            m.termsPending = false;
            s.members.put(fresh, m);
        }
        Map<String, Object> o = ok();
        o.put("oldMembershipid", old.isEmpty() ? "new_member" : old);
        o.put("newMembershipId", fresh);
        return o;
    }

    private Map<String, Object> changePassword(Req r) {
        Member m = s.auth(r);
        if (!m.password.equals(r.params.getOrDefault("oldPassword", ""))) {
            throw fail(1, "The current password is incorrect.", "現有密碼不正確。", "现有密码不正确。");
        }
        checkPassword(r.params.getOrDefault("newPassword", ""), r.params.getOrDefault("retypeNewPassword", ""));
        m.password = r.params.get("newPassword");
        m.memberStatus = "active";
        return ok();
    }

    private Map<String, Object> updateProfile(Req r) {
        Member m = s.auth(r);
        String email = r.get("email");
        if (r.get("firstName").isEmpty() || r.get("lastName").isEmpty() || r.get("mobile").isEmpty() || !email.contains("@")) {
            throw fail(1, "Please fill in your name, mobile number and a valid e-mail.", "請填寫姓名、手提電話及有效電郵。", "请填写姓名、手机号码及有效电邮。");
        }
        Member other = s.member(email);
        if (other != null && other != m) throw fail(1, "This e-mail is already registered.", "此電郵已被登記。", "此电邮已被登记。");
        if (!r.get("mobile").equals(m.mobile)) checkSms(r, r.get("mobile"));
        m.firstName = r.get("firstName");
        m.lastName = r.get("lastName");
        m.mobile = r.get("mobile");
        m.email = email;
        m.skinType = r.get("skinType");
        m.gender = r.get("gender");
        m.monthOfBirth = r.get("monthOfBirth");
        m.yearOfBirth = r.get("yearOfBirth");
        m.country = r.get("country");
        m.city = r.get("city");
        return ok();
    }

    private Map<String, Object> profile(Req r) {
        Member m = s.auth(r);
        Map<String, Object> o = memberFields(m);
        o.put("yearOfBirth", m.yearOfBirth);
        o.put("monthOfBirth", m.monthOfBirth);
        o.put("gpBalance", m.gpBalance);
        o.put("dpBalance", m.dpBalance);
        o.put("skinType", m.skinType);
        o.put("country", m.country);
        o.put("city", m.city);
        o.put("vipGradeName", m.vipGrade());
        o.put("expiryDate", date(m.expiry));
        o.put("dpUpgradeTarget", m.dpBalance >= 3000 ? "" : "3000");
        int more = 3000 - m.dpBalance;
        o.put("dpUpgradeText", more <= 0 ? "" : say(m.language, "Spend " + more + " more to become a Gold member.",
                "再消費" + more + "即可成為金卡會員。", "再消费" + more + "即可成为金卡会员。"));
        return o;
    }

    // ---- purchases and points ----

    private Map<String, Object> purchaseHistory(Req r) {
        Member m = s.auth(r);
        List<Object> items = new ArrayList<>();
        for (Member.Purchase p : newestFirst(m.purchases)) {
            Map<String, Object> shop = s.db.shop(p.shopCode);
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("purchaseDate", date(p.when).substring(0, 10) + " 00:00:00");
            o.put("purchaseDatetime", date(p.when));
            o.put("salesMemo", p.salesMemo);
            o.put("shopCode", p.shopCode);
            o.put("shopNameZh", str(shop, "TITLE_ZH"));
            o.put("shopNameSc", str(shop, "TITLE_SC"));
            o.put("shopNameEn", str(shop, "TITLE_EN"));
            o.put("totalAmount", p.total());
            o.put("ireceiptInd", "Y");
            o.put("errorCode", "0");
            o.put("errorMessage", "");
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    private Member.Purchase findPurchase(Member m, Req r) {
        for (Member.Purchase p : m.purchases) {
            if (p.salesMemo.equals(r.get("salesMemo")) && p.shopCode.equals(r.get("shopCode"))) return p;
        }
        throw fail(1, "Purchase record not found.", "找不到購物記錄。", "找不到购物记录。");
    }

    private Map<String, Object> purchaseItems(Req r) {
        Member.Purchase p = findPurchase(s.auth(r), r);
        List<Object> items = new ArrayList<>();
        for (Member.Line l : p.lines) {
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("itemCode", l.code);
            o.put("itemNameEng", l.nameEn);
            o.put("itemNameChi", l.nameZh);
            o.put("itemQty", l.qty);
            o.put("itemNetAmt", l.amount);
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    private Map<String, Object> purchaseReceipt(Req r) {
        Member m = s.auth(r);
        Member.Purchase p = findPurchase(m, r);
        Map<String, Object> shop = s.db.shop(p.shopCode);
        StringBuilder h = new StringBuilder("<html><body><h3>").append(esc(str(shop, "TITLE_EN"))).append("</h3>")
                .append("<p>Member ").append(m.id).append("<br>").append(date(p.when)).append("<br>Memo ").append(esc(p.salesMemo)).append("</p><table>");
        for (Member.Line l : p.lines) {
            h.append("<tr><td>").append(esc(l.code)).append("</td><td>").append(esc(l.nameEn)).append("</td><td>x")
                    .append(l.qty).append("</td><td>").append(amount(l.amount)).append("</td></tr>");
        }
        h.append("<tr><td colspan=3>Total</td><td>").append(amount(p.total())).append("</td></tr></table></body></html>");
        Map<String, Object> o = ok();
        o.put("item", h.toString());
        return o;
    }

    private Map<String, Object> gpReward(Req r) {
        Member m = s.auth(r);
        List<Object> items = new ArrayList<>();
        for (Member.Txn t : newestFirst(m.txns)) {
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("actionType", t.actionType);
            o.put("transactionDate", date(t.when).substring(0, 10) + " 00:00:00");
            o.put("pointAmount", t.points);
            o.put("pointBalance", t.balance);
            o.put("receiptInd", t.receiptInd);
            o.put("giftInd", t.giftInd);
            o.put("shopCode", t.shopCode);
            o.put("salesMemo", t.salesMemo);
            o.put("transactionDatetime", date(t.when));
            o.put("itemCode", t.itemCode);
            o.put("actionCode", t.actionCode);
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("name", m.name());
        o.put("discount", m.dpBalance >= 3000 ? "10%" : "5%");
        o.put("vipGradeName", m.vipGrade());
        o.put("cyvetecMemberId", m.id);
        o.put("gpBalance", amount(m.gpBalance));
        o.put("dpBalance", String.valueOf(m.dpBalance));
        o.put("expiryDate", date(m.expiry));
        o.put("item", items);
        return o;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    // ---- personalised content and promotions ----

    /** The home list, then the items of the products the member bought; each as far as the member sees it. */
    private Map<String, Object> personHome(Req r) {
        Member m = s.auth(r);
        Map<Integer, String> types = new java.util.LinkedHashMap<>();
        for (Map<String, Object> h : s.db.homeItems()) types.put(num(h, "ITEM_ID"), str(h, "ITEM_DISPLAY_TYPE"));
        for (Member.Purchase p : m.purchases) {
            for (Member.Line l : p.lines) types.putIfAbsent(num(s.db.productCode(l.code), "ITEM_ID"), "SMALL");
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Integer, String> e : types.entrySet()) {
            if (!shown(m, e.getKey())) continue;
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("itemId", e.getKey());
            o.put("itemDisplayType", e.getValue());
            o.put("sequence", items.size() + 1);
            o.put("deliveryNo", deliveryNoForItem(m, e.getKey()));
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    private String deliveryNoForItem(Member m, int itemId) {
        for (Map<String, Object> p : s.db.promotions()) {
            Member.Coupon c = m.coupons.get(str(p, "PROMOTION_CODE"));
            if (num(p, "ITEM_ID") == itemId && c != null) return c.deliveryNo;
        }
        return "";
    }

    /** Whether the member sees the item: published now, and public or a promotion the member holds a coupon of. */
    private boolean shown(Member m, int itemId) {
        Map<String, Object> i = s.db.publishedItem(itemId);
        return i != null && (!"N".equals(str(i, "IS_PUBLIC")) || m.coupons.containsKey(str(i, "PROMOTION_CODE")));
    }

    /** The placed items that the member sees, or one section's (sectionId); promotions carry the member's coupon. */
    private Map<String, Object> personContent(Req r) {
        Member m = s.auth(r);
        Integer section = r.get("sectionId").isEmpty() ? null : r.getInt("sectionId", -1);
        Map<Integer, Map<String, Object>> promos = new java.util.HashMap<>();
        for (Map<String, Object> p : s.db.promotions()) promos.put(num(p, "ITEM_ID"), p);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : s.db.placings(section)) {
            int itemId = num(c, "ITEM_ID");
            if (!shown(m, itemId)) continue;
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("sectionId", num(c, "SECTION_ID"));
            o.put("categoryId", num(c, "CATEGORY_ID"));
            o.put("itemId", itemId);
            o.put("itemDisplayType", str(c, "ITEM_DISPLAY_TYPE"));
            o.put("ranking", str(c, "RANKING"));
            o.put("sequence", num(c, "SEQUENCE"));
            o.put("isNew", str(c, "IS_NEW").isEmpty() ? "N" : str(c, "IS_NEW"));
            Map<String, Object> p = promos.get(itemId);
            if (p == null) {
                o.put("newInd", "N");
                o.put("clickInd", "N");
            } else {
                String code = str(p, "PROMOTION_CODE");
                Member.Coupon coupon = coupon(m, code);
                o.put("newInd", m.visited.contains(code) ? "N" : "Y");
                o.put("clickInd", m.participated.containsKey(code) ? "Y" : "N");
                o.put("pmtId", code);
                o.put("pmtType", "Y".equals(str(p, "IS_LUCKY_DRAW")) ? "L" : "C");
                o.put("couponNo", coupon.couponNo);
                o.put("couponStatus", couponStatus(coupon.statusCode));
                o.put("couponStatusCode", coupon.statusCode);
                o.put("startDatetime", str(p, "PUBLISH_START_DATETIME"));
                o.put("endDatetime", str(p, "PUBLISH_END_DATETIME"));
                o.put("isPointGift", "Y".equals(str(p, "IS_POINT_GIFT")) ? "Y" : "N");
                o.put("gp", str(p, "GP"));
                o.put("deliveryNo", coupon.deliveryNo);
            }
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    /** The member's coupon for a promotion, issued on first sight. */
    private Member.Coupon coupon(Member m, String code) {
        Member.Coupon c = m.coupons.get(code);
        if (c == null) {
            c = new Member.Coupon();
            c.promotionCode = code;
            c.couponNo = "CP" + m.id.substring(Math.max(0, m.id.length() - 6)) + s.nextId();
            m.coupons.put(code, c);
        }
        return c;
    }

    private static String couponStatus(String code) {
        switch (code) {
            case "20": return "Selected";
            case "90": return "Redeemed";
            default: return "Available";
        }
    }

    private Map<String, Object> promotionOf(Req r) {
        Map<String, Object> p = s.db.promotion(r.get("promotionId"));
        if (p == null) throw fail(1, "This promotion is not available.", "此推廣活動不存在。", "此推广活动不存在。");
        return p;
    }

    private Map<String, Object> visit(Req r) {
        Member m = s.auth(r);
        m.visited.add(str(promotionOf(r), "PROMOTION_CODE"));
        return ok();
    }

    private Map<String, Object> couponSelect(Req r) {
        Member m = s.auth(r);
        Member.Coupon c = coupon(m, str(promotionOf(r), "PROMOTION_CODE"));
        if (!c.couponNo.equals(r.get("couponNo")) || !c.statusCode.equals("10")) {
            throw fail(1, "This coupon cannot be used.", "此優惠券不能使用。", "此优惠券不能使用。");
        }
        c.statusCode = "20";
        return ok();
    }

    private Map<String, Object> answer(Req r) {
        Member m = s.auth(r);
        String code = str(promotionOf(r), "PROMOTION_CODE");
        if (r.get("answers").isEmpty()) throw fail(1, "Please answer the questions.", "請回答問題。", "请回答问题。");
        if (m.participated.containsKey(code)) throw fail(1, "You have already taken part in this promotion.", "您已參加此推廣活動。", "您已参加此推广活动。");
        m.participated.put(code, r.get("answers"));
        coupon(m, code);
        return ok();
    }

    /** Collecting a selected coupon's gift at a shop: a delivery (order) number for the pick-up. */
    private Map<String, Object> shopRedeem(Req r) {
        Member m = s.auth(r);
        Map<String, Object> p = promotionOf(r);
        Member.Coupon c = coupon(m, str(p, "PROMOTION_CODE"));
        if (!c.statusCode.equals("20") || !c.deliveryNo.isEmpty()) {
            throw fail(1, "This coupon cannot be redeemed at a shop.", "此優惠券不能在店舖兌換。", "此优惠券不能在店铺兑换。");
        }
        Map<String, Object> shop = s.db.shop(r.get("shopId"));
        if (shop == null) throw fail(1, "Please choose a pick-up shop.", "請選擇取貨店舖。", "请选择取货店铺。");
        double gp = "Y".equals(str(p, "IS_POINT_GIFT")) ? ContentDb.dbl(p, "GP") : 0;
        if (gp > m.gpBalance) throw fail(1, "You do not have enough GP.", "您的積分不足。", "您的积分不足。");
        Map<String, Object> item = s.db.item(num(p, "ITEM_ID"));
        Order o = new Order();
        o.deliveryNo = StoreRoutes.newDeliveryNo(s);
        o.memberId = m.id;
        o.when = System.currentTimeMillis();
        o.statusCode = "RTP";
        o.totalGp = gp;
        Order.Item line = new Order.Item();
        line.storeItemId = num(p, "ITEM_ID");
        line.titleEn = str(item, "TITLE_EN");
        line.titleZh = str(item, "TITLE_ZH");
        line.qty = 1;
        line.unitGp = gp;
        line.pickupGroupId = num(p, "PICKUP_GROUP_ID");
        line.shopId = num(shop, "ITEM_ID");
        line.location = str(shop, "TITLE_EN");
        o.items.add(line);
        s.orders.put(o.deliveryNo, o);
        if (gp > 0) m.addTxn("I", "Promotion gift", -gp, o.when).itemCode = str(p, "PROMOTION_CODE");
        c.deliveryNo = o.deliveryNo;
        Map<String, Object> out = ok();
        out.put("deliveryNo", o.deliveryNo);
        return out;
    }

    // ---- bookmarks and QR codes ----

    private Map<String, Object> addBookmark(Req r) {
        Member m = s.auth(r);
        int itemId = r.getInt("itemId", 0);
        if (s.db.item(itemId) == null) throw fail(1, "This item is not available.", "此項目不存在。", "此项目不存在。");
        int[] mark = null;
        for (int[] b : m.bookmarks) if (b[1] == itemId) mark = b;
        if (mark == null) {
            mark = new int[]{Integer.parseInt(s.nextId()), itemId};
            m.bookmarks.add(mark);
        }
        Map<String, Object> o = ok();
        o.put("bookmarkId", mark[0]);
        o.put("itemId", itemId);
        return o;
    }

    private Map<String, Object> removeBookmark(Req r) {
        Member m = s.auth(r);
        int id = r.getInt("bookmarkId", -1);
        int itemId = r.getInt("itemId", -1);
        for (int[] b : m.bookmarks) {
            if (b[0] == id || b[1] == itemId) {
                m.bookmarks.remove(b);
                Map<String, Object> o = ok();
                o.put("itemId", b[1]);
                return o;
            }
        }
        throw fail(1, "This item is not in your favourites.", "此項目不在您的收藏中。", "此项目不在您的收藏中。");
    }

    /** The pojo for an entry (Coupon) is not in the code; id is the bookmark id, as getId() reads it. */
    private Map<String, Object> bookmarks(Req r) {
        Member m = s.auth(r);
        List<Object> items = new ArrayList<>();
        for (int[] b : newestFirst(m.bookmarks)) {
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("id", b[0]);
            o.put("bookmarkId", b[0]);
            o.put("itemId", b[1]);
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    private Map<String, Object> qrHistory(Req r) {
        Member m = s.auth(r);
        List<Object> items = new ArrayList<>();
        for (Member.QrScan q : newestFirst(m.qrScans)) {
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("qrcode", q.code);
            o.put("itemId", q.itemId);
            o.put("createDatetime", date(q.when));
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    private Map<String, Object> qrRow(Req r) {
        Map<String, Object> q = s.db.qrCode(r.get("qrCode"));
        if (q == null) throw fail(1, "Invalid QR code.", "二維碼無效。", "二维码无效。");
        return q;
    }

    private Map<String, Object> addQrHistory(Req r) {
        Member m = s.auth(r);
        Map<String, Object> q = qrRow(r);
        Member.QrScan scan = new Member.QrScan();
        scan.code = str(q, "QRCODE");
        scan.itemId = qrItem(q);
        scan.when = System.currentTimeMillis();
        m.qrScans.add(scan);
        return ok();
    }

    /** A CRM code: the member is given the coupon of the code's item's promotion (not used yet). */
    private Map<String, Object> qrCodeScan(Req r) {
        Member m = s.auth(r);
        Map<String, Object> q = qrRow(r);
        if (!"CRM".equals(str(q, "CONTENT_TYPE"))) throw fail(1, "Invalid QR code.", "二維碼無效。", "二维码无效。");
        Map<String, Object> o = ok();
        String pmt = "";
        for (Map<String, Object> p : s.db.promotions()) {
            if (num(p, "ITEM_ID") == qrItem(q)) pmt = str(p, "PROMOTION_CODE");
        }
        if (!pmt.isEmpty()) coupon(m, pmt);
        o.put("pmtId", pmt);
        o.put("contentId", String.valueOf(qrItem(q)));
        return o;
    }

    /** The QR row's item; a CRM code without one (CRM-LUCKY) is the first lucky draw's. */
    private int qrItem(Map<String, Object> q) {
        if (num(q, "ITEM_ID") != 0 || !"CRM".equals(str(q, "CONTENT_TYPE"))) return num(q, "ITEM_ID");
        for (Map<String, Object> p : s.db.promotions()) {
            if ("Y".equals(str(p, "IS_LUCKY_DRAW"))) return num(p, "ITEM_ID");
        }
        return 0;
    }

    // ---- messages ----

    private Map<String, Object> messages(Req r) {
        Member m = s.auth(r);
        String filter = r.get("readInd");
        List<Object> items = new ArrayList<>();
        for (Member.Message msg : newestFirst(m.messages)) {
            String read = msg.read ? "Y" : "N";
            if (!filter.isEmpty() && !filter.equals(read)) continue;
            Map<String, Object> o = new java.util.LinkedHashMap<>();
            o.put("messageId", msg.id);
            o.put("sendDateTime", date(msg.sent));
            o.put("messageBody", msg.body);
            o.put("contentType", msg.contentType);
            o.put("contentId", msg.contentId);
            o.put("readInd", read);
            items.add(o);
        }
        Map<String, Object> o = ok();
        o.put("item", items);
        return o;
    }

    private Member.Message message(Member m, Req r) {
        for (Member.Message msg : m.messages) {
            if (String.valueOf(msg.id).equals(r.get("messageId"))) return msg;
        }
        throw fail(1, "Message not found.", "找不到訊息。", "找不到信息。");
    }

    private Map<String, Object> readMessage(Req r) {
        Member m = s.auth(r);
        message(m, r).read = true;
        return unread(m);
    }

    private Map<String, Object> deleteMessage(Req r) {
        Member m = s.auth(r);
        m.messages.remove(message(m, r));
        return ok();
    }

    private Map<String, Object> unreadCount(Req r) {
        return unread(s.auth(r));
    }

    private static Map<String, Object> unread(Member m) {
        Map<String, Object> o = ok();
        o.put("messageCount", m.unread());
        return o;
    }

    // ---- settings ----

    private Map<String, Object> getReceipt(Req r) {
        Member m = s.auth(r);
        Map<String, Object> o = ok();
        o.put("printReceipt", m.printReceipt);
        o.put("emailReceipt", m.emailReceipt);
        return o;
    }

    private Map<String, Object> setReceipt(Req r) {
        Member m = s.auth(r);
        String print = r.get("printReceipt");
        String mail = r.get("emailReceipt");
        if (!List.of("Y", "N").contains(print) || !List.of("Y", "N").contains(mail)) {
            throw fail(1, "Please choose the receipt options.", "請選擇收據選項。", "请选择收据选项。");
        }
        m.printReceipt = print;
        m.emailReceipt = mail;
        return ok();
    }

    private Map<String, Object> setVersion(Req r) {
        Member m = s.auth(r);
        m.appVersion = r.get("version");
        return ok();
    }

    private Map<String, Object> setToken(Req r) {
        s.auth(r).pushUuid = r.get("uuid");
        return ok();
    }

    private Map<String, Object> socketPort(Req r) {
        if (s.socketPort() <= 0) throw fail(1, "The shop's till is not reachable.", "未能連接收銀機。", "未能连接收银机。");
        Map<String, Object> o = ok();
        o.put("socketPort", s.socketPort());
        return o;
    }

    /** The usage log: the `file` part is the app's USER_LOG_DB.db; its USERLOG rows are counted. */
    private Map<String, Object> uploadLog(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) throw fail(1, "No log file was sent.", "沒有收到記錄檔。", "没有收到记录档。");
        int rows;
        try {
            File tmp = File.createTempFile("userlog", ".db");
            try {
                Files.write(tmp.toPath(), file);
                List<Map<String, Object>> count = ContentDb.query(tmp, "SELECT COUNT(*) AS N FROM USERLOG");
                if (count.isEmpty()) throw fail(1, "The log file could not be read.", "無法讀取記錄檔。", "无法读取记录档。");
                rows = num(count.get(0), "N");
            } finally {
                tmp.delete();
            }
        } catch (IOException e) {
            throw fail(1, "The log file could not be read.", "無法讀取記錄檔。", "无法读取记录档。");
        }
        s.uploadedLogRows += rows;
        Member m = s.members.get(r.get("cyvetecMemberId"));
        if (m != null) m.uploadedLogRows += rows;
        return ok();
    }

    /** The customer service enquiry page that Contact Us opens, for the member of the member_sk it is given. */
    private Map<String, Object> enquiry(Req r) {
        String sk = r.get("member_sk");
        Member member = null;
        for (Member m : s.members.values()) if (sk.equals(m.memberSk)) member = m;
        return StoreRoutes.page("<h3>Customer enquiry</h3><p>Member key: " + esc(sk) + "<br>"
                + (member == null ? "Unknown member" : "Member " + member.id + ", " + esc(member.name())) + "</p>");
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
