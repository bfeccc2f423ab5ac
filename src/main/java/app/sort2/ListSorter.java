/*
 * Sorts lists of fund-related models in place by a numeric column code and a direction flag,
 * through one shared ListSorter obtained from getInstance. Each method wraps Collections.sort with
 * an anonymous Comparator that switches on the code and reads its key from getters, often turning
 * numeric text into Float or Double on every comparison. When the order flag is not 0, direction
 * is mostly reversed by swapping the operands. Codes a method does not handle either return 0,
 * which keeps the incoming order because Collections.sort is stable, or fall back to a fixed key.
 * Five of the sort methods catch the exceptions raised during a sort and pass them to
 * ExceptionLogger instead of rethrowing, and sortSearchResultsByField hands code 101 to
 * sortSearchResults.
 */
package app.sort2;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelPerformanceModel;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.util.ExceptionLogger;

import app.codec.AppConfig;

import app.melrera.model.NfoItem;

import jm.FundItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListSorter {
    /**
     * Stays null until the first getInstance call and then holds the shared object; the class
     * keeps no other state, so every caller sorts through the same stateless instance.
     */
    static ListSorter instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static ListSorter getInstance() {
        if (instance == null) {
            instance = new ListSorter();
        }
        return instance;
    }

    // Return of the last non-benchmark performance row: 1 and 3 pick their periods, anything else the five-year one.
    private Float getPeriodReturn(CategoryViewFolioModel folio, int period) {
        // Starts at 0, so a folio with no qualifying performance row compares as a 0 return.
        float ret = 0.0f;
        // The list is walked in full on every call, and sortCategoryFolios calls this twice per
        // comparison, so each comparison rescans both folios' rows.
        for (int i = 0; i < folio.getPerformances().size(); i++) {
            FenroVelPerformanceModel model = folio.getPerformances().get(i);
            // The name check ignores case, so rows named "BENCHMARK" or "benchmark" are skipped
            // too, and rows whose type is not 2 are ignored whatever their name. Example: rows
            // [type 2 "Fund A" with one-year "12.5", type 2 "Benchmark" with "10.0"] give 12.5 for
            // period 1.
            if (model.getType() == 2 && !model.getSchemeName().equalsIgnoreCase("Benchmark")) {
                if (period == 1) {
                    // Text that is not a number makes Float.parseFloat throw
                    // NumberFormatException, which leaves the comparator and is logged by the
                    // catch in sortCategoryFolios.
                    ret = Float.parseFloat(model.getOneYearReturn());
                } else if (period == 3) {
                    ret = Float.parseFloat(model.getThreeYearReturn());
                } else {
                    // Any period other than 1 or 3 lands here, so 5, and equally 0 or 10, reads
                    // the five-year field.
                    ret = Float.parseFloat(model.getFiveYearReturn());
                }
            }
        }
        return ret;
    }

    /**
     * Sorts the given list in place and returns that same list. sortField 0 orders ascending by
     * rating, breaking ties by yield value, then trailing return, then the long return. 1 applies
     * the same chain descending, and any other value makes every pair compare equal, so the
     * incoming order stays. Nothing is caught here, so a failing getter or conversion reaches the
     * caller.
     */
    public ArrayList<SearchResultsModel> sortSearchResults(ArrayList<SearchResultsModel> searchResults, final int sortField) {
        Collections.sort(searchResults, new Comparator<SearchResultsModel>() {
            @Override
            public int compare(SearchResultsModel lhs, SearchResultsModel rhs) {
                int sortField2 = sortField;
                if (sortField2 == 0) {
                    // Example with sortField 0: ratings 4 and 4 tie, so yields 7.1 and 6.5 decide
                    // and the 6.5 item sorts first.
                    int ldRet = Short.valueOf(lhs.getRating()).compareTo(Short.valueOf(rhs.getRating()));
                    if (ldRet == 0) {
                        int ldRet2 = Float.valueOf(lhs.getYieldValue()).compareTo(Float.valueOf(rhs.getYieldValue()));
                        if (ldRet2 == 0) {
                            int ldRet3 = Float.valueOf(lhs.getTrailingReturn()).compareTo(Float.valueOf(rhs.getTrailingReturn()));
                            if (ldRet3 == 0) {
                                return Float.valueOf(lhs.getReturnLong()).compareTo(Float.valueOf(rhs.getReturnLong()));
                            }
                            return ldRet3;
                        }
                        return ldRet2;
                    }
                    return ldRet;
                }
                if (sortField2 == 1) {
                    // Descending order comes from swapping rhs and lhs in every comparison rather
                    // than negating a result, so the whole tie-break chain reverses together.
                    int ldRet4 = Short.valueOf(rhs.getRating()).compareTo(Short.valueOf(lhs.getRating()));
                    if (ldRet4 == 0) {
                        int ldRet5 = Float.valueOf(rhs.getYieldValue()).compareTo(Float.valueOf(lhs.getYieldValue()));
                        if (ldRet5 == 0) {
                            int ldRet6 = Float.valueOf(rhs.getTrailingReturn()).compareTo(Float.valueOf(lhs.getTrailingReturn()));
                            if (ldRet6 == 0) {
                                return Float.valueOf(rhs.getReturnLong()).compareTo(Float.valueOf(lhs.getReturnLong()));
                            }
                            return ldRet6;
                        }
                        return ldRet5;
                    }
                    return ldRet4;
                }
                return 0;
            }
        });
        return searchResults;
    }

    /**
     * Sorts orders in place and returns the same list, using the chain order type, then amount,
     * then units, then current value. sortField 0 is ascending, 1 is descending with the operands
     * swapped, and any other value compares all pairs equal so the incoming order stays.
     * Exceptions from the getters or conversions are not caught here.
     */
    public ArrayList<MFBasketOrderModel> sortBasketOrders(ArrayList<MFBasketOrderModel> orders, final int sortField) {
        Collections.sort(orders, new Comparator<MFBasketOrderModel>() {
            @Override
            public int compare(MFBasketOrderModel lhs, MFBasketOrderModel rhs) {
                int sortField2 = sortField;
                if (sortField2 == 0) {
                    // Example with sortField 0: two orders of the same type with amounts 500 and
                    // 1000 are decided by amount, so the 500 order comes first; units are read
                    // only when the amounts are also equal.
                    int ldRet = Short.valueOf(lhs.getOrderType()).compareTo(Short.valueOf(rhs.getOrderType()));
                    if (ldRet == 0) {
                        int ldRet2 = Float.valueOf(lhs.getAmount()).compareTo(Float.valueOf(rhs.getAmount()));
                        if (ldRet2 == 0) {
                            int ldRet3 = Float.valueOf(lhs.getUnits()).compareTo(Float.valueOf(rhs.getUnits()));
                            if (ldRet3 == 0) {
                                return Float.valueOf(lhs.getCurrentValue()).compareTo(Float.valueOf(rhs.getCurrentValue()));
                            }
                            return ldRet3;
                        }
                        return ldRet2;
                    }
                    return ldRet;
                }
                if (sortField2 == 1) {
                    int ldRet4 = Short.valueOf(rhs.getOrderType()).compareTo(Short.valueOf(lhs.getOrderType()));
                    if (ldRet4 == 0) {
                        int ldRet5 = Float.valueOf(rhs.getAmount()).compareTo(Float.valueOf(lhs.getAmount()));
                        if (ldRet5 == 0) {
                            int ldRet6 = Float.valueOf(rhs.getUnits()).compareTo(Float.valueOf(lhs.getUnits()));
                            if (ldRet6 == 0) {
                                return Float.valueOf(rhs.getCurrentValue()).compareTo(Float.valueOf(lhs.getCurrentValue()));
                            }
                            return ldRet6;
                        }
                        return ldRet5;
                    }
                    return ldRet4;
                }
                return 0;
            }
        });
        return orders;
    }

    // sortOrder 0 sorts ascending, any other value descending.
    public void sortCategoryFolios(List items, final int sortField, final int sortOrder) {
        try {
            // The raw List is sorted with a CategoryViewFolioModel comparator, so every element
            // must be of that type. Numeric keys are parsed from text on each comparison rather
            // than once per item.
            Collections.sort(items, new Comparator<CategoryViewFolioModel>() {
                @Override
                public int compare(CategoryViewFolioModel model1, CategoryViewFolioModel model2) {
                    int field = sortField;
                    // Code 100 compares invested amount as lower-cased text, not as a number, so
                    // "900" sorts after "1000" in ascending order because '9' is greater than '1'.
                    // Locale.US keeps the lower-casing independent of the device locale.
                    if (field == 100) {
                        if (sortOrder == 0) {
                            return model1.getInvestedAmount().toLowerCase(Locale.US).compareTo(model2.getInvestedAmount().toLowerCase(Locale.US));
                        }
                        return model2.getInvestedAmount().toLowerCase(Locale.US).compareTo(model1.getInvestedAmount().toLowerCase(Locale.US));
                    }
                    // 928 and 929 are tested before the switch: 928 skips to the extra4 comparison
                    // at the end, and 929 to the last-updated comparison just after the switch.
                    if (field != 928) {
                        if (field != 929) {
                            switch (field) {
                                // Codes 902 to 909 each turn one text field into a double with
                                // Double.parseDouble on every comparison; sortOrder 0 puts the
                                // smaller value first.
                                case 902:
                                    if (sortOrder == 0) {
                                        // Double.compare gives a total order that places NaN after
                                        // every other value and -0.0 before 0.0, so text that
                                        // parses to NaN sorts last when ascending.
                                        return Double.compare(Double.parseDouble(model1.getProfitLoss()), Double.parseDouble(model2.getProfitLoss()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getProfitLoss()), Double.parseDouble(model1.getProfitLoss()));
                                case 903:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getOneYearReturn()), Double.parseDouble(model2.getOneYearReturn()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getOneYearReturn()), Double.parseDouble(model1.getOneYearReturn()));
                                case 904:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getAbsoluteReturn()), Double.parseDouble(model2.getAbsoluteReturn()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getAbsoluteReturn()), Double.parseDouble(model1.getAbsoluteReturn()));
                                case 905:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getReturnPercentage()), Double.parseDouble(model2.getReturnPercentage()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getReturnPercentage()), Double.parseDouble(model1.getReturnPercentage()));
                                case 906:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getFiveYearReturn()), Double.parseDouble(model2.getFiveYearReturn()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getFiveYearReturn()), Double.parseDouble(model1.getFiveYearReturn()));
                                case 907:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getMarketValue()), Double.parseDouble(model2.getMarketValue()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getMarketValue()), Double.parseDouble(model1.getMarketValue()));
                                case 908:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getUnrealizedGain()), Double.parseDouble(model2.getUnrealizedGain()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getUnrealizedGain()), Double.parseDouble(model1.getUnrealizedGain()));
                                case 909:
                                    if (sortOrder == 0) {
                                        return Double.compare(Double.parseDouble(model1.getChangePercent()), Double.parseDouble(model2.getChangePercent()));
                                    }
                                    return Double.compare(Double.parseDouble(model2.getChangePercent()), Double.parseDouble(model1.getChangePercent()));
                                case 910:
                                    if (sortOrder == 0) {
                                        // Codes 910 and 911 compare the getter results with their
                                        // own compareTo, with no parsing or case folding.
                                        return model1.getCurrentValue().compareTo(model2.getCurrentValue());
                                    }
                                    return model2.getCurrentValue().compareTo(model1.getCurrentValue());
                                case 911:
                                    if (sortOrder == 0) {
                                        return model1.getFolioType().compareTo(model2.getFolioType());
                                    }
                                    return model2.getFolioType().compareTo(model1.getFolioType());
                                case 912:
                                    if (sortOrder == 0) {
                                        // Codes 912, 913 and 914 pass periods 1, 3 and 5 to
                                        // getPeriodReturn, so each comparison recomputes both
                                        // folios' returns from their performance rows.
                                        return Float.compare(ListSorter.this.getPeriodReturn(model1, 1).floatValue(), ListSorter.this.getPeriodReturn(model2, 1).floatValue());
                                    }
                                    return Float.compare(ListSorter.this.getPeriodReturn(model2, 1).floatValue(), ListSorter.this.getPeriodReturn(model1, 1).floatValue());
                                case 913:
                                    if (sortOrder == 0) {
                                        return Float.compare(ListSorter.this.getPeriodReturn(model1, 3).floatValue(), ListSorter.this.getPeriodReturn(model2, 3).floatValue());
                                    }
                                    return Float.compare(ListSorter.this.getPeriodReturn(model2, 3).floatValue(), ListSorter.this.getPeriodReturn(model1, 3).floatValue());
                                case 914:
                                    if (sortOrder == 0) {
                                        return Float.compare(ListSorter.this.getPeriodReturn(model1, 5).floatValue(), ListSorter.this.getPeriodReturn(model2, 5).floatValue());
                                    }
                                    return Float.compare(ListSorter.this.getPeriodReturn(model2, 5).floatValue(), ListSorter.this.getPeriodReturn(model1, 5).floatValue());
                                default:
                                    // Unknown codes sort by invested amount through its own
                                    // compareTo, ascending whatever sortOrder is, and without the
                                    // lower-casing used for code 100.
                                    return model1.getInvestedAmount().compareTo(model2.getInvestedAmount());
                            }
                        }
                        if (sortOrder == 0) {
                            // Code 929 orders by the last-updated value boxed as Long; sortOrder 0
                            // puts the smaller value first.
                            return Long.valueOf(model1.getLastUpdated()).compareTo(Long.valueOf(model2.getLastUpdated()));
                        }
                        return Long.valueOf(model2.getLastUpdated()).compareTo(Long.valueOf(model1.getLastUpdated()));
                    }
                    if (sortOrder == 0) {
                        // Code 928 parses extra4 as a double on each comparison; text that is not
                        // a number throws NumberFormatException, which is caught below.
                        return Double.compare(Double.parseDouble(model1.getExtra4()), Double.parseDouble(model2.getExtra4()));
                    }
                    return Double.compare(Double.parseDouble(model2.getExtra4()), Double.parseDouble(model1.getExtra4()));
                }
            });
        } catch (IllegalStateException|NumberFormatException|ArithmeticException|IndexOutOfBoundsException e) {
            // Exceptions of the four listed types are logged and swallowed, so the caller gets no
            // signal that the sort stopped; other exception types are not caught here.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sorts fund items in place. sortOrder 0 is ascending and any other value descending, except
     * for codes the switch does not know, which sort newest date first.
     */
    public void sortFundItems(List items, final int sortField, final int sortOrder) {
        try {
            Collections.sort(items, new Comparator<FundItem>() {
                @Override
                public int compare(FundItem lhs, FundItem rhs) {
                    int field = sortField;
                    if (field == 100) {
                        // Field 100 is the Date column of the transaction list.
                        if (sortOrder == 0) {
                            // Dates are compared as long values, and code 918 below produces the
                            // same ordering as this code 100.
                            return Long.compare(lhs.getTransactionDate(), rhs.getTransactionDate());
                        }
                        return Long.compare(rhs.getTransactionDate(), lhs.getTransactionDate());
                    }
                    // 927 is tested before the switch and, when it matches, skips to the mode
                    // comparison at the end.
                    if (field != 927) {
                        switch (field) {
                            case 916:
                                if (sortOrder == 0) {
                                    // NAV, amount and units (916, 919, 920) are parsed from text
                                    // on every comparison; text that is not a number throws
                                    // NumberFormatException, which the catch below logs.
                                    return Double.compare(Double.parseDouble(lhs.getNav()), Double.parseDouble(rhs.getNav()));
                                }
                                return Double.compare(Double.parseDouble(rhs.getNav()), Double.parseDouble(lhs.getNav()));
                            case 917:
                                if (sortOrder == 0) {
                                    // Code 917 compares description text case-sensitively, so in
                                    // ascending order "Zeta" comes before "alpha" because
                                    // upper-case letters have lower char values.
                                    return lhs.getTransactionDescription().compareTo(rhs.getTransactionDescription());
                                }
                                return rhs.getTransactionDescription().compareTo(lhs.getTransactionDescription());
                            case 918:
                                if (sortOrder == 0) {
                                    return Long.compare(lhs.getTransactionDate(), rhs.getTransactionDate());
                                }
                                return Long.compare(rhs.getTransactionDate(), lhs.getTransactionDate());
                            case 919:
                                if (sortOrder == 0) {
                                    return Double.compare(Double.parseDouble(lhs.getAmount()), Double.parseDouble(rhs.getAmount()));
                                }
                                return Double.compare(Double.parseDouble(rhs.getAmount()), Double.parseDouble(lhs.getAmount()));
                            case 920:
                                if (sortOrder == 0) {
                                    return Double.compare(Double.parseDouble(lhs.getUnits()), Double.parseDouble(rhs.getUnits()));
                                }
                                return Double.compare(Double.parseDouble(rhs.getUnits()), Double.parseDouble(lhs.getUnits()));
                            default:
                                // Any field code not handled above sorts by date descending,
                                // whatever sortOrder is.
                                return Long.compare(rhs.getTransactionDate(), lhs.getTransactionDate());
                        }
                    }
                    // Field 927 is the Mode column.
                    if (sortOrder == 0) {
                        // Mode is compared with its own compareTo, with no case folding.
                        return lhs.getMode().compareTo(rhs.getMode());
                    }
                    return rhs.getMode().compareTo(lhs.getMode());
                }
            });
        } catch (NumberFormatException | ArithmeticException | IllegalStateException | NullPointerException e) {
            // The first catch logs the listed types and the second logs any other Exception the
            // same way, so no exception from this sort reaches the caller.
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sorts NfoItem elements in place: 100 by scheme name ignoring case, 301 by category, 302 by
     * scheme type, 303 by open date and 304 by close date. sortOrder 0 is ascending and anything
     * else descending; any other code compares all pairs equal, so the incoming order is kept.
     */
    public void sortDatedItems(ArrayList items, final int sortField, final int sortOrder) {
        try {
            Collections.sort(items, new Comparator<NfoItem>() {
                @Override
                public int compare(NfoItem lhs, NfoItem rhs) {
                    int field = sortField;
                    if (field == 100) {
                        if (sortOrder == 0) {
                            // Both names are lower-cased with Locale.US on every comparison, so
                            // "alpha" and "Alpha" compare equal and keep their incoming relative
                            // order.
                            return lhs.getSchemeName().toLowerCase(Locale.US).compareTo(rhs.getSchemeName().toLowerCase(Locale.US));
                        }
                        return rhs.getSchemeName().toLowerCase(Locale.US).compareTo(lhs.getSchemeName().toLowerCase(Locale.US));
                    }
                    if (field == 301) {
                        if (sortOrder == 0) {
                            // Category and scheme type (301, 302) compare with their own
                            // compareTo, without the case folding used for names.
                            return lhs.getCategory().compareTo(rhs.getCategory());
                        }
                        return rhs.getCategory().compareTo(lhs.getCategory());
                    }
                    if (field == 302) {
                        if (sortOrder == 0) {
                            return lhs.getSchemeType().compareTo(rhs.getSchemeType());
                        }
                        return rhs.getSchemeType().compareTo(lhs.getSchemeType());
                    }
                    if (field == 303) {
                        if (sortOrder == 0) {
                            // Open dates are text in day, abbreviated month, four-digit year form,
                            // and AppConfig converts them to milliseconds inside the comparator,
                            // so both dates are parsed again each time the pair is compared.
                            return Long.valueOf(AppConfig.getInstance().parseDateToMillis(lhs.getOpenDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(rhs.getOpenDate(), "dd-MMM-yyyy")));
                        }
                        return Long.valueOf(AppConfig.getInstance().parseDateToMillis(rhs.getOpenDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(lhs.getOpenDate(), "dd-MMM-yyyy")));
                    }
                    // Only 304 reaches the close-date comparison; every other unhandled code
                    // returns 0.
                    if (field != 304) {
                        return 0;
                    }
                    if (sortOrder == 0) {
                        return Long.valueOf(AppConfig.getInstance().parseDateToMillis(lhs.getCloseDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(rhs.getCloseDate(), "dd-MMM-yyyy")));
                    }
                    return Long.valueOf(AppConfig.getInstance().parseDateToMillis(rhs.getCloseDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(lhs.getCloseDate(), "dd-MMM-yyyy")));
                }
            });
        } catch (IndexOutOfBoundsException | NumberFormatException | ArithmeticException | NullPointerException e) {
            // Both catches log and swallow, so the caller never sees a failure from this sort.
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sorts search results in place by one column. 101 goes to sortSearchResults with ascDsc as
     * its sortField, so 0 gives the ascending rating chain, 1 the descending one, and other values
     * keep the order. Codes 100 and 102 to 108 sort by a single key, ascending for ascDsc 0 and
     * descending otherwise, and any other code keeps the incoming order.
     */
    public void sortSearchResultsByField(ArrayList results, final int field, final int ascDsc) {
        try {
            if (field == 101) {
                // The returned list is not needed because sortSearchResults sorts this same list
                // in place, and anything it throws is caught by this method's handlers.
                sortSearchResults(results, ascDsc);
            } else {
                Collections.sort(results, new Comparator<SearchResultsModel>() {
                    @Override
                    public int compare(SearchResultsModel lhs, SearchResultsModel rhs) {
                        switch (field) {
                            case 100:
                                if (ascDsc == 0) {
                                    // Code is compared lower-cased with Locale.US, while name
                                    // (102) is compared case-sensitively.
                                    return lhs.getCode().toLowerCase(Locale.US).compareTo(rhs.getCode().toLowerCase(Locale.US));
                                }
                                return rhs.getCode().toLowerCase(Locale.US).compareTo(lhs.getCode().toLowerCase(Locale.US));
                            case 101:
                                if (ascDsc == 0) {
                                    return lhs.getRatingText().compareTo(rhs.getRatingText());
                                }
                                return rhs.getRatingText().compareTo(lhs.getRatingText());
                            case 102:
                                if (ascDsc == 0) {
                                    return lhs.getName().compareTo(rhs.getName());
                                }
                                return rhs.getName().compareTo(lhs.getName());
                            case 103:
                                if (ascDsc == 0) {
                                    // Yield, trailing return, long return, ratio, standard
                                    // deviation and minimum investment are each boxed as Float and
                                    // compared with Float.compareTo, which orders NaN last and
                                    // -0.0 before 0.0.
                                    return Float.valueOf(lhs.getYieldValue()).compareTo(Float.valueOf(rhs.getYieldValue()));
                                }
                                return Float.valueOf(rhs.getYieldValue()).compareTo(Float.valueOf(lhs.getYieldValue()));
                            case 104:
                                if (ascDsc == 0) {
                                    return Float.valueOf(lhs.getTrailingReturn()).compareTo(Float.valueOf(rhs.getTrailingReturn()));
                                }
                                return Float.valueOf(rhs.getTrailingReturn()).compareTo(Float.valueOf(lhs.getTrailingReturn()));
                            case 105:
                                if (ascDsc == 0) {
                                    return Float.valueOf(lhs.getReturnLong()).compareTo(Float.valueOf(rhs.getReturnLong()));
                                }
                                return Float.valueOf(rhs.getReturnLong()).compareTo(Float.valueOf(lhs.getReturnLong()));
                            case 106:
                                if (ascDsc == 0) {
                                    return Float.valueOf(lhs.getRatio()).compareTo(Float.valueOf(rhs.getRatio()));
                                }
                                return Float.valueOf(rhs.getRatio()).compareTo(Float.valueOf(lhs.getRatio()));
                            case 107:
                                if (ascDsc == 0) {
                                    return Float.valueOf(lhs.getStdDev()).compareTo(Float.valueOf(rhs.getStdDev()));
                                }
                                return Float.valueOf(rhs.getStdDev()).compareTo(Float.valueOf(lhs.getStdDev()));
                            case 108:
                                if (ascDsc == 0) {
                                    return Float.valueOf(lhs.getMinInvestment()).compareTo(Float.valueOf(rhs.getMinInvestment()));
                                }
                                return Float.valueOf(rhs.getMinInvestment()).compareTo(Float.valueOf(lhs.getMinInvestment()));
                            default:
                                return 0;
                        }
                    }
                });
            }
        } catch (NumberFormatException | ArithmeticException | IllegalStateException | NullPointerException e) {
            // Every exception is logged and swallowed, the listed types first and any other
            // Exception after.
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sorts watch-list entries in place by fields of each entry's searchResult, using the same
     * codes as sortSearchResultsByField. The difference is that 101 here compares the Short rating
     * value with no tie-break chain. sortOrder 0 is ascending and any other value descending, and
     * unknown codes keep the incoming order.
     */
    public void sortWatchList(ArrayList items, final int sortField, final int sortOrder) {
        try {
            Collections.sort(items, new Comparator<MfWatchModel>() {
                @Override
                public int compare(MfWatchModel lhs, MfWatchModel rhs) {
                    switch (sortField) {
                        case 100:
                            if (sortOrder == 0) {
                                // searchResult is read directly as a field of each entry; an entry
                                // whose searchResult is null throws NullPointerException, which
                                // the catch below logs.
                                return lhs.searchResult.getCode().toLowerCase(Locale.US).compareTo(rhs.searchResult.getCode().toLowerCase(Locale.US));
                            }
                            return rhs.searchResult.getCode().toLowerCase(Locale.US).compareTo(lhs.searchResult.getCode().toLowerCase(Locale.US));
                        case 101:
                            if (sortOrder == 0) {
                                // Example: ratings 3 and 5 with sortOrder 0 put the 3 first; with
                                // any other sortOrder the operands swap and the 5 comes first.
                                return Short.valueOf(lhs.searchResult.getRating()).compareTo(Short.valueOf(rhs.searchResult.getRating()));
                            }
                            return Short.valueOf(rhs.searchResult.getRating()).compareTo(Short.valueOf(lhs.searchResult.getRating()));
                        case 102:
                            if (sortOrder == 0) {
                                return lhs.searchResult.getName().compareTo(rhs.searchResult.getName());
                            }
                            return rhs.searchResult.getName().compareTo(lhs.searchResult.getName());
                        case 103:
                            if (sortOrder == 0) {
                                return Float.valueOf(lhs.searchResult.getYieldValue()).compareTo(Float.valueOf(rhs.searchResult.getYieldValue()));
                            }
                            return Float.valueOf(rhs.searchResult.getYieldValue()).compareTo(Float.valueOf(lhs.searchResult.getYieldValue()));
                        case 104:
                            if (sortOrder == 0) {
                                return Float.valueOf(lhs.searchResult.getTrailingReturn()).compareTo(Float.valueOf(rhs.searchResult.getTrailingReturn()));
                            }
                            return Float.valueOf(rhs.searchResult.getTrailingReturn()).compareTo(Float.valueOf(lhs.searchResult.getTrailingReturn()));
                        case 105:
                            if (sortOrder == 0) {
                                return Float.valueOf(lhs.searchResult.getReturnLong()).compareTo(Float.valueOf(rhs.searchResult.getReturnLong()));
                            }
                            return Float.valueOf(rhs.searchResult.getReturnLong()).compareTo(Float.valueOf(lhs.searchResult.getReturnLong()));
                        case 106:
                            if (sortOrder == 0) {
                                return Float.valueOf(lhs.searchResult.getRatio()).compareTo(Float.valueOf(rhs.searchResult.getRatio()));
                            }
                            return Float.valueOf(rhs.searchResult.getRatio()).compareTo(Float.valueOf(lhs.searchResult.getRatio()));
                        case 107:
                            if (sortOrder == 0) {
                                return Float.valueOf(lhs.searchResult.getStdDev()).compareTo(Float.valueOf(rhs.searchResult.getStdDev()));
                            }
                            return Float.valueOf(rhs.searchResult.getStdDev()).compareTo(Float.valueOf(lhs.searchResult.getStdDev()));
                        case 108:
                            if (sortOrder == 0) {
                                return Float.valueOf(lhs.searchResult.getMinInvestment()).compareTo(Float.valueOf(rhs.searchResult.getMinInvestment()));
                            }
                            return Float.valueOf(rhs.searchResult.getMinInvestment()).compareTo(Float.valueOf(lhs.searchResult.getMinInvestment()));
                        default:
                            return 0;
                    }
                }
            });
        } catch (NumberFormatException | IllegalStateException | ArithmeticException | NullPointerException e) {
            // Failures are logged and not rethrown, so the caller cannot tell a completed sort
            // from one that stopped partway.
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
