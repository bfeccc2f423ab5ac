package com.cynolin.uao.model;

/**
 * Whether a party is a person or an organisation.
 */
public enum PartyType {
    Person,
    Organization
}
