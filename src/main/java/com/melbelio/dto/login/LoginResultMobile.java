/*
 * Result of a login or account attempt returned to a client: a numeric status code, optionally the
 * person, and an active-program flag.
 */
package com.melbelio.dto.login;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResultMobile {
    /**
     * Codes stored in status; only EMAILUSERNAME_IN_USE has a factory here, and callers pass the
     * others to the constructors.
     */
    public static final int OK = 1;
    public static final int WRONG_PWD = 2;
    public static final int WRONG_USERNAME = 3;
    public static final int EMAILUSERNAME_IN_USE=4;

    private PersonMobile personMobile;
    private int status;
    private boolean activeProgram;

    /**
     * Lets Jackson create the object; status then stays 0, which matches none of the codes above.
     */
    public LoginResultMobile(){}


    public LoginResultMobile(int status){
        this.status = status;
    }

    public PersonMobile getPersonMobile() {
        return personMobile;
    }

    public int getStatus() {
        return status;
    }

    public LoginResultMobile(PersonMobile personMobile, int status){
        this.personMobile = personMobile;
        this.status = status;
    }

    public static LoginResultMobile EmailOrUserNameInUse() {
        return new LoginResultMobile(EMAILUSERNAME_IN_USE);
    }

    public boolean isActiveProgram() {
        return activeProgram;
    }

    public void setActiveProgram(boolean activeProgram) {
        this.activeProgram = activeProgram;
    }
}
