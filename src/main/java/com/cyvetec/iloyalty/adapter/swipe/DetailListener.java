/*
 * Reports a product detail being selected, or updated with one key and value.
 */
package com.cyvetec.iloyalty.adapter.swipe;

import com.cyvetec.iloyalty.pojo.ContentItemProduct;

public interface DetailListener {
    void onDetailSelected(ContentItemProduct product);
    void onDetailUpdated(ContentItemProduct product, String key, String value);
}
