/*
 * Builds three service base URLs by appending AppConfig's primary, secondary and tertiary paths to
 * one shared prefix, computed once when the interface initialises.
 */
package app.util;

import app.codec.AppConfig;

public interface ServiceUrls {

    String primaryServiceUrl = "https://dftmobile.example/skmobtiger/service/"+ AppConfig.getInstance().getPrimaryServicePath();
    String secondaryServiceUrl = "https://dftmobile.example/skmobtiger/service/"+ AppConfig.getInstance().getSecondaryServicePath();
    String tertiaryServiceUrl = "https://dftmobile.example/skmobtiger/service/"+ AppConfig.getInstance().getTertiaryServicePath();
}
