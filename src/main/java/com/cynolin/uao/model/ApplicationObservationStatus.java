package com.cynolin.uao.model;

/**
 * State of an objection raised on an application, as the server names it.
 */
public enum ApplicationObservationStatus {
    Draft,
    Submitted,
    Resolved
}
