/*
 * Groups a list of portfolio schemes under one scheme name; setSchemes stores the given list
 * reference itself, so later changes to that list show through getSchemes.
 */
package com.zenmera.instamflibrary.NEO.Model;

import java.util.ArrayList;

public class PortfolioWrapper {
    String schemeName;
    ArrayList<MFNeoPortfoliomodel.PortfolioScheme> schemes;

    public String getSchemeName() {
        return schemeName;
    }

    public ArrayList<MFNeoPortfoliomodel.PortfolioScheme> getSchemes() {
        return schemes;
    }

    public void setSchemeName(final String schemeName) {
        this.schemeName = schemeName;
    }

    public void setSchemes(final ArrayList<MFNeoPortfoliomodel.PortfolioScheme> schemes) {
        this.schemes = schemes;
    }
}
