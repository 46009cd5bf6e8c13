/*
 * Holds an error message and an error code as strings; both start null and change only through
 * their setters, with no validation.
 */
package com.ElneZa.MemberSuite.bean;

public class ErrorInfo {
    private String ERROR_MESSAGE;
    private String ERROR_CODE;

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public void setERROR_MESSAGE(String ERROR_MESSAGE) {
        this.ERROR_MESSAGE = ERROR_MESSAGE;
    }

    public String getERROR_CODE() {
        return ERROR_CODE;
    }

    public void setERROR_CODE(String ERROR_CODE) {
        this.ERROR_CODE = ERROR_CODE;
    }
}
