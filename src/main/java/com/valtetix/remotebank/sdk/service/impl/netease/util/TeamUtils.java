/*
 * Pulls a team id from a JSON reply at data.tinfo["1"]; for example, {"data":{"tinfo":{"1":"42"}}}
 * gives "42". Malformed JSON or a missing key raises JSONException, which is printed and turned
 * into a null result.
 */
package com.valtetix.remotebank.sdk.service.impl.netease.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class TeamUtils {


    public static String getTeamId(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            return data.getJSONObject("tinfo").getString("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
