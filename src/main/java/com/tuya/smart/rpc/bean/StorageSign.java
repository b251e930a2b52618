/*
 * Holds a url, a cloud key and a header map, and keeps endUri in step with the url. Only setUrl
 * writes endUri, because its setter is private.
 */
package com.tuya.smart.rpc.bean;

import android.net.Uri;

import com.tuya.smart.android.mvp.bean.IBean;

import java.util.HashMap;
import java.util.Map;

public class StorageSign implements IBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        setEndUri(Uri.parse(url).getScheme() + "://" + Uri.parse(url).getHost());
    }

    private String cloudKey;

    public String getCloudKey() {
        return cloudKey;
    }

    public void setCloudKey(String cloudKey) {
        this.cloudKey = cloudKey;
    }

    /**
     * Scheme and host of the url.
     */
    private String endUri;

    public String getEndUri() {
        return endUri;
    }

    private void setEndUri(String endUri) {
        this.endUri = endUri;
    }

    private Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }
}
