/*
 * Gson target for a response that carries a list of delivery addresses under the addressList key.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddressList extends ApiResponse implements Serializable {

    @SerializedName("addressList")
    public List<DeliveryAddress> addressList;

}
