/*
 * Serializable Jackson bean of an id and three strings; unknown JSON properties are skipped, and
 * the default constructor is used for reading.
 */
package com.melbelio.dto.login;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonMobile implements Serializable {
    /**
     * A primitive, so it is 0 when the JSON has no id.
     */
    private long id;
    private String userName;
    private String encryptedPwd;
    private String firstName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEncryptedPwd() {
        return encryptedPwd;
    }

    public void setEncryptedPwd(String encryptedPwd) {
        this.encryptedPwd = encryptedPwd;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
