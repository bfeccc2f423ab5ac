package com.cynolin.uao;

/**
 * The server environment the module talks to; DIYConfig picks each endpoint by it.
 */
public enum DIYBuildType {
    PROD,
    PRE_UAT,
    UAT,
    DEV
}
