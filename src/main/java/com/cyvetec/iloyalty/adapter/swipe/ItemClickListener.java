/*
 * Reports clicks and long clicks on a delivery address with its position, the list being cleared,
 * and selection mode turning on or off.
 */
package com.cyvetec.iloyalty.adapter.swipe;

import com.cyvetec.iloyalty.pojo.DeliveryAddress;

public interface ItemClickListener {
    void onItemClick(DeliveryAddress address, int position);

    void onItemLongClick(DeliveryAddress address, int position);

    void onDataCleared();

    void onSelectionChanged(boolean isOnSelectionMode);
}
