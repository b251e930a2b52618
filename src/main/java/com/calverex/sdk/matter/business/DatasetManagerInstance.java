/*
 * A singleton that mirrors MatterCloud's dataset map into a private SharedPreferences file and
 * reads entries back by id. This enum only adds or overwrites entries and never removes any.
 */
package com.calverex.sdk.matter.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.cloud.MatterCloud;

import java.util.Map;

/**
 * The Thread networks' operational datasets, kept on the phone by gateway (or device) id as JSON {"dataset": hex},
 * copied from the cloud.
 */
public enum DatasetManagerInstance {
    INSTANCE;

    private static final String PREFS = "thing_matter_thread_dataset";

    /** Copies the datasets of all the cloud's gateways. */
    public void saveDataset() {
        // Each cloud entry overwrites any stored value for the same id, while ids the cloud no
        // longer lists are kept.
        for (Map.Entry<String, String> dataset : MatterCloud.threadDatasets().entrySet()) {
            store(dataset.getKey(), dataset.getValue());
        }
    }

    /** Copies the dataset the cloud has for this device, if any. */
    public void saveDataset(String devId) {
        // Fetches the whole cloud map to pick out one id; a missing id leaves storage unchanged.
        String dataset = MatterCloud.threadDatasets().get(devId);
        if (dataset != null) {
            store(devId, dataset);
        }
    }

    public String getDatasetInfo(String gwId) {
        // Returns the stored JSON wrapper, not the bare hex. Returns null for a null or unknown
        // id.
        return gwId == null ? null : prefs().getString(gwId, null);
    }

    private void store(String id, String dataset) {
        JSONObject info = new JSONObject();
        info.put("dataset", dataset);
        // apply writes to disk in the background, but the value is visible through the same
        // preferences at once.
        prefs().edit().putString(id, info.toJSONString()).apply();
    }

    private static SharedPreferences prefs() {
        // Looked up on every call; Android returns the same SharedPreferences instance for the
        // same name.
        return ThingSmartSdk.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
