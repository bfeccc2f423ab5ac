/*
 * Holds one quote or market record as plain mutable fields, nearly all strings, with getters and
 * setters that only store and return them. Several fields are read back under other names:
 * getPrevClose reads quantity, getTradedVolume reads timestamp, getBasePrice reads highLow,
 * getCurrentPrice reads extra and getAltPrice reads source. A value written under one name
 * therefore appears under the other. The float overloads store the number's String.valueOf text.
 * No method checks or converts its input, so nulls pass through unchanged.
 */
package app.quote3;

public class QuoteData {

    private String symbol;
    private String company;
    private String status;
    private String type;
    private String category;
    private int index;
    private String exchange;
    private String name;
    private String description;
    private String sector;
    private String url;
    private String image;
    private String hint;
    private String id;
    private int count;
    private String key;
    private String label;
    private String message;
    private String note;
    private String volume;
    private String owner;
    private String price;
    /**
     * Starts as "0.0", so getValue returns that text until setValue runs; every other String field
     * starts null and the int and long fields start at zero.
     */
    private String value = "0.0";
    private String quantity;
    private String unit;
    private String source;
    private String open;
    private String close;
    private String rate;
    private String change;
    private long timestamp;
    private String title;

    public void setChange(String change) {
        this.change = change;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * source is also what getAltPrice returns.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * timestamp is also what getTradedVolume returns.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Shares the quantity field with setPrevClose, so whichever of the two runs last wins.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }


    public String getVolume() {
        return volume;
    }

    public String getChange() {
        return change;
    }

    public String getTitle() {
        return this.title;
    }

    public String getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    public String getRate() {
        return rate;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getIndex() {
        return this.index;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public void setVolume(String volume) {
        this.volume = volume;
    }

    // ---- The names the market movers screen (and its sorter) use for these values ----
    // The previous close of a record is kept in quantity, which the "prev close" column sorts by;
    // the closing long of every movers record (setTimestamp) is the traded volume.
    private String highLow;
    private String extra;
    private String remark;

    /**
     * Writes the same quantity field as setQuantity, so getQuantity and getPrevClose always return
     * the same value.
     */
    public void setPrevClose(String prevClose) {
        this.quantity = prevClose;
    }

    public String getPrevClose() {
        return quantity;
    }

    public long getTradedVolume() {
        return timestamp;
    }

    /** The day high (open-high records) or day low (open-low records). */
    public void setHighLow(String highLow) {
        this.highLow = highLow;
    }

    /**
     * Stores the float as its String.valueOf text; for example, 105.5f becomes "105.5" and 100f
     * becomes "100.0".
     */
    public void setHighLow(float highLow) {
        this.highLow = String.valueOf(highLow);
    }

    public String getHighLow() {
        return highLow;
    }

    /** Base of the "fall from high" columns: the day high or low. */
    public String getBasePrice() {
        return highLow;
    }

    /** The record's last price, compared with the day high or low. */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the text stored by setExtra, or null before it is called.
     */
    public String getCurrentPrice() {
        return extra;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The previous day's low of a gap record, shown in the "prev low" column. */
    public String getAltPrice() {
        // Returns whatever setSource stored; no other setter writes this field.
        return source;
    }

    /**
     * Like setHighLow(float), these float overloads replace the field with String.valueOf of the
     * number, so the matching string getter returns, for example, "12.0" after a call with 12f.
     */
    public void setOwner(float owner) {
        this.owner = String.valueOf(owner);
    }

    public void setOpen(float open) {
        this.open = String.valueOf(open);
    }

    public void setUnit(float unit) {
        this.unit = String.valueOf(unit);
    }
}
