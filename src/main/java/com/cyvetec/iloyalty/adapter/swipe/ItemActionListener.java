/*
 * Reports item moves, updates with name, code and value, selection and expansion by parent and
 * child index.
 */
package com.cyvetec.iloyalty.adapter.swipe;

public interface ItemActionListener {

    void onItemMoved(int from, int to);
    void onItemUpdated(int parentIndex, int childIndex, String name, String code, String value);
    void onItemSelected(int parentIndex, int childIndex);
    void onItemExpanded(int parentIndex, int childIndex);
}
