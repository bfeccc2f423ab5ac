/*
 * Extends IScrip with a derivative's premium, expiry time and option type.
 */
package com.zenmera.genericmodule.CommonModels;

public interface IDerScrip extends IScrip {
    float getPremium();
    long getExpiryTime();
    OptionType getOptionType();
}
