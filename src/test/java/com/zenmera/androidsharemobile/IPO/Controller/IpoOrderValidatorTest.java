/*
 * Drives the singleton IpoOrderValidator through validateApply and validateModify and records what
 * it reports. A callback appends each success value to one list and each error message to another.
 * Each test builds an IpoDetails with one category of a chosen name, runs one or two validations
 * and compares the lists' printed form, so both the order and the exact wording of the messages
 * are checked. The lists are instance fields, and JUnit makes a new instance for every test
 * method, so results never carry from one test to the next.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmera.androidsharemobile.IPO.Model.IpoReport;

import app.ipo.CategoryInfo;
import app.ipo.IpoDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bid checks of the IPO application form: lot multiples, the amount limits per category. */
@RunWith(RobolectricTestRunner.class)
public class IpoOrderValidatorTest {

    /**
     * Filled by onError in the order of the calls. A check that reports two messages shows here as
     * two comma-separated entries.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Filled by onSuccess with the final value as a string, for example "3000.0".
     */
    private final List<String> values = new ArrayList<>();
    private final IpoOrderValidator.ValidationCallback callback = new IpoOrderValidator.ValidationCallback() {
        @Override
        public void onSuccess(String finalPrice) {
            values.add(finalPrice);
        }

        @Override
        public void onError(String errorMessage) {
            errors.add(errorMessage);
        }
    };

    /**
     * Builds IPO details with a single CategoryInfo. Only the fifth argument, the category name,
     * changes between tests.
     */
    private static IpoDetails ipoWithCategory(String name) {
        IpoDetails details = new IpoDetails();
        details.categories.add(new CategoryInfo("1000", "IND", "Y", "0", name, "15", "200000"));
        return details;
    }

    /**
     * Passes qty for both quantity arguments and the price range "100-110". Every other argument
     * is fixed at zero, false or null, so a test varies only lot, price, limit, quantity and
     * category.
     */
    private void apply(String lot, float price, String maxAmount, String qty, String category) {
        IpoOrderValidator.getInstance().validateApply(lot, price, maxAmount, 0L, 0, false, qty, qty,
                null, "100-110", ipoWithCategory(category), 0, callback);
    }

    @Test
    public void newBidGivesItsValueWhenInLotsAndWithinTheLimit() {
        // 30 is two lots of 15, and 30 × 100 = 3000, which is under 200000, so the value 3000
        // comes back in a float's string form.
        apply("15", 100f, "200000", "30", "Retail");
        assertEquals("[3000.0]", values.toString());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void newBidOutsideLotMultiplesIsRefused() {
        // 20 / 15 leaves a remainder of 5, so the lot check refuses the bid before any value is
        // reported.
        apply("15", 100f, "200000", "20", "Retail");
        assertEquals("[Quantity should be in multiples of 15]", errors.toString());
        assertTrue(values.isEmpty());
    }

    @Test
    public void newBidOverTheCategoryLimitIsRefused() {
        // 30 × 100 = 3000 is more than the maxAmount of 2000, so two messages come back: a hint,
        // then the limit.
        apply("15", 100f, "2000", "30", "Retail");
        assertTrue(values.isEmpty());
        assertEquals("[Enter less quantity, Value should be less than ₹ 2000]", errors.toString());
    }

    @Test
    public void hniBidUnderTwoLakhAsksForMore() {
        // The bid value is 3000. The lower bound in the message is 200000, not the 500000 passed
        // as maxAmount.
        apply("15", 100f, "500000", "30", "HNI");
        assertEquals("[Enter a higher quantity, Value should be more than ₹ 200000]", errors.toString());
    }

    @Test
    public void modifiedBidMustStayInTheReportLot() {
        IpoReport report = new IpoReport();
        // The modify check uses the report's lot of 10, so quantity 15 fails even though it is a
        // multiple of the category's lot.
        report.setLotSize(10);
        IpoOrderValidator.getInstance().validateModify("100000", "Retail", false, "0", 0L, 0, true,
                "15", "10", report, "100", ipoWithCategory("Retail"), 0, callback);
        assertEquals("[Quantity should be in multiples of 10]", errors.toString());
        assertTrue(values.isEmpty());
    }

    @Test
    public void hniBidCannotBeModifiedDownwards() {
        IpoReport report = new IpoReport();
        report.setLotSize(10);
        // Quantity 10 against 20 lowers an HNI bid. The message offers the first argument, 100000,
        // as the amount the bid can be raised to.
        IpoOrderValidator.getInstance().validateModify("100000", "HNI", false, "0", 0L, 0, true,
                "10", "20", report, "100", ipoWithCategory("HNI"), 0, callback);
        assertEquals("[You cannot modify the order to lesser amount. However you can modify upto 100000]", errors.toString());
    }

    @Test
    public void shareholderBidCannotBeModifiedDownwardsAfterAMasterShareholderModify() {
        IpoReport report = new IpoReport();
        report.setLotSize(10);
        // a master shareholder's modify first, then another shareholder's modify to less
        for (boolean master : new boolean[] {true, false}) {
            // Clearing the list on each pass keeps only the second, non-master call's messages for
            // the assertion.
            errors.clear();
            IpoOrderValidator.getInstance().validateModify("100000", "Shareholder", master, "0", 0L, 0, true,
                    "10", master ? "10" : "20", report, "100", ipoWithCategory("Shareholder"), 0, callback);
        }
        assertEquals("[You cannot modify the order to lesser amount. However you can modify upto 100000]", errors.toString());
    }
}
