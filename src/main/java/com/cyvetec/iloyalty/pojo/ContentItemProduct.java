/*
 * Holds a product: a product id, benefit, size, ingredient, how-to-use and custom text in three
 * language columns, a new-item flag and the ITEM_ID value. It can be built from a cursor row, with
 * or without ContentItem's own cursor constructor, or rebuilt from a Parcel. writeToParcel writes
 * the superclass fields first and then this class's nineteen fields, and the Parcel constructor
 * reads them back in exactly that order, so both must change together. The IS_NEW column is stored
 * twice, as the boolean isNew2 and as the raw string isNewValue, and each setter changes only one
 * of them.
 */
package com.cyvetec.iloyalty.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This DAO class stores the information of a product
 *
 */

public class ContentItemProduct extends ContentItem implements Parcelable {
	
    private int productId;
    private String benefitZh;
    private String benefitSc;
    private String benefitEn;
    private String sizeZh;
    private String sizeSc;
    private String sizeEn;
    private String ingredientZh;
    private String ingredientSc;
    private String ingredientEn;
    private String howToUseZh;
    private String howToUseSc;
    private String howToUseEn;
    private String customZh;
    private String customSc;
    private String customEn;
    /**
     * True only when IS_NEW is exactly "Y"; both isNew() and isNew3() return it.
     */
    private boolean isNew2;
    /**
     * ITEM_ID column value, held apart from any item id the superclass keeps.
     */
    private int itemId3;
    /**
     * Raw IS_NEW text as read, which may be null or any value other than "Y".
     */
    private String isNewValue;
    
    /**
     * Leaves every field at its default, so isNew2 is false and all text fields are null.
     */
    public ContentItemProduct() {

    }

    public ContentItemProduct(Cursor cursor) {
        // ContentItem reads the same row first, so the cursor must be positioned on a row before
        // this call.
        super(cursor);

        productId = cursor.getInt(cursor.getColumnIndex("PRODUCT_ID"));
        benefitZh = cursor.getString(cursor.getColumnIndex("BENEFIT_ZH"));
        benefitSc = cursor.getString(cursor.getColumnIndex("BENEFIT_SC"));
        benefitEn = cursor.getString(cursor.getColumnIndex("BENEFIT_EN"));
        sizeZh = cursor.getString(cursor.getColumnIndex("SIZE_ZH"));
        sizeSc = cursor.getString(cursor.getColumnIndex("SIZE_SC"));
        sizeEn = cursor.getString(cursor.getColumnIndex("SIZE_EN"));
        ingredientZh = cursor.getString(cursor.getColumnIndex("INGREDIENT_ZH"));
        ingredientSc = cursor.getString(cursor.getColumnIndex("INGREDIENT_SC"));
        ingredientEn = cursor.getString(cursor.getColumnIndex("INGREDIENT_EN"));
        howToUseZh = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_ZH"));
        howToUseSc = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_SC"));
        howToUseEn = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_EN"));
        customZh = cursor.getString(cursor.getColumnIndex("CUSTOM_ZH"));
        customSc = cursor.getString(cursor.getColumnIndex("CUSTOM_SC"));
        customEn = cursor.getString(cursor.getColumnIndex("CUSTOM_EN"));
        // Calling equals on the literal handles null: "Y" gives true, while "N", lower-case "y" or
        // a null value all give false, because the comparison is case-sensitive.
        isNew2 = ("Y".equals(cursor.getString(cursor.getColumnIndex("IS_NEW"))) ? true : false);
        itemId3 = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        // IS_NEW is read a second time to keep the original text beside the derived boolean.
        isNewValue = cursor.getString(cursor.getColumnIndex("IS_NEW"));
    }

    /**
     * Does not call super(cursor), so the inherited ContentItem fields keep their defaults, and
     * forView is not read. Like the other cursor constructor, a null IS_NEW gives false.
     */
    public ContentItemProduct(Cursor cursor, boolean forView) {

        productId = cursor.getInt(cursor.getColumnIndex("PRODUCT_ID"));
        benefitZh = cursor.getString(cursor.getColumnIndex("BENEFIT_ZH"));
        benefitSc = cursor.getString(cursor.getColumnIndex("BENEFIT_SC"));
        benefitEn = cursor.getString(cursor.getColumnIndex("BENEFIT_EN"));
        sizeZh = cursor.getString(cursor.getColumnIndex("SIZE_ZH"));
        sizeSc = cursor.getString(cursor.getColumnIndex("SIZE_SC"));
        sizeEn = cursor.getString(cursor.getColumnIndex("SIZE_EN"));
        ingredientZh = cursor.getString(cursor.getColumnIndex("INGREDIENT_ZH"));
        ingredientSc = cursor.getString(cursor.getColumnIndex("INGREDIENT_SC"));
        ingredientEn = cursor.getString(cursor.getColumnIndex("INGREDIENT_EN"));
        howToUseZh = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_ZH"));
        howToUseSc = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_SC"));
        howToUseEn = cursor.getString(cursor.getColumnIndex("HOW_TO_USE_EN"));
        customZh = cursor.getString(cursor.getColumnIndex("CUSTOM_ZH"));
        customSc = cursor.getString(cursor.getColumnIndex("CUSTOM_SC"));
        customEn = cursor.getString(cursor.getColumnIndex("CUSTOM_EN"));
        isNew2 = ("Y".equals(cursor.getString(cursor.getColumnIndex("IS_NEW"))) ? true : false);
        itemId3 = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
        isNewValue = cursor.getString(cursor.getColumnIndex("IS_NEW"));
    }

