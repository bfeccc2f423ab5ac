/*
 * Names the layouts and sort modes a list screen can use, each with a fixed number.
 */
package cydelix;

public enum ViewType {
    GRIDVIEW(0),CARDVIEW(1), LISTVIEW(2), DEFAULT_VIEW(3), DETAIL_VIEW(4), PORTFOLIO_DEFAULT_VIEW(5), PORTFOLIO_PERFORMANCE_VIEW(6), NFO_SORT(7);

    private final int value;
    ViewType(int value) {
        this.value = value;
    }

    /**
     * Only Grid, Card and List have labels; every other constant returns null.
     */
    public String getValue(){
        switch (value) {
            case 1:
                return "Card";
            case 0:
                return "Grid";
            case 2:
                return "List";
        }
        return null;
    }

}
