package com.cynolin.uao.firebs;

/**
 * The push service a device's notification id belongs to.
 */
public enum Messaging {
    FCM,
    APNS
}
