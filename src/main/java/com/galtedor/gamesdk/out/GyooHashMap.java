/*
 * Thin wrapper over a raw HashMap. put and putOther store identically, and getMap returns the live
 * map, so changes made through it show up here.
 */
package com.galtedor.gamesdk.out;

import java.util.HashMap;
import java.util.Map;

public class GyooHashMap {
    private Map map = new HashMap();

    public void clearAll() {
        map.clear();
    }
    public Object get(String key){
        return map.get(key);
    }
    public Map getMap() {
        return map;
    }
    public void put(String key,Object value){
        map.put(key,value);
    }
    /**
     * Entries from the other map overwrite keys with the same name here.
     */
    public void putAll(GyooHashMap eyuHashMap){
        this.map.putAll(eyuHashMap.getMap());
    }

    public void putOther(String key,Object value){
        map.put(key,value);
    }
    public void remove(String key){
        map.remove(key);
    }

}
