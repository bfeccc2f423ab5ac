/*
 * Data holder for a folio record: name, description, code, start and end values, frequency,
 * interval, validity, limit and maximum. It is built either with placeholders or from every field,
 * and copyFrom makes it a field-by-field copy of another record. Only name has a setter.
 */
package app.folio;

public class FolioRecord {
    /**
     * These fields are package-private, so classes in app.folio can change them without setters.
     */
    String name, description, code;
    int startValue, endValue, frequency, interval;
    String validity;
    int limit, maximum;

    public int getLimit() {
        return limit;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getEndValue() {
        return endValue;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getCode() {
        return code;
    }

    public int getStartValue() {
        return startValue;
    }

    public String getValidity() {
        return validity;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * All six int fields start at -1, marking them unset. The name is "New Folio", description and
     * code are empty, and validity is "Until Cancelled", matching FolioDetail's defaults.
     */
    public FolioRecord() {
        this.name = "New Folio";
        this.description = "";
        this.code = "";
        this.startValue = -1;
        this.endValue = -1;
        this.frequency = -1;
        this.interval = -1;
        this.validity = "Until Cancelled";
        this.limit = -1;
        this.maximum = -1;
    }

    /**
     * Arguments are stored as given in this order with no checks, so a startValue above endValue,
     * or null strings, are kept unchanged.
     */
    public FolioRecord(String name, String description, String code, int startValue, int endValue, int frequency, int interval, String validity, int limit, int maximum) {
        this.name = name;
        this.description = description;
        this.code = code;
        this.startValue = startValue;
        this.endValue = endValue;
        this.frequency = frequency;
        this.interval = interval;
        this.validity = validity;
        this.limit = limit;
        this.maximum = maximum;
    }


    /**
     * Copies all ten fields; string references are shared. A null record throws
     * NullPointerException.
     */
    public void copyFrom(FolioRecord record) {
        this.name = record.name;
        this.description = record.description;
        this.code = record.code;
        this.startValue = record.startValue;
        this.endValue = record.endValue;
        this.frequency = record.frequency;
        this.interval = record.interval;
        this.validity = record.validity;
        this.limit = record.limit;
        this.maximum = record.maximum;
    }

    public void setName(String name) {
        this.name = name;
    }
}
