package com.cynolin.uao.model;

/**
 * What a bank account linked to the application is used for.
 */
public enum BankAccountPurpose {
    Trading,
    Payout
}
