package com.cyvetec.iloyalty.pojo;

/**
 * Detail page "category / sub-category" row. shopOnline may be null; only a positive value shows
 * the shop online button.
 */
public class CategoryRowItem {
    private Category category;
    private Category subcategory;
    private Integer shopOnline;

    public CategoryRowItem(Category category, Category subcategory, Integer shopOnline) {
        this.category = category;
        this.subcategory = subcategory;
        this.shopOnline = shopOnline;
    }

    public Category getCategory() {
        return category;
    }

    public Category getSubcategory() {
        return subcategory;
    }

    public Integer getShopOnline() {
        return shopOnline;
    }
}
