/*
 * Form field identifiers, each mapped to an int code from 0 for None up to 11, returned by
 * getValue.
 */
package app.mf.form;

public enum FormField {
    None(0), FolioNumber(1), Amount(2), Mode(3), DividentOptions(4),IsVerify(5),Units(6),Critical(7),
    MonthlyAmount(8),Installment(9),KycValidation(10),AadharPanLink(11);

    private int value;

    FormField(int id) {
        this.value = id;
    }

    public int getValue() {
        return value;
    }
}
