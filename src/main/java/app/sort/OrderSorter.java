/*
 * Sorts order rows and scrip-detail rows in place by a column chosen through an Android view id.
 * Direction 0 keeps the natural compareTo order and any other value reverses it. sortByColumn only
 * reorders the caller's list, while toKeyedMap also builds a LinkedHashMap whose iteration order
 * follows the sorted list. Both methods catch exceptions thrown while sorting and pass them to
 * ExceptionLogger instead of rethrowing.
 */
package app.sort;

import app.model.OrderDetail2;
import app.model.ScripDetails;

import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderSorter {

    /**
     * Sorts orderList in place with Collections.sort, which is stable, so rows that compare equal
     * keep their earlier relative order. A sortBy that matches no branch makes every comparison
     * return 0 and leaves the order unchanged. An exception from the comparator, such as one from
     * a null scrip3, is logged and the method returns normally.
     */
    public static void sortByColumn(ArrayList<OrderDetail2> orderList,final int sortBy, final int sortDirection) {
        try{
            Collections.sort(orderList, new Comparator<OrderDetail2>() {
                @Override
                public int compare(OrderDetail2 orderDetail1, OrderDetail2 orderDetail2) {
                    if(sortBy == R.id.txtScriptName) {
                        if(sortDirection == 0) {
                            // Direction 0 compares first against second; the else branch swaps the
                            // operands, which reverses the order without a separate reverse pass.
                            return orderDetail1.scrip3.getScripCode().compareTo(orderDetail2.scrip3.getScripCode());
                        } else {
                            return orderDetail2.scrip3.getScripCode().compareTo(orderDetail1.scrip3.getScripCode());
                        }
                    } else if(sortBy == R.id.textViewStatus) {
                        if(sortDirection == 0) {
                            return orderDetail1.status.compareTo(orderDetail2.status);
                        } else {
                            return orderDetail2.status.compareTo(orderDetail1.status);
                        }
                    } else if(sortBy == R.id.textViewHeadBuySell) {
                        if(sortDirection == 0) {
                            return orderDetail1.transactionType.compareTo(orderDetail2.transactionType);
                        } else {
                            return orderDetail2.transactionType.compareTo(orderDetail1.transactionType);
                        }
                    } else if(sortBy == R.id.textViewHeadQty) {
                        if(sortDirection == 0) {
                            // For descending quantities 5 and 3, compare(5, 3) takes the else
                            // branch and returns Long(3).compareTo(5), a negative number, so the
                            // row with 5 is placed first.
                            return Long.valueOf(orderDetail1.quantity2).compareTo(orderDetail2.quantity2);
                        } else {
                            return Long.valueOf(orderDetail2.quantity2).compareTo(orderDetail1.quantity2);
                        }
                    } else if(sortBy == 10) {
                        if(sortDirection == 0) {
                            // Float.compareTo puts NaN after every other value and -0.0 before
                            // 0.0, so the ordering stays consistent even for those values.
                            return Float.valueOf(orderDetail1.price2).compareTo(orderDetail2.price2);
                        } else {
                            return Float.valueOf(orderDetail2.price2).compareTo(orderDetail1.price2);
                        }
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }

    /**
     * Sorts list in place by the chosen column, then copies it into a LinkedHashMap so iteration
     * follows the sorted order. A null list throws at the sort and, like any other exception, is
     * logged, after which a new empty map is returned rather than a partly filled one.
     */
    public static LinkedHashMap<String, ScripDetails> toKeyedMap(List<ScripDetails> list, final int sortBy, final int sortDirection) {
        try{
            LinkedHashMap<String, ScripDetails> linkedHashMap = new LinkedHashMap<>();
            Collections.sort(list, new Comparator<ScripDetails>() {
                @Override
                public int compare(ScripDetails scripDetails1, ScripDetails scripDetails2) {
                    if(sortBy == R.id.txtExchProdType) {
                        if(sortDirection == 0) {
                            // Boxing each value and using compareTo avoids the overflow that
                            // subtracting two large values could cause.
                            return Integer.valueOf(scripDetails1.scrip.getQuantity()).compareTo(scripDetails2.scrip.getQuantity());
                        } else {
                            return Integer.valueOf(scripDetails2.scrip.getQuantity()).compareTo(scripDetails1.scrip.getQuantity());
                        }
                    } else if(sortBy == R.id.txtNetQty) {
                        if(sortDirection == 0) {
                            return Long.valueOf(scripDetails1.buyTime).compareTo(scripDetails2.buyTime);
                        } else {
                            return Long.valueOf(scripDetails2.buyTime).compareTo(scripDetails1.buyTime);
                        }
                    } else if(sortBy == R.id.txtTodayMtm) {
                        if(sortDirection == 0) {
                            return Float.valueOf(scripDetails1.openQty).compareTo(scripDetails2.openQty);
                        } else {
                            return Float.valueOf(scripDetails2.openQty).compareTo(scripDetails1.openQty);
                        }
                    } else if(sortBy == R.id.textSettledMtm) {
                        if(sortDirection == 0) {
                            return Float.valueOf(scripDetails1.netValue).compareTo(scripDetails2.netValue);
                        } else {
                            return Float.valueOf(scripDetails2.netValue).compareTo(scripDetails1.netValue);
                        }
                    } else if(sortBy == R.id.txtTodayBpl) {
                        if(sortDirection == 0) {
                            return Float.valueOf(scripDetails1.buyValue).compareTo(scripDetails2.buyValue);
                        } else {
                            return Float.valueOf(scripDetails2.buyValue).compareTo(scripDetails1.buyValue);
                        }
                    } else if(sortBy == R.id.txtNetRate) {
                        if(sortDirection == 0) {
                            return Float.valueOf(scripDetails1.high).compareTo(scripDetails2.high);
                        } else {
                            return Float.valueOf(scripDetails2.high).compareTo(scripDetails1.high);
                        }
                    }
                    // Unknown sortBy values leave the list in its incoming order, since the sort
                    // is stable.
                    return 0;
                }
            });

            // The key is the scrip token and the exchange joined by "|". A repeated key replaces the stored
            // value but keeps the position of its first insertion.
            for(int i=0 ; i<list.size();i++ )
                linkedHashMap.put(list.get(i).tradeType+"|"+list.get(i).code,list.get(i));

            return linkedHashMap;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return new LinkedHashMap<>();
    }

}
