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

/**
 * Sort helpers that reorder the caller's list in place. Collections.sort is stable, so a
 * comparator returning 0 for every pair keeps the original order. That is what unknown field codes
 * rely on.
 */
public class ListSorter {
    static ListSorter instance;

    /**
     * Created on first call; every later call returns that same instance.
     */
    public static ListSorter getInstance() {
        if (instance == null) {
            instance = new ListSorter();
        }
        return instance;
    }

    // Return of the last non-benchmark performance row: 1 and 3 pick their periods, anything else the five-year one.
    private Float getPeriodReturn(CategoryViewFolioModel folio, int period) {
        // A folio with no matching row keeps 0 and so sorts among folios whose return really is
        // zero.
        float ret = 0.0f;
        for (int i10 = 0; i10 < folio.getPerformances().size(); i10++) {
            FenroVelPerformanceModel model = folio.getPerformances().get(i10);
            // Only type-2 rows count. Rows named "Benchmark" in any letter case are skipped, so
            // the index's own return never sets the folio's value.
            if (model.getType() == 2 && !model.getSchemeName().equalsIgnoreCase("Benchmark")) {
                if (period == 1) {
                    // A return string that fails to parse throws NumberFormatException out of the
                    // comparator. sortCategoryFolios then logs it and stops the sort early.
                    ret = Float.parseFloat(model.getOneYearReturn());
                } else if (period == 3) {
                    ret = Float.parseFloat(model.getThreeYearReturn());
                } else {
                    ret = Float.parseFloat(model.getFiveYearReturn());
                }
            }
        }
        return ret;
    }

    /**
     * sortField 0 sorts ascending by rating, then yield, then trailing return, then long return;
     * each later key only breaks ties in the earlier ones. 1 applies the same chain descending.
     * Any other value compares everything equal. The list is sorted in place and the same instance
     * is returned.
     */
    public ArrayList<SearchResultsModel> sortSearchResults(ArrayList<SearchResultsModel> searchResults, final int sortField) {
        Collections.sort(searchResults, new Comparator<SearchResultsModel>() {
            @Override
            public int compare(SearchResultsModel f12, SearchResultsModel f22) {
                int sortField2 = sortField;
                if (sortField2 == 0) {
                    int ldRet = Short.valueOf(f12.getRating()).compareTo(Short.valueOf(f22.getRating()));
                    if (ldRet == 0) {
                        int ldRet2 = Float.valueOf(f12.getYieldValue()).compareTo(Float.valueOf(f22.getYieldValue()));
                        if (ldRet2 == 0) {
                            int ldRet3 = Float.valueOf(f12.getTrailingReturn()).compareTo(Float.valueOf(f22.getTrailingReturn()));
                            if (ldRet3 == 0) {
                                return Float.valueOf(f12.getReturnLong()).compareTo(Float.valueOf(f22.getReturnLong()));
                            }
                            return ldRet3;
                        }
                        return ldRet2;
                    }
                    return ldRet;
                }
                if (sortField2 == 1) {
                    // Swapping the operands rather than negating the result gives descending order
                    // without any overflow concerns.
                    int ldRet4 = Short.valueOf(f22.getRating()).compareTo(Short.valueOf(f12.getRating()));
                    if (ldRet4 == 0) {
                        int ldRet5 = Float.valueOf(f22.getYieldValue()).compareTo(Float.valueOf(f12.getYieldValue()));
                        if (ldRet5 == 0) {
                            int ldRet6 = Float.valueOf(f22.getTrailingReturn()).compareTo(Float.valueOf(f12.getTrailingReturn()));
                            if (ldRet6 == 0) {
                                return Float.valueOf(f22.getReturnLong()).compareTo(Float.valueOf(f12.getReturnLong()));
                            }
                            return ldRet6;
                        }
                        return ldRet5;
                    }
                    return ldRet4;
                }
                // Unknown sortField: all pairs compare equal, so the stable sort leaves the list
                // untouched.
                return 0;
            }
        });
        return searchResults;
    }

