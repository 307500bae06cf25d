/*
 * Keeps a successful response's data JSON and, on request, maps the caller's item names to the
 * server's item_id values. The constructor parses the response; buildMap() is called afterwards to
 * fill itemIds and idToKey.
 */
package com.brisaria.gamesdk.response;

import android.text.TextUtils;

import com.brisaria.gamesdk.util.GameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProductMapResponse extends BaseResponse{

   /**
    * It has no initializer, so the value parseData sets during super() is not reset when the
    * subclass fields are initialized.
    */
   public String itemJson;

   /**
    * Initialized after super() returns, so parseData must not use this list or idToKey.
    */
   public List<String> itemIds = new ArrayList<String>();

   public HashMap<String, String> idToKey = new HashMap<String, String>();

    public ProductMapResponse(JSONObject resp) {
        super(resp);
    }

    @Override
    public void parseData(String data) {

        try {
            if(isSuccess()){
                // Stores the raw data string; the per-item parsing waits for buildMap.
                this.itemJson = data;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls add to the existing list and map, so calling buildMap twice with the same names adds
     * duplicate ids to itemIds.
     */
    public void buildMap(List<String> itemNames){
        try {
            // Empty names or no stored JSON leave both collections unchanged.
            if(itemNames != null && itemNames.size() > 0  && !TextUtils.isEmpty(itemJson)) {

                JSONObject js = new JSONObject(itemJson);

                for (int i = 0; i < itemNames.size(); i++) {

                    JSONObject itemJs = js.optJSONObject(itemNames.get(i));
                    if(itemJs!=null) {
                        String item_id = itemJs.optString("item_id");
                        if(!TextUtils.isEmpty(item_id)){
                            itemIds.add(item_id);
                            // Names missing from the JSON, or with an empty item_id, are skipped.
                            // For example, names [a, b] with only "a":{"item_id":"7"} give itemIds
                            // [7] and the map {7→a}.
                            idToKey.put(item_id, itemNames.get(i));
                        }
                    }
                }
            }
        }catch (Exception ex){
            GameLog.showLogE(ex.toString());
        }
    }


}
