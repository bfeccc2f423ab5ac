package model;

/**
 * One row of a fund's returns table: the period label (1M, 3M, 1Y, ...), the fund's and the
 * benchmark's value for it, and for SIP rows the amount invested, all as shown.
 */
public class PerformanceItem {
    private String period;
    private String fundValue;
    private String benchmark;
    private String investedAmount;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getFundValue() {
        return fundValue;
    }

    public void setFundValue(String fundValue) {
        this.fundValue = fundValue;
    }

    public String getBenchmark() {
        return benchmark;
    }

    public void setBenchmark(String benchmark) {
        this.benchmark = benchmark;
    }

    public String getInvestedAmount() {
        return investedAmount;
    }

    public void setInvestedAmount(String investedAmount) {
        this.investedAmount = investedAmount;
    }
}
