/*
 * Links a shop to a pickup group by id, copied by column name from one cursor row. That row must
 * hold ID, PICKUP_GROUP_ID and SHOP_ID, and only shopId has a getter.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;

/**
 * Store Pickup Store Group Mapping Object
 *
 */
public class StorePickupMapping {

    protected int id;

    protected int pickupGroupId;

    protected int shopId;

    public StorePickupMapping(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("ID"));
        pickupGroupId = cursor.getInt(cursor.getColumnIndex("PICKUP_GROUP_ID"));
        shopId = cursor.getInt(cursor.getColumnIndex("SHOP_ID"));
    }

    public int getShopId() {
        return shopId;
    }

    @Override
    public String toString() {
        return "StorePickupMapping[id:" + id + ", pickupGroupId:" + pickupGroupId + ", shopId:" + shopId + "]";
    }
}