    public ContentItemProduct(Parcel in) {
        // super(in) must come first because writeToParcel writes the superclass data before this
        // class's fields.
        super(in);

        productId = in.readInt();
        benefitZh = in.readString();
        benefitSc = in.readString();
        benefitEn = in.readString();
        sizeZh = in.readString();
        sizeSc = in.readString();
        sizeEn = in.readString();
        ingredientZh = in.readString();
        ingredientSc = in.readString();
        ingredientEn = in.readString();
        howToUseZh = in.readString();
        howToUseSc = in.readString();
        howToUseEn = in.readString();
        customZh = in.readString();
        customSc = in.readString();
        customEn = in.readString();
        // Reads back the 1 or 0 that writeToParcel stored; any non-zero value counts as true.
        isNew2 = (in.readInt() != 0 ? true : false);
        itemId3 = in.readInt();
        isNewValue = in.readString();
    }

    @Override
    public boolean isNew() {
        return isNew2;
    }

    public String getBenefitZh() {
        return benefitZh;
    }

    public String getBenefitSc() {
        return benefitSc;
    }

    public String getBenefitEn() {
        return benefitEn;
    }

    public String getSizeZh() {
        return sizeZh;
    }

    public String getSizeSc() {
        return sizeSc;
    }

    public String getSizeEn() {
        return sizeEn;
    }

    public String getIngredientZh() {
        return ingredientZh;
    }

    public String getIngredientSc() {
        return ingredientSc;
    }

    public String getIngredientEn() {
        return ingredientEn;
    }

    public String getHowToUseZh() {
        return howToUseZh;
    }

    public String getHowToUseSc() {
        return howToUseSc;
    }

    public String getHowToUseEn() {
        return howToUseEn;
    }

    public String getCustomZh() {
        return customZh;
    }

    @Override
    public void setNew(boolean aNew) {
        isNew2 = aNew;
    }

    public String getCustomSc() {
        return customSc;
    }

    public String getCustomEn() {
        return customEn;
    }

    public boolean isNew3() {
        // Returns the same field as isNew().
        return isNew2;
    }

    public int getItemId3() {
        return itemId3;
    }

    public void setIsNewValue(String isNewValue) {
        // Changes only the raw text, and isNew2 is not recomputed: setting "Y" here does not make
        // isNew() return true.
        this.isNewValue = isNewValue;
    }

    @Override
    public String toString() {
        return "ContentItemProduct{" +
                "productId=" + productId +
                ", benefitZH='" + benefitZh + '\'' +
                ", benefitSC='" + benefitSc + '\'' +
                ", benefitEN='" + benefitEn + '\'' +
                ", sizeZH='" + sizeZh + '\'' +
                ", sizeSC='" + sizeSc + '\'' +
                ", sizeEN='" + sizeEn + '\'' +
                ", ingredientZH='" + ingredientZh + '\'' +
                ", ingredientSC='" + ingredientSc + '\'' +
                ", ingredientEN='" + ingredientEn + '\'' +
                ", howToUseZH='" + howToUseZh + '\'' +
                ", howToUseSC='" + howToUseSc + '\'' +
                ", howToUseEN='" + howToUseEn + '\'' +
                ", customZH='" + customZh + '\'' +
                ", customSC='" + customSc + '\'' +
                ", customEN='" + customEn + '\'' +
                ", isNew=" + isNew2 +
                ", itemId=" + itemId3 +
                ", isNewVaule='" + isNewValue + '\'' +
                '}';
    }

/////////////////Parcelable Part////////////////////////

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first; the Parcel constructor calls super(in) before reading
        // the product fields, so the two layouts line up.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.productId);
        dest.writeString(this.benefitZh);
        dest.writeString(this.benefitSc);
        dest.writeString(this.benefitEn);
        dest.writeString(this.sizeZh);
        dest.writeString(this.sizeSc);
        dest.writeString(this.sizeEn);
        dest.writeString(this.ingredientZh);
        dest.writeString(this.ingredientSc);
        dest.writeString(this.ingredientEn);
        dest.writeString(this.howToUseZh);
        dest.writeString(this.howToUseSc);
        dest.writeString(this.howToUseEn);
        dest.writeString(this.customZh);
        dest.writeString(this.customSc);
        dest.writeString(this.customEn);
        // The boolean travels as an int, 1 for true and 0 for false, which the Parcel constructor
        // turns back with a non-zero test.
        dest.writeInt(this.isNew2 ? 1 : 0);
        dest.writeInt(this.itemId3);
        dest.writeString(this.isNewValue);
    }

    /**
     * Android looks up CREATOR on the concrete class being read, so this one rebuilds a
     * ContentItemProduct through its Parcel constructor.
     */
    public static final Creator<ContentItemProduct> CREATOR = new Creator<ContentItemProduct>() {
        @Override
        public ContentItemProduct createFromParcel(Parcel source) {
            return new ContentItemProduct(source);
        }
        @Override
        public ContentItemProduct[] newArray(int size) {
            return new ContentItemProduct[size];
        }
    };
}
