/*
 * Plain holder describing one chart series. index and label are public fields, name and size are
 * reached through accessors, and visible starts false.
 */
package app.chart.series;

public class SeriesInfo {
    public String getName() {
        return name;
    }

    public int index;
    private String name;
    public String label;
    private int size;
    private boolean visible = false;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }


}
