package com.cynolin.uao.model;

/**
 * A local row that stamps its audit fields itself: when it is created, and when it is changed.
 */
public interface IChangeSetter {
    void forCreated();

    void forModified();
}
