/*
 * Starts one asynchronous "/getapps" request and, if the reply parses, swaps a fresh list into a
 * static field that other screens read later.
 */
package com.lanvanor.PassportStatus.activity;

import com.google.gson.GsonBuilder;
import com.lanvanor.PassportStatus.model.RecomendedAppModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ApiHelper;
import unnamed.JsonResponseListener;
import unnamed.RequestError;
import unnamed.RequestPriority;

/**
 * Holds the recommended apps that RecomendedAppsDialog shows, loaded from "/getapps" at the start.
 */
public class RecomendedAppsActivity {

    /**
     * Null until the first reply parses; a failed request or a reply without "responseData" leaves
     * the previous value untouched.
     */
    public static ArrayList<RecomendedAppModel> appList;

    public static void loadApps() {
        ApiHelper.newRequest("/getapps")
                .setPriority(RequestPriority.MEDIUM)
                .build()
                .getAsJson(new JsonResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The array is turned back into text so Gson can map each element to
                            // RecomendedAppModel by field name.
                            RecomendedAppModel[] apps = new GsonBuilder().create()
                                    .fromJson(response.getJSONArray("responseData").toString(), RecomendedAppModel[].class);
                            // Copied into an ArrayList so the result can grow, unlike the
                            // fixed-size view that Arrays.asList returns.
                            appList = new ArrayList<>(Arrays.asList(apps));
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                    }
                });
    }
}
