package stubs.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One member's state on the backend stand-in. Tests read it through BackendServer.member(id). */
public final class Member {
    public String id;
    public String email;
    public String password;
    public String firstName;
    public String lastName;
    public String mobile;
    public String gender = "";
    public String monthOfBirth = "";
    public String yearOfBirth = "";
    public String country = "";
    public String city = "";
    public String skinType = "";
    /** "active", or "password_reset" after resetPassword until changePassword. */
    public String memberStatus = "active";
    /** Must accept new terms (login 3, validate 3) until cardReplace gives a new card. */
    public boolean termsPending;
    /** False after expireSession: every member call then answers -2. */
    public boolean sessionActive = true;
    public String memberSk;
    public String language = "EN";
    public String printReceipt = "Y";
    public String emailReceipt = "N";
    public double gpBalance;
    public int dpBalance;
    public String appVersion = "";
    public String pushUuid = "";
    /** The push token (userToken) that the last login.do sent. */
    public String pushToken = "";
    /** Device that created this account without a card (uuidValidate checks it). */
    public String registeredUuid = "";
    public int uploadedLogRows;
    public long expiry;

    public final List<Purchase> purchases = new ArrayList<>();
    public final List<Txn> txns = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<int[]> bookmarks = new ArrayList<>(); // {bookmarkId, itemId}
    public final List<QrScan> qrScans = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    /** Coupons by promotion code. */
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    public final Set<String> visited = new HashSet<>();
    /** Promotion code -> answers given (answer.do). */
    public final Map<String, String> participated = new LinkedHashMap<>();

    String name() {
        return lastName + " " + firstName;
    }

    String vipGrade() {
        return dpBalance >= 3000 ? BackendServer.say(language, "Gold", "金卡", "金卡") : BackendServer.say(language, "Silver", "銀卡", "银卡");
    }

    /** Adds a points movement and keeps the balance. */
    Txn addTxn(String actionCode, String actionType, double points, long when) {
        Txn t = new Txn();
        t.actionCode = actionCode;
        t.actionType = actionType;
        t.points = points;
        t.when = when;
        gpBalance += points;
        t.balance = gpBalance;
        txns.add(t);
        return t;
    }

    int unread() {
        int n = 0;
        for (Message m : messages) if (!m.read) n++;
        return n;
    }

    public static final class Purchase {
        public long when;
        public String salesMemo;
        public String shopCode;
        public final List<Line> lines = new ArrayList<>();

        double total() {
            double t = 0;
            for (Line l : lines) t += l.amount;
            return t;
        }
    }

    public static final class Line {
        public String code;
        public String nameEn;
        public String nameZh;
        public int qty;
        public double amount;
    }

    public static final class Txn {
        public String actionCode;
        public String actionType;
        public long when;
        public double points;
        public double balance;
        public String receiptInd = "N";
        public String giftInd = "N";
        public String shopCode = "";
        public String salesMemo = "";
        public String itemCode = "";
    }

    public static final class Message {
        public int id;
        public long sent;
        public String body;
        public String contentType;
        public int contentId;
        public boolean read;
    }

    public static final class QrScan {
        public String code;
        public int itemId;
        public long when;
    }

    public static final class Address {
        public int id;
        public Integer optionId;
        public String isDefault = "N";
        public String name = "";
        public String phone = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String street = "";
        public String line1 = "";
        public String line2 = "";
        public String deliveryDate = "";
        public String deliveryTime = "";
    }

    public static final class Coupon {
        public String promotionCode;
        public String couponNo;
        /** "10" issued, "20" selected for redemption, "90" redeemed. */
        public String statusCode = "10";
        public String deliveryNo = "";
    }
}
