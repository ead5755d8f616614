/*
 * Holds a visit's language code behind a getter and a setter.
 */
package com.talsano.surveys.infrastructure.network;

public class VisitData {
    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
