/*
 * Holds one movers record, either decoded from a ByteReader or filled in through setters after the
 * no-argument constructor. BannerPagerAdapter uses symbol as an image source and remarks as a
 * link, and treats the side, condition and flag characters as 'y' switches.
 */
package app.enums;

import app.codec.ByteReader;

public class MoverEntry {

    private String symbol;
    private char sideCode;
    private char conditionCode;
    private String exchange;
    private String series;
    private String remarks;
    private char flag;

    /**
     * Fields are read in a fixed sequence that must match the message layout: symbol, side code
     * and condition code, then exchange, series and remarks, then flag. The single-character
     * fields each read a one-character string and keep only its first character.
     */
    public MoverEntry(ByteReader message) {
        this.symbol = message.readPrefixedString();
        this.sideCode = message.readFixedString(1).charAt(0);
        this.conditionCode = message.readFixedString(1).charAt(0);
        this.exchange = message.readPrefixedString();
        this.series = message.readPrefixedString();
        this.remarks = message.readPrefixedString();
        this.flag = message.readFixedString(1).charAt(0);
    }

    public String getSymbol() {
        return symbol;
    }

    public char getConditionCode() {
        return conditionCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public char getSideCode() {
        return sideCode;
    }

    public char getFlag() {
        return flag;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSideCode(char sideCode) {
        this.sideCode = sideCode;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setConditionCode(char conditionCode) {
        this.conditionCode = conditionCode;
    }

    public void setFlag(char flag) {
        this.flag = flag;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public MoverEntry(){}
}
