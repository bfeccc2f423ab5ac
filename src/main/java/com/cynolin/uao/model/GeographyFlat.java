package com.cynolin.uao.model;

/**
 * A postal code with the city and state it lies in, read from its place in the geography tree.
 */
public class GeographyFlat {
    public interface IGeographyListener {
        void onGeographySuccess(GeographyFlat geography);

        void onGeographyFailed();
    }

    private final Integer id;
    private final String city;
    private final String state;

    public GeographyFlat(Integer id, String city, String state) {
        this.id = id;
        this.city = city;
        this.state = state;
    }

    /** Flattens a postal-code row whose parents are expanded; the nearest city or district names the city. */
    public static GeographyFlat from(Geography postalCode) {
        String city = null;
        String state = null;
        for (Geography g = postalCode.getParent(); g != null; g = g.getParent()) {
            if (city == null && (g.getType() == GeographyType.City || g.getType() == GeographyType.District)) {
                city = g.getName();
            } else if (state == null && g.getType() == GeographyType.State) {
                state = g.getName();
            }
        }
        return new GeographyFlat(postalCode.getID(), city, state);
    }

    /** The postal code's own id. */
    public Integer getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
