/*
 * Carries a raw database image as a byte array together with its name, riding on ApiResponse with
 * zero and three nulls passed to the parent constructor.
 */
package com.cyvetec.iloyalty.pojo;

import java.util.Arrays;

public class DatabaseObject  extends ApiResponse {

    private byte[] database;
    private String dbName;

    public DatabaseObject(byte[] database, String dbName) {
        super(0, null, null, null);
        this.database = database;
        this.dbName = dbName;
    }

    public byte[] getDatabase() {
        return database;
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * Arrays.toString prints every byte as a decimal number, so the output grows with the size of
     * the database.
     */
    public String toString() {
        return "DatabaseObject{" +
                "database=" + Arrays.toString(database) +
                ", dbName='" + dbName + '\'' +
                '}';
    }
}
