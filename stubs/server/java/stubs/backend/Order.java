package stubs.backend;

import java.util.ArrayList;
import java.util.List;

/** An online store order, or a promotion gift redeemed at a shop (shopRedeem.do). */
public final class Order {
    public String deliveryNo;
    public String memberId;
    public long when;
    /** PRC processing, RTP ready for pick-up, PUP picked up, DLV delivered, CAN cancelled. */
    public String statusCode;
    public final List<Item> items = new ArrayList<>();
    public double totalAmount;
    public double totalGp;
    public String einvoiceType = "";
    public String einvoiceCustom = "";
    public String einvoiceHeading = "";
    public String einvoiceName = "";
    public String einvoiceContent = "";

    public static final class Item {
        public int storeItemId;
        public String titleEn;
        public String titleZh;
        public int qty;
        public double unitCash;
        public double unitGp;
        public int topCategoryId;
        public int pickupGroupId;
        public Integer shopId;
        public Integer addressId;
        public String deliveryDate = "";
        public String deliveryTime = "";
        public String contactName = "";
        public String contactPhone = "";
        public String pickupPoint = "";
        /** Where it goes, as text: the shop's name or the address. */
        public String location = "";
    }
}
