package com.cynolin.uao.model;

/**
 * An employer found by the company search.
 */
public class Company {
    private String company_name;

    public String getCompany_name() {
        return company_name;
    }
}
