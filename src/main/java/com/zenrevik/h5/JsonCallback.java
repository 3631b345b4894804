/*
 * A callback that receives a single JSONObject result.
 */
package com.zenrevik.h5;

import org.json.JSONObject;

public interface JsonCallback {
    public void onJsonResult(JSONObject obj);

}
