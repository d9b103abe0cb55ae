package com.brirera.camo.uploadand;

/**
 * Names an upload in the Qiniu bucket and gives its public address. The bucket's domain is the
 * constant below unless the system property qiniu.domain is set.
 */
public class QiniuUploadUitls {
    /**
     * Scheme and host the bucket is served from, without a trailing slash.
     */
    public static final String DOMAIN = "http://YOUR_QINIU_DOMAIN";

    /**
     * The selected model id, the current time in milliseconds, then ".mp4".
     */
    public static String getFileName(String selectedModelId) {
        // There is no separator between the id and the time. Id "m7" at time 1234 gives
        // "m71234.mp4".
        return selectedModelId + System.currentTimeMillis() + ".mp4";
    }

    public static String getUrl(String key) {
        // The key is appended as given, with no URL escaping.
        return System.getProperty("qiniu.domain", DOMAIN) + "/" + key;
    }
}
