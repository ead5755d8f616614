/*
 * Carries who answered: numeric id, uuid and a map of changed traits.
 */
package com.talsano.surveys.infrastructure.network;

import java.util.Map;

/**
 * Who answered: the visitor's ids and the traits changed since they were last sent.
 */
public class VisitorData {
    public Long visitorId;
    public String visitorUuid;
    public Map<String, String> userAttributes;
}
