/*
 * Holds the parsed config reply: the workspace's surveys and the installing flag.
 */
package com.talsano.surveys.infrastructure.network;

import com.talsano.surveys.entities.survey.Survey;

import java.util.List;

/**
 * The workspace's surveys; installing is true until the installed event has been received.
 */
public class ConfigResponse {
    public List<Survey> surveys;
    public boolean installing;
}
