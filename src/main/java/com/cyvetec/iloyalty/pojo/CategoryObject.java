/*
 * Immutable triple of a content category, a subcategory and a store item id, set once in the
 * constructor with no setters. storeItemId is a boxed Integer and no argument is checked, so any
 * of the three may be null; toString relies on ContentCategory's own toString.
 */
package com.cyvetec.iloyalty.pojo;

public class CategoryObject {

    private ContentCategory contentCategory;
    private ContentCategory subContentCategory;
    private Integer storeItemId;

    public CategoryObject(ContentCategory contentCategory, ContentCategory subContentCategory, Integer storeItemId) {
        this.contentCategory = contentCategory;
        this.subContentCategory = subContentCategory;
        this.storeItemId = storeItemId;
    }

    public ContentCategory getContentCategory() {
        return contentCategory;
    }

    public ContentCategory getSubContentCategory() {
        return subContentCategory;
    }

    public Integer getStoreItemId() {
        return storeItemId;
    }

    @Override
    public String toString() {
        return "CategoryObject{" +
                "contentCategory=" + contentCategory +
                ", subContentCategory=" + subContentCategory +
                ", storeItemId=" + storeItemId +
                '}';
    }

}