    /**
     * Same scheme as sortSearchResults: 0 ascending and 1 descending by order type, then amount,
     * units and current value. Any other value leaves the order unchanged. The same list instance
     * is returned.
     */
    public ArrayList<MFBasketOrderModel> sortBasketOrders(ArrayList<MFBasketOrderModel> orders, final int sortField) {
        Collections.sort(orders, new Comparator<MFBasketOrderModel>() {
            @Override
            public int compare(MFBasketOrderModel f12, MFBasketOrderModel f22) {
                int sortField2 = sortField;
                if (sortField2 == 0) {
                    int ldRet = Short.valueOf(f12.getOrderType()).compareTo(Short.valueOf(f22.getOrderType()));
                    if (ldRet == 0) {
                        int ldRet2 = Float.valueOf(f12.getAmount()).compareTo(Float.valueOf(f22.getAmount()));
                        if (ldRet2 == 0) {
                            int ldRet3 = Float.valueOf(f12.getUnits()).compareTo(Float.valueOf(f22.getUnits()));
                            if (ldRet3 == 0) {
                                return Float.valueOf(f12.getCurrentValue()).compareTo(Float.valueOf(f22.getCurrentValue()));
                            }
                            return ldRet3;
                        }
                        return ldRet2;
                    }
                    return ldRet;
                }
                if (sortField2 == 1) {
                    int ldRet4 = Short.valueOf(f22.getOrderType()).compareTo(Short.valueOf(f12.getOrderType()));
                    if (ldRet4 == 0) {
                        int ldRet5 = Float.valueOf(f22.getAmount()).compareTo(Float.valueOf(f12.getAmount()));
                        if (ldRet5 == 0) {
                            int ldRet6 = Float.valueOf(f22.getUnits()).compareTo(Float.valueOf(f12.getUnits()));
                            if (ldRet6 == 0) {
                                return Float.valueOf(f22.getCurrentValue()).compareTo(Float.valueOf(f12.getCurrentValue()));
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
            Collections.sort(items, new Comparator<CategoryViewFolioModel>() {
                @Override
                public int compare(CategoryViewFolioModel model1, CategoryViewFolioModel model2) {
                    int field = sortField;
                    if (field == 100) {
                        if (sortOrder == 0) {
                            // Amounts compare as lower-cased text, not as numbers, so "1000" sorts
                            // before "900" because '1' precedes '9'.
                            return model1.getInvestedAmount().toLowerCase(Locale.US).compareTo(model2.getInvestedAmount().toLowerCase(Locale.US));
                        }
                        return model2.getInvestedAmount().toLowerCase(Locale.US).compareTo(model1.getInvestedAmount().toLowerCase(Locale.US));
                    }
                    if (field != 928) {
                        if (field != 929) {
                            switch (field) {
                                case 902:
                                    if (sortOrder == 0) {
                                        // Double.compare orders -0.0 before 0.0 and puts NaN after
                                        // every number. A "NaN" string therefore parses and sorts
                                        // last when ascending.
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
                                        // Uses the field's own compareTo, so its natural ordering
                                        // applies rather than a numeric parse.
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
                                        // Period 1 selects the one-year return. 913 passes 3 for
                                        // three-year, and 914 passes 5, which reaches the
                                        // five-year branch in getPeriodReturn. Each comparison
                                        // rescans both folios' performance lists.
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
                                    // Any field code not handled above lands here: invested amount
                                    // as case-sensitive text, always ascending, whatever sortOrder
                                    // is.
                                    return model1.getInvestedAmount().compareTo(model2.getInvestedAmount());
                            }
                        }
                        // Field 929 orders by last-updated value compared as a long.
                        if (sortOrder == 0) {
                            return Long.valueOf(model1.getLastUpdated()).compareTo(Long.valueOf(model2.getLastUpdated()));
                        }
                        return Long.valueOf(model2.getLastUpdated()).compareTo(Long.valueOf(model1.getLastUpdated()));
                    }
                    // Field 928 parses the extra4 value as a double.
                    if (sortOrder == 0) {
                        return Double.compare(Double.parseDouble(model1.getExtra4()), Double.parseDouble(model2.getExtra4()));
                    }
                    return Double.compare(Double.parseDouble(model2.getExtra4()), Double.parseDouble(model1.getExtra4()));
                }
            });
        } catch (IllegalStateException|NumberFormatException|ArithmeticException|IndexOutOfBoundsException e10) {
            ExceptionLogger.logException(e10);
        }
    }

    /**
     * Sorts the raw list in place; elements must be FundItem. sortOrder 0 sorts ascending, any
     * other value descending.
     */
    public void sortFundItems(List items, final int sortField, final int sortOrder) {
        try {
            Collections.sort(items, new Comparator<FundItem>() {
                @Override
                public int compare(FundItem f12, FundItem f22) {
                    int i10 = sortField;
                    if (i10 == 100) {
                        // Field 100 is the Date column of the transaction list.
                        if (sortOrder == 0) {
                            return Long.compare(f12.getTransactionDate(), f22.getTransactionDate());
                        }
                        return Long.compare(f22.getTransactionDate(), f12.getTransactionDate());
                    }
                    if (i10 != 927) {
                        switch (i10) {
                            case 916:
                                if (sortOrder == 0) {
                                    return Double.compare(Double.parseDouble(f12.getNav()), Double.parseDouble(f22.getNav()));
                                }
                                return Double.compare(Double.parseDouble(f22.getNav()), Double.parseDouble(f12.getNav()));
                            case 917:
                                if (sortOrder == 0) {
                                    return f12.getTransactionDescription().compareTo(f22.getTransactionDescription());
                                }
                                return f22.getTransactionDescription().compareTo(f12.getTransactionDescription());
                            case 918:
                                if (sortOrder == 0) {
                                    return Long.compare(f12.getTransactionDate(), f22.getTransactionDate());
                                }
                                return Long.compare(f22.getTransactionDate(), f12.getTransactionDate());
                            case 919:
                                if (sortOrder == 0) {
                                    return Double.compare(Double.parseDouble(f12.getAmount()), Double.parseDouble(f22.getAmount()));
                                }
                                return Double.compare(Double.parseDouble(f22.getAmount()), Double.parseDouble(f12.getAmount()));
                            case 920:
                                if (sortOrder == 0) {
                                    return Double.compare(Double.parseDouble(f12.getUnits()), Double.parseDouble(f22.getUnits()));
                                }
                                return Double.compare(Double.parseDouble(f22.getUnits()), Double.parseDouble(f12.getUnits()));
                            default:
                                // Any field code not handled above sorts by date descending,
                                // whatever sortOrder is.
                                return Long.compare(f22.getTransactionDate(), f12.getTransactionDate());
                        }
                    }
                    // Field 927 is the Mode column.
                    if (sortOrder == 0) {
                        return f12.getMode().compareTo(f22.getMode());
                    }
                    return f22.getMode().compareTo(f12.getMode());
                }
            });
        } catch (NumberFormatException | ArithmeticException | IllegalStateException | NullPointerException e10) {
            ExceptionLogger.logException(e10);
        } catch (Exception e11) {
            ExceptionLogger.logException(e11);
        }
    }

    /**
     * Sorts the raw list in place; elements must be NfoItem. Field codes are 100 (name), 301
     * (category), 302 (fund type), 303 (start date) and 304 (end date). Any other code leaves the
     * order unchanged.
     */
    public void sortDatedItems(ArrayList items, final int sortField, final int sortOrder) {
        try {
            Collections.sort(items, new Comparator<NfoItem>() {
                @Override
                public int compare(NfoItem f12, NfoItem f22) {
                    int i10 = sortField;
                    if (i10 == 100) {
                        if (sortOrder == 0) {
                            return f12.getSchemeName().toLowerCase(Locale.US).compareTo(f22.getSchemeName().toLowerCase(Locale.US));
                        }
                        return f22.getSchemeName().toLowerCase(Locale.US).compareTo(f12.getSchemeName().toLowerCase(Locale.US));
                    }
                    if (i10 == 301) {
                        if (sortOrder == 0) {
                            return f12.getCategory().compareTo(f22.getCategory());
                        }
                        return f22.getCategory().compareTo(f12.getCategory());
                    }
                    if (i10 == 302) {
                        if (sortOrder == 0) {
                            return f12.getSchemeType().compareTo(f22.getSchemeType());
                        }
                        return f22.getSchemeType().compareTo(f12.getSchemeType());
                    }
                    if (i10 == 303) {
                        if (sortOrder == 0) {
                            // Each date is parsed as "dd-MMM-yyyy" on every comparison, so each
                            // element is parsed many times during one sort. The month part is a
                            // short month name, so how it parses depends on the formatter's locale
                            // in DateUtil.
                            return Long.valueOf(AppConfig.getInstance().parseDateToMillis(f12.getOpenDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(f22.getOpenDate(), "dd-MMM-yyyy")));
                        }
                        return Long.valueOf(AppConfig.getInstance().parseDateToMillis(f22.getOpenDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(f12.getOpenDate(), "dd-MMM-yyyy")));
                    }
                    // Codes outside 100 and 301 to 304 compare equal, so the stable sort keeps the
                    // input order.
                    if (i10 != 304) {
                        return 0;
                    }
                    if (sortOrder == 0) {
                        return Long.valueOf(AppConfig.getInstance().parseDateToMillis(f12.getCloseDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(f22.getCloseDate(), "dd-MMM-yyyy")));
                    }
                    return Long.valueOf(AppConfig.getInstance().parseDateToMillis(f22.getCloseDate(), "dd-MMM-yyyy")).compareTo(Long.valueOf(AppConfig.getInstance().parseDateToMillis(f12.getCloseDate(), "dd-MMM-yyyy")));
                }
            });
        } catch (IndexOutOfBoundsException | NumberFormatException | ArithmeticException | NullPointerException e10) {
            ExceptionLogger.logException(e10);
        } catch (Exception e11) {
            ExceptionLogger.logException(e11);
        }
    }

    /**
     * Sorts the raw list in place; elements must be SearchResultsModel. ascDsc 0 sorts ascending,
     * any other value descending, except for field 101 below.
     */
    public void sortSearchResultsByField(ArrayList results, final int field, final int ascDsc) {
        try {
            if (field == 101) {
                // Field 101 hands the list to the rating sort, with ascDsc passed as its
                // sortField. So 0 gives the ascending tie-break chain, 1 the descending one, and
                // any other value leaves the order unchanged.
                sortSearchResults(results, ascDsc);
            } else {
                Collections.sort(results, new Comparator<SearchResultsModel>() {
                    @Override
                    public int compare(SearchResultsModel m12, SearchResultsModel m22) {
                        switch (field) {
                            case 100:
                                if (ascDsc == 0) {
                                    // Codes compare lower-cased with Locale.US so that case
                                    // differences do not split equal codes apart. The fixed locale
                                    // keeps case mapping independent of the device language.
                                    return m12.getCode().toLowerCase(Locale.US).compareTo(m22.getCode().toLowerCase(Locale.US));
                                }
                                return m22.getCode().toLowerCase(Locale.US).compareTo(m12.getCode().toLowerCase(Locale.US));
                            case 101:
                                if (ascDsc == 0) {
                                    return m12.getRatingText().compareTo(m22.getRatingText());
                                }
                                return m22.getRatingText().compareTo(m12.getRatingText());
                            case 102:
                                if (ascDsc == 0) {
                                    return m12.getName().compareTo(m22.getName());
                                }
                                return m22.getName().compareTo(m12.getName());
                            case 103:
                                if (ascDsc == 0) {
                                    // Each key is compared as a Float; a value that cannot be
                                    // converted stops the sort and is logged below.
                                    return Float.valueOf(m12.getYieldValue()).compareTo(Float.valueOf(m22.getYieldValue()));
                                }
                                return Float.valueOf(m22.getYieldValue()).compareTo(Float.valueOf(m12.getYieldValue()));
                            case 104:
                                if (ascDsc == 0) {
                                    return Float.valueOf(m12.getTrailingReturn()).compareTo(Float.valueOf(m22.getTrailingReturn()));
                                }
                                return Float.valueOf(m22.getTrailingReturn()).compareTo(Float.valueOf(m12.getTrailingReturn()));
                            case 105:
                                if (ascDsc == 0) {
                                    return Float.valueOf(m12.getReturnLong()).compareTo(Float.valueOf(m22.getReturnLong()));
                                }
                                return Float.valueOf(m22.getReturnLong()).compareTo(Float.valueOf(m12.getReturnLong()));
                            case 106:
                                if (ascDsc == 0) {
                                    return Float.valueOf(m12.getRatio()).compareTo(Float.valueOf(m22.getRatio()));
                                }
                                return Float.valueOf(m22.getRatio()).compareTo(Float.valueOf(m12.getRatio()));
                            case 107:
                                if (ascDsc == 0) {
                                    return Float.valueOf(m12.getStdDev()).compareTo(Float.valueOf(m22.getStdDev()));
                                }
                                return Float.valueOf(m22.getStdDev()).compareTo(Float.valueOf(m12.getStdDev()));
                            case 108:
                                if (ascDsc == 0) {
                                    return Float.valueOf(m12.getMinInvestment()).compareTo(Float.valueOf(m22.getMinInvestment()));
                                }
                                return Float.valueOf(m22.getMinInvestment()).compareTo(Float.valueOf(m12.getMinInvestment()));
                            // Unknown field codes compare equal and leave the order unchanged.
                            default:
                                return 0;
                        }
                    }
                });
            }
        } catch (NumberFormatException | ArithmeticException | IllegalStateException | NullPointerException e10) {
            ExceptionLogger.logException(e10);
        } catch (Exception e11) {
            ExceptionLogger.logException(e11);
        }
    }

    /**
     * Sorts the raw list in place by each item's searchResult. Elements must be MfWatchModel with
     * a non-null searchResult. sortOrder 0 sorts ascending, any other value descending.
     */
    public void sortWatchList(ArrayList items, final int sortField, final int sortOrder) {
        try {
            Collections.sort(items, new Comparator<MfWatchModel>() {
                @Override
                public int compare(MfWatchModel m12, MfWatchModel m22) {
                    switch (sortField) {
                        case 100:
                            if (sortOrder == 0) {
                                return m12.searchResult.getCode().toLowerCase(Locale.US).compareTo(m22.searchResult.getCode().toLowerCase(Locale.US));
                            }
                            return m22.searchResult.getCode().toLowerCase(Locale.US).compareTo(m12.searchResult.getCode().toLowerCase(Locale.US));
                        case 101:
                            if (sortOrder == 0) {
                                // Unlike sortSearchResultsByField, rating here compares only the
                                // rating itself, with no yield or return tie-breaks.
                                return Short.valueOf(m12.searchResult.getRating()).compareTo(Short.valueOf(m22.searchResult.getRating()));
                            }
                            return Short.valueOf(m22.searchResult.getRating()).compareTo(Short.valueOf(m12.searchResult.getRating()));
                        case 102:
                            if (sortOrder == 0) {
                                return m12.searchResult.getName().compareTo(m22.searchResult.getName());
                            }
                            return m22.searchResult.getName().compareTo(m12.searchResult.getName());
                        case 103:
                            if (sortOrder == 0) {
                                return Float.valueOf(m12.searchResult.getYieldValue()).compareTo(Float.valueOf(m22.searchResult.getYieldValue()));
                            }
                            return Float.valueOf(m22.searchResult.getYieldValue()).compareTo(Float.valueOf(m12.searchResult.getYieldValue()));
                        case 104:
                            if (sortOrder == 0) {
                                return Float.valueOf(m12.searchResult.getTrailingReturn()).compareTo(Float.valueOf(m22.searchResult.getTrailingReturn()));
                            }
                            return Float.valueOf(m22.searchResult.getTrailingReturn()).compareTo(Float.valueOf(m12.searchResult.getTrailingReturn()));
                        case 105:
                            if (sortOrder == 0) {
                                return Float.valueOf(m12.searchResult.getReturnLong()).compareTo(Float.valueOf(m22.searchResult.getReturnLong()));
                            }
                            return Float.valueOf(m22.searchResult.getReturnLong()).compareTo(Float.valueOf(m12.searchResult.getReturnLong()));
                        case 106:
                            if (sortOrder == 0) {
                                return Float.valueOf(m12.searchResult.getRatio()).compareTo(Float.valueOf(m22.searchResult.getRatio()));
                            }
                            return Float.valueOf(m22.searchResult.getRatio()).compareTo(Float.valueOf(m12.searchResult.getRatio()));
                        case 107:
                            if (sortOrder == 0) {
                                return Float.valueOf(m12.searchResult.getStdDev()).compareTo(Float.valueOf(m22.searchResult.getStdDev()));
                            }
                            return Float.valueOf(m22.searchResult.getStdDev()).compareTo(Float.valueOf(m12.searchResult.getStdDev()));
                        case 108:
                            if (sortOrder == 0) {
                                return Float.valueOf(m12.searchResult.getMinInvestment()).compareTo(Float.valueOf(m22.searchResult.getMinInvestment()));
                            }
                            return Float.valueOf(m22.searchResult.getMinInvestment()).compareTo(Float.valueOf(m12.searchResult.getMinInvestment()));
                        // Unknown field codes compare equal, so the watch list keeps its order.
                        default:
                            return 0;
                    }
                }
            });
        } catch (NumberFormatException | IllegalStateException | ArithmeticException | NullPointerException e10) {
            ExceptionLogger.logException(e10);
        } catch (Exception e11) {
            ExceptionLogger.logException(e11);
        }
    }
}
