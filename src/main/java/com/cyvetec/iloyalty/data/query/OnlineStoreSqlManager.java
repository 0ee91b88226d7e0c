/*
 * Read-only lookups for the online store screens against the server database held by
 * DatabaseManager: categories, content products, payment rates, delivery options, dates and times,
 * e-invoice options, pickup groups and item descriptions. Most methods build SQL text, run
 * rawQuery and convert each row with the matching pojo's Cursor constructor, and each closes its
 * cursor before returning. String inputs are bound as arguments, while int ids and quantities are
 * concatenated into the text. Single-result finders keep the last row read and return null or a
 * default-constructed object when none match; list finders return an empty list.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.Cursor;

import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.StoreDeliveryDate;
import com.cyvetec.iloyalty.pojo.StoreDeliveryOptionSelectType;
import com.cyvetec.iloyalty.pojo.StoreDeliverySelect;
import com.cyvetec.iloyalty.pojo.StoreDeliveryTime;
import com.cyvetec.iloyalty.pojo.StoreEInvoiceOption;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.pojo.StorePickupGroup;
import com.cyvetec.iloyalty.pojo.StorePickupMapping;
import com.cyvetec.iloyalty.pojo.ContentItemStoreProduct;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.EnvironmentConfig;

import java.util.ArrayList;
import java.util.List;

public class OnlineStoreSqlManager {

    /**
     * Created once, on the first getInstance call, by JVM class initialisation of this holder.
     */
    private static class InstanceHolder {
        private static OnlineStoreSqlManager instance = new OnlineStoreSqlManager();
    }

    private OnlineStoreSqlManager() {
    }

    public static OnlineStoreSqlManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Rows come in SEQUENCE order and each overwrites the previous, so the last matching option in
     * that order is returned, or null. A null value or selectType is bound as the text "null".
     */
    public StoreDeliverySelect findDeliveryOptionByValue(String value, String selectType) {
        String sql;
        sql = "SELECT* FROM STORE_DELIVERY_OPTION_SELECT WHERE VALUE = ?" + " AND SELECT_TYPE = ?" + " ORDER BY SEQUENCE";
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, new String[]{String.valueOf(value), String.valueOf(selectType)});
        StoreDeliverySelect option = null;
        // moveToFirst is false on an empty cursor, so the do-while body only runs when there is at
        // least one row; the readers below use the same pattern.
        if (cursor.moveToFirst()) {
            do {
                option = new StoreDeliverySelect(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return option;
    }

    /**
     * Matches rates of the item whose quantity band contains qty, both ends inclusive: with bands
     * 1–5 and 6–10, qty 5 selects the first. The join only requires the rate's PRODUCT_CODE to
     * appear in CONTENT_ITEM_PRODUCT_CODE, and several matching rows leave the last one.
     */
    public StorePaymentRate findPaymentRate(int itemId, int qty) {
        String sql = "SELECT payment_rate.* FROM STORE_PAYMENT_RATE as payment_rate, CONTENT_ITEM_PRODUCT_CODE as product_code" + " WHERE payment_rate.PRODUCT_CODE = product_code.PRODUCT_CODE AND payment_rate.ITEM_ID = " + itemId + " AND payment_rate.QTY_FROM <= " + qty + " AND payment_rate.QTY_TO >= " + qty + " ";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        // Starts as a default object, so callers get a non-null rate even when no band matches.
        StorePaymentRate paymentRate = new StorePaymentRate();
        if (cursor.moveToFirst()) {
            do {
                paymentRate = new StorePaymentRate(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return paymentRate;
    }

    /**
     * Returns child categories of parentId in the section whose CONTENT_TYPE is 'HARDCODE-STORE',
     * ordered by SEQUENCE. Start and end datetimes are compared with local now, inclusive, and a
     * null bound leaves that side open; PUBLISH_STATUS is checked only on a standard server.
     */
    public List<ContentCategory> findCategoriesByParent(int parentId) {
        // The scalar subquery takes the first matching section id; if no section matches it yields
        // NULL and the list is empty.
        String sql = "SELECT * FROM  CONTENT_CATEGORY" + " WHERE SECTION_ID = (SELECT ID FROM CONTENT_SECTION WHERE CONTENT_TYPE = 'HARDCODE-STORE')" + " AND PARENT_ID =" + parentId + " AND " +
                (EnvironmentConfig.isStandardServer() ? "PUBLISH_STATUS = 'publish' AND " : "") +
                "(PUBLISH_START_DATETIME IS null or PUBLISH_START_DATETIME <= datetime('now', 'localtime')) " +
                " AND " +
                " (PUBLISH_END_DATETIME IS null  or PUBLISH_END_DATETIME >= datetime('now', 'localtime')) ORDER BY SEQUENCE";

        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<ContentCategory> categories = new ArrayList<ContentCategory>();
        if (cursor.moveToFirst()) {
            do {
                ContentCategory category = new ContentCategory(cursor);
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }

    /**
     * Example: no rows for the street but some for the area returns only the area's dates and
     * stops before querying city or province. A null address, or no rows at any level, gives an
     * empty list.
     */
    public List<StoreDeliveryDate> findDeliveryDates(int optionId, DeliveryAddress deliveryAddress) {
        List<StoreDeliveryDate> deliveryDates = new ArrayList<StoreDeliveryDate>();
        if (deliveryAddress != null) {
            // Use the first address level, from street up to province, that has entries
            String selectTypes[] = {"STREET", "AREA", "CITY", "PROVINCE"};
            // Index-aligned with selectTypes; a null field is bound as the text "null".
            String selectValues[] = {deliveryAddress.street, deliveryAddress.area, deliveryAddress.city, deliveryAddress.province};
            for (int i = 0; i < selectTypes.length; i++) {
                String sql;
                sql = "SELECT* FROM STORE_DELIVERY_OPTION_DATE WHERE OPTION_ID = " + optionId + " AND SELECT_TYPE = ? AND SELECT_VALUE = ? ORDER BY SEQUENCE";
                Logger.log("SQL:" + sql);
                Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, new String[]{selectTypes[i], String.valueOf(selectValues[i])});
                // The cursor is closed on both paths: before the break when rows were read, and
                // after this block when the level was empty.
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            deliveryDates.add(new StoreDeliveryDate(cursor));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    break;
                }
                cursor.close();
            }
        }
        return deliveryDates;
    }

    /**
     * No ORDER BY, so row order is left to SQLite.
     */
    public List<StoreEInvoiceOption> findEinvoiceOptions(String optionType) {
        String sql = "SELECT* FROM STORE_EINVOICE_OPTION WHERE OPTION_TYPE = ?";
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, new String[]{String.valueOf(optionType)});
        List<StoreEInvoiceOption> options = new ArrayList<StoreEInvoiceOption>();
        if (cursor.moveToFirst()) {
            do {
                options.add(new StoreEInvoiceOption(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    /**
     * All select entries of one type for the option, ordered by SEQUENCE.
     */
    public List<StoreDeliverySelect> findDeliveryOptionsBySelectType(String selectType, int optionId) {
        String sql;
        sql = "SELECT* FROM STORE_DELIVERY_OPTION_SELECT WHERE SELECT_TYPE = ?" + " AND OPTION_ID = " + optionId + " ORDER BY SEQUENCE";
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, new String[]{String.valueOf(selectType)});
        List<StoreDeliverySelect> options = new ArrayList<StoreDeliverySelect>();
        if (cursor.moveToFirst()) {
            do {
                options.add(new StoreDeliverySelect(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    /**
     * Like findDeliveryOptionsBySelectType, further limited to entries whose PARENT_ID is
     * parentId.
     */
    public List<StoreDeliverySelect> findDeliveryOptionsByParent(String selectType, int parentId, int optionId) {
        String sql;
        sql = "SELECT* FROM STORE_DELIVERY_OPTION_SELECT WHERE SELECT_TYPE = ?" + " AND OPTION_ID = " + optionId + " AND PARENT_ID = " + parentId + " ORDER BY SEQUENCE";
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, new String[]{String.valueOf(selectType)});
        List<StoreDeliverySelect> options = new ArrayList<StoreDeliverySelect>();
        if (cursor.moveToFirst()) {
            do {
                options.add(new StoreDeliverySelect(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }


    /**
     * No publish filter and no ORDER BY; if the section has several categories the last row read
     * is returned, and null if none.
     */
    public ContentCategory findCategoryBySection(int sectionId) {
        String rawQuery = "SELECT * FROM CONTENT_CATEGORY WHERE SECTION_ID = " + sectionId;
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(rawQuery, null);
        ContentCategory category = null;
        if (cursor.moveToFirst()) {
            do {
                category = new ContentCategory(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return category;
    }

    /**
     * Same level fallback and cursor handling as findDeliveryDates, reading
     * STORE_DELIVERY_OPTION_TIME rows.
     */
    public List<StoreDeliveryTime> findDeliveryTimes(int optionId, DeliveryAddress deliveryAddress) {
        List<StoreDeliveryTime> deliveryTimes = new ArrayList<StoreDeliveryTime>();
        if (deliveryAddress != null) {
            // Use the first address level, from street up to province, that has entries
            String selectTypes[] = {"STREET", "AREA", "CITY", "PROVINCE"};
            String selectValues[] = {deliveryAddress.street, deliveryAddress.area, deliveryAddress.city, deliveryAddress.province};
            for (int i = 0; i < selectTypes.length; i++) {
                String sql;
                sql = "SELECT* FROM STORE_DELIVERY_OPTION_TIME WHERE OPTION_ID = " + optionId + " AND SELECT_TYPE = ? AND SELECT_VALUE = ? ORDER BY SEQUENCE";
                Logger.log("SQL:" + sql);
                Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, new String[]{selectTypes[i], String.valueOf(selectValues[i])});
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            deliveryTimes.add(new StoreDeliveryTime(cursor));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    break;
                }
                cursor.close();
            }
        }
        return deliveryTimes;
    }

    /**
     * Uses the same filter text as findCategoriesByParent and returns only the row count, so for
     * the same parent and moment it equals that list's size.
     */
    public int countCategoriesByParent(int parentId) {
        String sql = "SELECT * FROM  CONTENT_CATEGORY" + " WHERE SECTION_ID = (SELECT ID FROM CONTENT_SECTION WHERE CONTENT_TYPE = 'HARDCODE-STORE')" + " AND PARENT_ID =" + parentId + " AND " +
                (EnvironmentConfig.isStandardServer() ? "PUBLISH_STATUS = 'publish' AND " : "") +
                "(PUBLISH_START_DATETIME IS null or PUBLISH_START_DATETIME <= datetime('now', 'localtime')) " +
                " AND " +
                " (PUBLISH_END_DATETIME IS null  or PUBLISH_END_DATETIME >= datetime('now', 'localtime')) ORDER BY SEQUENCE";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Joins the item with its category and product rows, giving one row per category ordered by
     * CATEGORY_ID then SEQUENCE. The last row is kept, so the result comes from the highest
     * category id. Returns null when the item is missing, unpublished or outside its publish
     * window. The aliases add PRODUCT_ID, IS_NEW and ITEM_ID columns taken from the named tables
     * beside the * columns.
     */
    public ContentItemProduct findContentItemProduct(int itemId) {
        Logger.log("getContentItemProductByItemId:" + itemId);
        String rawQuery = "SELECT *, CONTENT_ITEM_PRODUCT.ID AS PRODUCT_ID, CONTENT_ITEM.IS_NEW AS IS_NEW, CONTENT_ITEM.ID AS ITEM_ID FROM CONTENT_ITEM_CATEGORY, CONTENT_ITEM, CONTENT_ITEM_PRODUCT WHERE " +
                "CONTENT_ITEM.ID=" + itemId + " AND CONTENT_ITEM_CATEGORY.ITEM_ID = CONTENT_ITEM.ID AND " +
                "CONTENT_ITEM_PRODUCT.ITEM_ID = CONTENT_ITEM.ID " +
                (EnvironmentConfig.isStandardServer() ? "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " : "") +
                "AND " +
                "(CONTENT_ITEM.PUBLISH_START_DATETIME IS null or CONTENT_ITEM.PUBLISH_START_DATETIME <= datetime('now', 'localtime')) " +
                "AND " +
                "(CONTENT_ITEM.PUBLISH_END_DATETIME IS null or CONTENT_ITEM.PUBLISH_END_DATETIME >= datetime('now', 'localtime')) " +
                "order by CATEGORY_ID,SEQUENCE";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(rawQuery, null);
        ContentItemProduct itemProduct = null;
        if (cursor.moveToFirst()) {
            do {
                itemProduct = new ContentItemProduct(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemProduct;
    }

    /**
     * Same join and ordering as findContentItemProduct but without the publish window check, so
     * items outside their start and end datetimes are still found; the publish status check still
     * applies on a standard server.
     */
    public ContentItemProduct findContentItemProductAny(int itemId) {
        Logger.log("getContentItemProductByItemId:" + itemId);
        String rawQuery = "SELECT *, CONTENT_ITEM_PRODUCT.ID AS PRODUCT_ID, CONTENT_ITEM.IS_NEW AS IS_NEW, CONTENT_ITEM.ID AS ITEM_ID FROM CONTENT_ITEM_CATEGORY, CONTENT_ITEM, CONTENT_ITEM_PRODUCT WHERE " +
                "CONTENT_ITEM.ID=" + itemId + " AND CONTENT_ITEM_CATEGORY.ITEM_ID = CONTENT_ITEM.ID AND " +
                "CONTENT_ITEM_PRODUCT.ITEM_ID = CONTENT_ITEM.ID " +
                (EnvironmentConfig.isStandardServer() ? "AND CONTENT_ITEM.PUBLISH_STATUS = 'publish' " : "") +
                "order by CATEGORY_ID,SEQUENCE";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(rawQuery, null);
        ContentItemProduct itemProduct = null;
        if (cursor.moveToFirst()) {
            do {
                itemProduct = new ContentItemProduct(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemProduct;
    }

    /**
     * All rates stored for the item, ordered by SEQUENCE; unlike findPaymentRate there is no
     * quantity band and no product-code join.
     */
    public List<StorePaymentRate> findPaymentRatesByItem(int itemId) {
        String sql = "SELECT payment_rate.* FROM STORE_PAYMENT_RATE as payment_rate" + " WHERE payment_rate.ITEM_ID = " + itemId + " ORDER BY payment_rate.SEQUENCE";
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<StorePaymentRate> paymentRates = new ArrayList<StorePaymentRate>();
        if (cursor.moveToFirst()) {
            do {
                paymentRates.add(new StorePaymentRate(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return paymentRates;
    }

    public List<Integer> findRelatedItemIds(int itemId){
        Logger.log("getRelatedProductItemId:" + itemId);
        String sql = "SELECT CONTENT_RELATED_ITEM.RELATED_ITEM_ID from CONTENT_RELATED_ITEM where CONTENT_RELATED_ITEM.ITEM_ID = " + itemId;
        Logger.log("[OnlineStoreSqlManager]getRelatedProductItemId sql:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<Integer> itemIdList = new ArrayList<Integer>();
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is RELATED_ITEM_ID, the only selected column.
                itemIdList.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return itemIdList;
    }

    public ContentItemStoreProduct findStoreProductByItem(int itemId) {
        String sql = "SELECT * FROM CONTENT_ITEM_STORE_PRODUCT WHERE ITEM_ID = " + itemId;
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        ContentItemStoreProduct categoryStoreProducts = null;
        if (cursor.moveToFirst()) {
            do {
                categoryStoreProducts = new ContentItemStoreProduct(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryStoreProducts;
    }

    /**
     * Joins the shop ids of the group's mapping rows with commas: shop ids 11, 12 and 15 give
     * "11,12,15", one row gives no comma, and no rows give an empty string.
     */
    public String findPickupCodes(int pickupGroupId){
        String itemshopCode = "";
        String sql = "select * from STORE_PICKUP_MAPPING where PICKUP_GROUP_ID = " + pickupGroupId;
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<StorePickupMapping> itemShopCodes = new ArrayList<StorePickupMapping>();

        if (cursor.moveToFirst()) {
            do {
                itemShopCodes.add(new StorePickupMapping(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (int i = 0; i < itemShopCodes.size(); i++) {
            itemshopCode += itemShopCodes.get(i).getShopId();
            if (i != itemShopCodes.size() - 1)
                itemshopCode += ",";
        }
        return itemshopCode;
    }

    /**
     * Finds rates through the item's product codes (product_code.ITEM_ID), whereas findPaymentRate
     * filters on the rate's own ITEM_ID. The loop keeps the rate from the last row the cursor
     * yields, and with no ORDER BY, which row that is is left to SQLite. A default object is
     * returned when nothing matches.
     */
    public StorePaymentRate findFirstPaymentRate(int itemId){
        String sql = "SELECT payment_rate.* FROM STORE_PAYMENT_RATE as payment_rate, CONTENT_ITEM_PRODUCT_CODE as product_code WHERE payment_rate.PRODUCT_CODE = product_code.PRODUCT_CODE AND product_code.ITEM_ID = " + itemId ;
        Logger.log("[OnlineStoreSqlManager]getFirstPaymentRateByItemId sql:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        StorePaymentRate firstPaymentRate = new StorePaymentRate();
        if (cursor.moveToFirst()) {
            do {
                firstPaymentRate = new StorePaymentRate(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return firstPaymentRate;
    }

    /**
     * Returns a default-constructed group, not null, when no row has this id.
     */
    public StorePickupGroup findPickupGroup(int id){
        String sql = "SELECT * FROM STORE_PICKUP_GROUP WHERE ID =" + id;
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        StorePickupGroup storePickupGroup = new StorePickupGroup();
        if (cursor.moveToFirst()) {
            do {
                storePickupGroup = new StorePickupGroup(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return storePickupGroup;
    }

    /**
     * All description rows for the item, in no specified order.
     */
    public List<ContentItemDescription> findItemDescriptions(int itemId) {
        String sql = "SELECT * FROM CONTENT_ITEM_DESCRIPTION WHERE ITEM_ID =" + itemId;
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<ContentItemDescription> descriptions = new ArrayList<ContentItemDescription>();
        if (cursor.moveToFirst()) {
            do {
                descriptions.add(new ContentItemDescription(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return descriptions;
    }

    /**
     * GROUP BY SELECT_TYPE yields one row per select type, ordered by SELECT_TYPE_SEQUENCE; SQLite
     * fills the other columns from an arbitrary row of each group.
     */
    public List<StoreDeliverySelect> findDeliverySelectTypes(int optionId) {
        String sql;
        sql = "SELECT* FROM STORE_DELIVERY_OPTION_SELECT WHERE OPTION_ID = " + optionId + " GROUP BY SELECT_TYPE ORDER BY SELECT_TYPE_SEQUENCE";
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<StoreDeliverySelect> options = new ArrayList<StoreDeliverySelect>();
        if (cursor.moveToFirst()) {
            do {
                options.add(new StoreDeliverySelect(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    /**
     * Reads the option's rows from STORE_DELIVERY_OPTION_SELECT_TYPE, a separate table from the
     * grouped select rows above, in no specified order.
     */
    public List<StoreDeliveryOptionSelectType> findDeliveryOptionTypes(int optionId) {
        String sql = "SELECT * FROM STORE_DELIVERY_OPTION_SELECT_TYPE WHERE OPTION_ID = " + optionId;
        Logger.log("SQL:" + sql);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery(sql, null);
        List<StoreDeliveryOptionSelectType> selectTypes = new ArrayList<StoreDeliveryOptionSelectType>();
        if (cursor.moveToFirst()) {
            do {
                selectTypes.add(new StoreDeliveryOptionSelectType(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return selectTypes;
    }
}
