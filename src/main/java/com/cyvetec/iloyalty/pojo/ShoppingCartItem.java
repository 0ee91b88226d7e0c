package com.cyvetec.iloyalty.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product in the cart. UserPreferences keeps the cart as Gson JSON of ShoppingCartGroups, so
 * these public field names are the stored keys; the cart screens pass selected items on as
 * Parcelables. topCategoryId, groupTitle and groupRemark are filled while the cart is shown (the
 * group's root category, its title on the group's first item and its remark HTML on its last).
 */
public class ShoppingCartItem implements Parcelable, Cloneable {
    public int itemId;
    public int quantity;
    public int paymentOptionId;
    public int pickupGroupId;
    public int topCategoryId;
    public String groupTitle;
    public String groupRemark;
    public boolean selected;

    public ShoppingCartItem() {
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected ShoppingCartItem(Parcel in) {
        itemId = in.readInt();
        quantity = in.readInt();
        paymentOptionId = in.readInt();
        pickupGroupId = in.readInt();
        topCategoryId = in.readInt();
        groupTitle = in.readString();
        groupRemark = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<ShoppingCartItem> CREATOR = new Creator<ShoppingCartItem>() {
        @Override
        public ShoppingCartItem createFromParcel(Parcel in) {
            return new ShoppingCartItem(in);
        }

        @Override
        public ShoppingCartItem[] newArray(int size) {
            return new ShoppingCartItem[size];
        }
    };

    /**
     * A shallow copy; every field is a primitive or an immutable String.
     */
    @Override
    public ShoppingCartItem clone() throws CloneNotSupportedException {
        return (ShoppingCartItem) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeInt(quantity);
        dest.writeInt(paymentOptionId);
        dest.writeInt(pickupGroupId);
        dest.writeInt(topCategoryId);
        dest.writeString(groupTitle);
        dest.writeString(groupRemark);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public String toString() {
        return "ShoppingCartItem{" +
                "itemId=" + itemId +
                ", quantity=" + quantity +
                ", paymentOptionId=" + paymentOptionId +
                ", pickupGroupId=" + pickupGroupId +
                ", topCategoryId=" + topCategoryId +
                ", groupTitle='" + groupTitle + '\'' +
                ", groupRemark='" + groupRemark + '\'' +
                ", selected=" + selected +
                '}';
    }
}
