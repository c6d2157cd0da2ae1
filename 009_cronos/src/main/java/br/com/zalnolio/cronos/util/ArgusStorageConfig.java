package br.com.zalnolio.cronos.util;

/**
 * Object storage settings ("configStorage"): S3 endpoint and region, access key and secret, the
 * bucket, the public address of the bucket (completeEndpoint) and an optional folder (mainPath)
 * that every stored path starts with.
 */
public class ArgusStorageConfig {

    /**
     * key and secret are the S3 access credentials, held as plain strings.
     */
    private String key;
    private String secret;
    private String endpoint;
    private String region;
    private String bucketName;
    /**
     * The public address of the bucket, as opposed to endpoint, which is the S3 endpoint.
     */
    private String completeEndpoint;
    /**
     * Optional. When set, every stored path starts with it.
     */
    private String mainPath;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCompleteEndpoint() {
        return completeEndpoint;
    }

    public void setCompleteEndpoint(String completeEndpoint) {
        this.completeEndpoint = completeEndpoint;
    }

    public String getMainPath() {
        return mainPath;
    }

    public void setMainPath(String mainPath) {
        this.mainPath = mainPath;
    }
}
