package com.cynolin.uao.model;

/**
 * Whether a loan is given by one lender or by a syndicate of lenders.
 */
public enum FinancingTypeEnum {
    Single,
    Syndicate
}
