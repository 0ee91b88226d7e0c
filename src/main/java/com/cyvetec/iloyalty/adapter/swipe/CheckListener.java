/*
 * Reports check changes per parent-child item and for the whole list.
 */
package com.cyvetec.iloyalty.adapter.swipe;

public interface CheckListener {
    void onItemChecked(int parentIndex, int childIndex, boolean isChecked);
    void onAllChecked(boolean allChecked);

}
