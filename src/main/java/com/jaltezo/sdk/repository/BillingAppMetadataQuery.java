package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Serializes appMetadata to JSON under the appMetadata key for updateJourneyData. A null map
 * becomes the text null.
 */
public final class BillingAppMetadataQuery extends wc.l_2 implements vc.l_2 {
    public final HashMap<String, String> appMetadata;

    public BillingAppMetadataQuery(HashMap<String, String> appMetadata) {
        super(1);
        this.appMetadata = appMetadata;
    }

    @Override
    public Object invoke(Object request) {
        String json = new Gson().toJson(appMetadata);
        return new e6.s_2(json, "appMetadata", null, null, null, 28, null);
    }
}
