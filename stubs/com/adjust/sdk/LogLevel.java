/* Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry serves. */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
