package app.holdings.items;

/**
 * One row of a fund's company or sector holdings: the holding's name and its share of the net
 * assets, as shown.
 */
public class HoldingItem {
    private String name;
    private String netAsset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetAsset() {
        return netAsset;
    }

    public void setNetAsset(String netAsset) {
        this.netAsset = netAsset;
    }
}
