/*
 * Wraps an eu2 response so it can be shown as JSON. The private constructor keeps the response
 * and, when its d field is present, converts it through a() into an a_2. The static factory a
 * returns null for a null response instead of constructing. b() builds an object with the adapter,
 * the latency, a Credentials object copied key by key from e, and the error text; toString
 * pretty-prints that object.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.eu2;
import com.google.android.gms.internal.ads.rt2;

import org.json.JSONException;
import org.json.JSONObject;

public final class i {
    private final eu2 a;
    private final a_2 b;

    private i(eu2 response) {
        this.a = response;
        rt2 errorInfo = response.d;
        this.b = errorInfo == null ? null : errorInfo.a();
    }

    public static i a(eu2 response) {
        return response != null ? new i(response) : null;
    }

    public final JSONObject b() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Adapter", this.a.b);
        json.put("Latency", this.a.c);
        JSONObject json2 = new JSONObject();
        for (String key : this.a.e.keySet()) {
            json2.put(key, this.a.e.get(key));
        }
        json.put("Credentials", json2);
        a_2 adError = this.b;
        // When there is no error the literal string "null" is written, so the Ad Error key is
        // always present in the output.
        String error = "null";
        if (adError != null) {
            error = adError.e();
        }
        json.put("Ad Error", error);
        return json;
    }

    @Override
    public final String toString() {
        String json;
        try {
            // Pretty-prints with an indent of 2 spaces per level; a JSONException returns a fixed
            // message instead of propagating.
            json = b().toString(2);
        } catch (JSONException ignored) {
            return "Error forming toString output.";
        }
        return json;
    }
}
