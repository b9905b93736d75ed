/*
 * Value holder for an LTE error code with its APN name and a validity flag; the constructor sets
 * all three, and they are exposed only through getters.
 */
package com.android.sprint.hiddenmenuapp;

public class LteError {
    private int error;
    private String apnName;
    private boolean apnValid;

    public LteError(int error, String apnName, boolean apnValid) {
        super();
        this.error = error;
        this.apnName = apnName;
        this.apnValid = apnValid;
    }

    /**
     * @return the error
     */
    public int getError() {
        return error;
    }

    /**
     * @return the apnName
     */
    public String getApnName() {
        return apnName;
    }

    /**
     * @return the apnValid
     */
    public boolean isApnValid() {
        return apnValid;
    }
}
