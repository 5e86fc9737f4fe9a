/*
 * Wraps each object of a JSON array as a serializable entity that holds that object's JSON text.
 * Entities are built only through parseJsonArray.
 */
package com.lorreria.adsdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One ad slot entry of the config's "configs" array, kept as its JSON text.
 */
public class SlotEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String json;

    public String getJson() {
        return json;
    }

    public static List<SlotEntity> parseJsonArray(JSONArray array) throws JSONException {
        List<SlotEntity> list = new ArrayList<>();
        // Keeps the array's order. An empty array gives an empty list, and an element that is not
        // an object makes getJSONObject throw JSONException.
        for (int i = 0; i < array.length(); i++) {
            SlotEntity slot = new SlotEntity();
            slot.json = array.getJSONObject(i).toString();
            list.add(slot);
        }
        return list;
    }
}
