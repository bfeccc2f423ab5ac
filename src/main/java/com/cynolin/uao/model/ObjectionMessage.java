package com.cynolin.uao.model;

import java.util.Objects;

/**
 * One objection raised on a stage, as the stepper lists it, and whether it was resolved. Two
 * messages with the same text are the same objection.
 */
public class ObjectionMessage {
    private String message;
    private boolean complete;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectionMessage && Objects.equals(message, ((ObjectionMessage) o).message);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message);
    }
}
