package com.cyvetec.iloyalty.cache;

import android.support.v4.util.LongSparseArray;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Hands out long keys for weakly held objects; holding a key does not keep its object alive.
 */
public class WeakObjectCache {

    private static WeakObjectCache INSTANCE = new WeakObjectCache();

    LongSparseArray<WeakReference> refs = new LongSparseArray<WeakReference>();
    Random random = new Random();
    long nextKey = 0;

    private WeakObjectCache(){}

    public static WeakObjectCache getInstance(){
        return INSTANCE;
    }

    /*
    * Generate a unique key that is not in use
    * */
    private long generateKey(){

        //Check if there is any empty slot in the cache
        if(refs.size() >= Integer.MAX_VALUE){
            throw new OutOfMemoryError("Cache is full");
        }

        long key = nextKey;

        // Walks forward from the last key, wrapping to 0 at Long.MAX_VALUE, so the first key
        // handed out is 1. A slot stays taken until remove(), even after its object is collected.
        do{
            key = (key + 1) % Long.MAX_VALUE;
        }while(refs.get(key) != null);

        nextKey = key;

        return key;
    }

    /*
    * Store the object and return an 64bit identifier
    * */
    public <E> long store(E object){

        long newKey = generateKey();
        refs.put(newKey, new WeakReference<E>(object));

        return newKey;
    }

    /*
    * Fetch the object using the identifier generated
    * */
    public <E> E fetch(long key){
        WeakReference ref = refs.get(key);
        // Null both for an unknown key and for an object already collected.
        return ref != null? (E) ref.get() : null;
    }

    /*
    * Remove the object from cache
    * */
    public void remove(long key){
        refs.remove(key);
    }

}
