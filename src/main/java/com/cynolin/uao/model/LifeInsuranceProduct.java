/*
 * Loads the active life insurance products from the local database through ORMLite.
 */
package com.cynolin.uao.model;

import android.util.Log;

import com.cynolin.uao.DIY;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class LifeInsuranceProduct extends Product{

    /**
     * Builds a query on the DAO from DIY's database repository that keeps rows whose IsActive
     * column equals true; any exception is logged and an empty list is returned instead.
     */
    public static List<LifeInsuranceProduct> getProducts(){
        List<LifeInsuranceProduct> lifeInsuranceProducts = new ArrayList<>();
        try {
            QueryBuilder qb = DIY.getInstance().getDatabaseRepository().getDao(LifeInsuranceProduct.class).queryBuilder();
            Where where = qb.where();
            where.eq("IsActive",true);
            lifeInsuranceProducts = qb.query();
        }catch (Exception e){
            Log.e("",e.toString());
        }
        return lifeInsuranceProducts;
    }
}
