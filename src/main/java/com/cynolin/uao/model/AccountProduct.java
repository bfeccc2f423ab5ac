/*
 * An ORMLite table of account products, with a static lookup that returns the active ones from the
 * local database.
 */
package com.cynolin.uao.model;

import android.util.Log;

import com.cynolin.uao.DIY;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class AccountProduct extends Product {

    public AccountProduct() {
    }

    /**
     * Selects the rows whose IsActive column is true. Any exception is logged and the empty list
     * created first is returned, so to callers a failure looks the same as having no active
     * products.
     */
    public static List<AccountProduct> getProducts() {
        List<AccountProduct> productList = new ArrayList<>();
        try {
            Dao<AccountProduct, Integer> dao = DIY.getInstance().getDatabaseRepository().getDao(AccountProduct.class);
            QueryBuilder<AccountProduct, Integer> queryBuilder = dao.queryBuilder();
            Where<AccountProduct, Integer> where = queryBuilder.where();
            where.eq("IsActive", Boolean.TRUE);
            productList = queryBuilder.query();
        } catch (Exception e) {
            Log.e("", e.toString());
        }

        return productList;
    }


}
