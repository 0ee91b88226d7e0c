/*
 * Builds a dashed numeric code offline from the stored member id, a till id and a key stored in
 * the server database. generateNumber maps seven member-id characters to digits using the
 * POS_OFFLINE_CHARACTER_MAPPING rows, adds the till id to the POS_SECRET_KEY value, XORs the two
 * numbers as 28-character bit strings and parses the result back to decimal. One shared instance
 * is used.
 */
package com.cyvetec.iloyalty.data.query.device;

import android.database.Cursor;

import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.helper.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class MembershipNumberGenerator extends TillIdDao {
    /**
     * The JVM initialises InstanceHolder, and so creates INSTANCE, once, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        public static MembershipNumberGenerator INSTANCE = new MembershipNumberGenerator();
    }

    public static MembershipNumberGenerator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MembershipNumberGenerator() {
    }

    /**
     * 28-digit binary string of num; positions above its highest set bit are filled with padding.
     */
    private String toBitString(int num, String padding) {
        int c = 0;
        List<String> intList = new ArrayList<>();
        c = 0;
        int k = num;
        // Bits are prepended from the low end, so the string reads most significant first; e.g. 5
        // with padding "1" gives 25 ones then 101. Bits above the 28th are dropped.
        while (c < 28) {
            if (k == 0) {
                intList.add(0, padding);
            } else {
                intList.add(0, ((k & 1) == 1 ? "1" : "0"));
            }
            k >>= 1;
            c++;
        }
        String num1 = "";
        for (c = 0; c < intList.size(); c++) {
            num1 += intList.get(c);
        }
        return num1;

    }

    /**
     * Compares num1 and num2 character by character over num1's length; the caller passes two
     * 28-character strings.
     */
    private String xorBits(String num1, String num2) {
        List<String> xorList = new ArrayList<>();
        int i = 0;
        String s = "";
        for (i = 0; i < num1.length(); i++) {
            if (num1.substring(i, i + 1).equals(num2.substring(i, i + 1))) {
                xorList.add("0");
            } else {
                xorList.add("1");
            }
        }
        for (i = 0; i < xorList.size(); i++) {
            s += xorList.get(i);
        }
        return s;
    }

    private int loadMappedDigits() {
        String memberId = UserPreferences.getInstance().getMemberId();
        // Keeps the seven characters at indexes 2 to 8; after mapping they must parse as an int.
        memberId = memberId.substring(2, 9);
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery("SELECT * FROM POS_OFFLINE_CHARACTER_MAPPING", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // replaceAll treats MEMBERSHIP_CHARACTER as a regular expression, and rows apply in
            // cursor order, so a later row can rewrite an earlier replacement.
            memberId = memberId.replaceAll(cursor.getString(cursor.getColumnIndex("MEMBERSHIP_CHARACTER")),
                    cursor.getString(cursor.getColumnIndex("NUMBER_MAPPING")));
            cursor.moveToNext();
        }
        cursor.close();
        return Integer.valueOf(memberId);
    }

    private int loadSecretKey() {
        Cursor cursor = DatabaseManager.getInstance().getServerDb().rawQuery("SELECT * FROM POS_SECRET_KEY;", null);
        String key = "";
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row overwrites key, so the last row wins.
            key = cursor.getString(cursor.getColumnIndex("SECRET_KEY"));
            cursor.moveToNext();
        }
        cursor.close();
        return Integer.valueOf(key);
    }

    private List<String> toCharList(String num) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < num.length(); i++) {
            result.add(String.valueOf(num.charAt(i)));
        }
        return result;
    }

    private int parseBinary(String num) {
        int result = 0;
        for (int i = 0; i < num.length(); i++) {
            int value = Integer.valueOf(num.substring(i, i + 1));
            // e.g. "101" gives 4 + 0 + 1 = 5.
            result += value * Math.pow(2, num.length() - i - 1);
        }
        return result;
    }

    /**
     * XOR the mapped member digits with the till id and secret key, then insert dashes after the third and sixth digit.
     */
    public String generateNumber(String num) {
        int payload = loadMappedDigits();
        int tillId = Integer.valueOf(num);
        int key = loadSecretKey();
        // e.g. till id 3 adds 30000.
        key += tillId * 10000;
        String membershipBits = toBitString(payload, "0");
        String tillIdBits = toBitString(key, "1");
        String xorMembershipId = xorBits(membershipBits, tillIdBits);
        List<String> xorMembershipIdArray = toCharList(String.valueOf(parseBinary(xorMembershipId)));
        // Inserting at 6 before 3 keeps both indexes relative to the undashed digits, e.g.
        // 123456789 becomes 123-456-789; fewer than six digits makes add throw
        // IndexOutOfBoundsException.
        xorMembershipIdArray.add(6, "-");
        xorMembershipIdArray.add(3, "-");
        String result = "";
        for (int i = 0; i < xorMembershipIdArray.size(); i++) {
            result += xorMembershipIdArray.get(i);
        }
        return result;
    }

}
