/*
 * Holds a device identifier and its creation time, either newly generated or rebuilt from JSON,
 * and writes both back under the same "uuid" and "date" keys.
 */
package com.scoreloop.client.android.core.model;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceUuid {

    private final Date   created;
    private final String uuid;

    public SharedDeviceUuid() {
        // The suffix marks identifiers made by this constructor, as opposed to ones read back from
        // JSON.
        this.uuid = UUID.randomUUID().toString() + "-generated";
        this.created = new Date();
    }

    public SharedDeviceUuid(JSONObject obj) throws JSONException {
        this.uuid = obj.getString("uuid");
        // "date" holds epoch milliseconds, matching what toJson writes via getTime.
        this.created = new Date(obj.getLong("date"));
    }

    public String getUuid() {
        return this.uuid;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("uuid", this.uuid);
        obj.put("date", this.created.getTime());
        return obj;
    }
}
