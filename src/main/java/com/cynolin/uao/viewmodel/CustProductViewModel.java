package com.cynolin.uao.viewmodel;

/**
 * The product choice of the application. The products offered are those of the brokerage step
 * (api/AccountApplication/Products, through fetchProducts).
 */
public class CustProductViewModel extends BrokerageViewModel {
}
