/*
 * Adapts FileStore to SharedDeviceUuid by supplying its hooks: rebuilding an instance from JSON,
 * serializing one to JSON, and returning a constant string.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;

import com.scoreloop.client.android.core.util.FileStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceUuidStore extends FileStore<SharedDeviceUuid> {

    public SharedDeviceUuidStore() {
        super();
    }

    public SharedDeviceUuidStore(Context context) {
        super(context);
    }

    @Override
    protected SharedDeviceUuid b(JSONObject obj) throws JSONException {
        return new SharedDeviceUuid(obj);
    }

    @Override
    protected String a() {
        // Returns the same literal on every call, so all instances of this store share one value.
        return "edce0eda-3cc1-4144-b11f-c4bbe62da4a6";
    }

    @Override
    protected JSONObject a(SharedDeviceUuid obj) throws JSONException {
        return obj.toJson();
    }
}
