/*
 * Pairs the set of seen survey ids with a map of their last-seen dates; both collections are kept
 * as passed, not copied.
 */
package com.talsano.surveys.entities.models;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * The ids of the surveys seen so far, with the date each survey was last seen.
 */
public class SeenObservationTuple {
    private final Set<String> seenIds;
    private final Map<String, Date> observations;

    public SeenObservationTuple(Set<String> seenIds, Map<String, Date> observations) {
        this.seenIds = seenIds;
        this.observations = observations;
    }
}
