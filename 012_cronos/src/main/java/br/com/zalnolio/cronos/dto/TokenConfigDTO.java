package br.com.zalnolio.cronos.dto;

/**
 * Settings of the session token: the HS256 signing key (used as UTF-8 bytes).
 */
public class TokenConfigDTO {

    /**
     * Changing this key makes every token already signed with the old key fail verification.
     */
    private String signingKey;

    public String getSigningKey() {
        return signingKey;
    }

    public void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }
}
