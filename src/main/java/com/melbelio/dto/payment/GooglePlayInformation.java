/*
 * A Jackson bean for a public key and a list of SKU strings; JSON properties without a matching
 * field are skipped instead of rejected.
 */
package com.melbelio.dto.payment;

import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePlayInformation {
    private String publicKey;
    /**
     * Empty, not null, until set.
     */
    private List<String> skus = new ArrayList<String>();

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public List<String> getSkus() {
        return skus;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }
}
