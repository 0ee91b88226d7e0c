/*
 * Groups shopping cart items under one category with that category's gift-point and cash values.
 * Groups order by category id through compareTo, so a sorted list of groups runs in ascending
 * category order.
 */
package com.cyvetec.iloyalty.pojo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartGroup implements Comparable {

    /**
     * Starts as an empty list so a group made with the no-arg constructor can be read and added to
     * without a null check.
     */
    private List<ShoppingCartItem> shoppingCartItemList = new ArrayList<>();

    private int categoryId;
    private double giftPoint;
    private double cash;


    public ShoppingCartGroup() {
    }

    // the cash argument is stored; it can also be changed later through setCash
    public ShoppingCartGroup(int categoryId, double giftPoint, double  cash, List<ShoppingCartItem> shoppingCartItemList) {
        this.categoryId = categoryId;
        this.giftPoint = giftPoint;
        this.cash = cash;
        // Keeps the caller's list reference as it is, so later changes to that list show up in
        // this group and the other way round.
        this.shoppingCartItemList = shoppingCartItemList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public double  getGiftPoint() {
        return  giftPoint;
    }

    public void setGiftPoint(double  giftPoint) {
        this. giftPoint =  giftPoint;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public List<ShoppingCartItem> getShoppingCartItemList() {
        return shoppingCartItemList;
    }

    public void setShoppingCartItemList(List<ShoppingCartItem> shoppingCartItemList) {
        this.shoppingCartItemList = shoppingCartItemList;
    }

    /**
     * Joins the items with TextUtils.join, which uses each item's own toString.
     */
    public String toString() {
        return "ShoppingCartGroup{" +
                ", categoryId=" + this.categoryId +
                ", giftPoint=" + this.giftPoint +
                ", cash=" + this.cash +
                ", shoppingCartItemList=" + TextUtils.join(", ", this.shoppingCartItemList) +
                "}";
    }

    /**
     * Casts its argument, so comparing with anything but a ShoppingCartGroup throws
     * ClassCastException. For example, category 3 against category 5 returns -2, placing 3 first.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        int value = ((ShoppingCartGroup) o).categoryId;
        return this.categoryId - value;
    }


}
