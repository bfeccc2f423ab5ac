package com.cynolin.uao.model;

/**
 * How the customer signs the application form: electronically, or on paper.
 */
public enum SignatureType {
    ESign,
    Physical
}
