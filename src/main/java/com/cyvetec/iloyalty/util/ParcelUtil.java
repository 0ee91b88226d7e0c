/*
 * Writes nullable dates and booleans to a Parcel and reads them back; reads must follow the order
 * of writes. A null date is stored as -1, so a Date at exactly -1 ms reads back as null.
 */
package com.cyvetec.iloyalty.util;

import android.os.Parcel;

import java.util.Date;

public class ParcelUtil {
    public static void writeDate(Parcel dest, Date date){
        dest.writeLong(date != null ? date.getTime() : -1L);
    }

    public static Date readDate(Parcel src){
        Long dateLong= src.readLong();
        Date date=null;
        if(dateLong!=-1L){
            date=new Date(dateLong);
        }
        return date;

    }

    public static void writeBoolean(Parcel dest, Boolean val){
        dest.writeValue(val);
    }

    public static Boolean readBoolean(Parcel src){
        return (Boolean) src.readValue(Boolean.class.getClassLoader());
    }
}
