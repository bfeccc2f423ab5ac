package app.callbacks;

public interface ActionListener {
    void onBuy();
    void onSell();
    void onBreakup();
    void onOptionChain();
    void onCreateAlert();
    void onExplainQuote();
}
