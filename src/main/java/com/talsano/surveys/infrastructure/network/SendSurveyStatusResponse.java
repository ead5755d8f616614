/*
 * Holds the parsed visitor lookup, with the uuid nested one level down.
 */
package com.talsano.surveys.infrastructure.network;

/**
 * Answer to a visitor lookup: {"visitorResponse":{"uuid":"..."}}.
 */
public class SendSurveyStatusResponse {
    public VisitorResponse visitorResponse;

    public static class VisitorResponse {
        public String uuid;
    }
}
