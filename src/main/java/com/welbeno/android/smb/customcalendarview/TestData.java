/*
 * Fills one shared static map with fixed keys, each mapped to 0 or 1, and hands it back.
 */
package com.welbeno.android.smb.customcalendarview;

import java.util.HashMap;

public class TestData {
    private static  HashMap<String, Integer> map = new HashMap();

    /**
     * Each call puts the same entries into the one static map again and returns that same
     * instance, so all callers share it. The repeated key only overwrites itself, which leaves
     * five entries.
     */
    public static  HashMap<String,Integer> getMap() {
        map.put("2017-07-07",1);
        map.put("2017-07-06",1);
        map.put("2017-07-05",1);
        map.put("2017-07-01",0);
        map.put("2017-07-08",1);
        map.put("2017-07-07",1);
        return map;
    }
}
