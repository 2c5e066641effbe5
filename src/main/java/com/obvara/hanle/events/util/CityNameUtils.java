/*
 * Translates Indian city names between older and current spellings in either direction, using two
 * tables that hold the same twenty pairs with keys and values swapped.
 */
package com.obvara.hanle.events.util;

import java.util.HashMap;
import java.util.Map;

public class CityNameUtils {

    /**
     * Builds a new HashMap on every call, so a caller may change the result without affecting
     * later calls. Lookups are exact and case-sensitive: get("Bombay") gives "Mumbai", while
     * get("bombay") or an unlisted name gives null.
     */
    public Map<String, String> oldToNewMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Gurgaon", "Gurugram");
        map.put("Bangalore", "Bengaluru");
        map.put("Bombay", "Mumbai");
        map.put("Trivandrum", "Thiruvananthapuram");
        map.put("Calcutta", "Kolkata");
        map.put("Madras", "Chennai");
        map.put("Cochin", "Kochi");
        map.put("Pondicherry", "Puducherry");
        map.put("Waltair", "Vishakhapatnam");
        map.put("Gauhati", "Guwahati");
        map.put("Benaras", "Varanasi");
        map.put("Poona", "Pune");
        map.put("Trichur", "Thrissur");
        map.put("Baroda", "Vadodara");
        map.put("Tumkur", "Tumakaru");
        map.put("Hubali", "Hubbali");
        map.put("Mysore", "Mysuru");
        map.put("Mangalore", "Mangaluru");
        map.put("Bellary", "Ballari");
        map.put("Craganore", "Kodungallur");

        return map;
    }

    /**
     * Mirrors oldToNewMap pair for pair, so a round trip such as "Poona" to "Pune" and back to
     * "Poona" holds. An entry added or edited in one table needs the matching change in the other.
     */
    public Map<String, String> newToOldMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Gurugram", "Gurgaon");
        map.put("Bengaluru", "Bangalore");
        map.put("Mumbai", "Bombay");
        map.put("Thiruvananthapuram", "Trivandrum");
        map.put("Kolkata", "Calcutta");
        map.put("Chennai", "Madras");
        map.put("Kochi", "Cochin");
        map.put("Puducherry", "Pondicherry");
        map.put("Vishakhapatnam", "Waltair");
        map.put("Guwahati", "Gauhati");
        map.put("Varanasi", "Benaras");
        map.put("Pune", "Poona");
        map.put("Thrissur", "Trichur");
        map.put("Vadodara", "Baroda");
        map.put("Tumakaru", "Tumkur");
        map.put("Hubbali", "Hubali");
        map.put("Mysuru", "Mysore");
        map.put("Mangaluru", "Mangalore");
        map.put("Ballari", "Bellary");
        map.put("Kodungallur", "Craganore");

        return map;
    }
}
