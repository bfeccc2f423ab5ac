/*
 * Gson target for the company search reply; companies stays null when the reply lacks that key.
 */
package com.cynolin.uao.model;

import java.util.List;

/**
 * The company search's answer.
 */
public class CompanyModel {
    private List<Company> companies;

    public List<Company> getCompanies() {
        return companies;
    }
}
