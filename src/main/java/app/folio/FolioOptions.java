/*
 * Data holder for a named folio option with a description, a count, a limit and an active flag.
 * copyFrom overwrites every field from another instance, and only name and active have setters.
 */
package app.folio;

public class FolioOptions {
    String name, description;
    int count, limit;
    boolean active;

    public String getDescription() {
        return description;
    }

    public int getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Count and limit start at -1, marking them unset. A new option is inactive and named "New
     * Folio".
     */
    public FolioOptions() {
        this.name = "New Folio";
        this.description = "";
        this.count = -1;
        this.limit = -1;
        this.active = false;
    }

    public FolioOptions(String name, String description, int count, int limit, boolean active) {
        this.name = name;
        this.description = description;
        this.count = count;
        this.limit = limit;
        this.active = active;
    }


    /**
     * Copies all five fields; string references are shared. A null record throws
     * NullPointerException.
     */
    public void copyFrom(FolioOptions record) {
        this.name = record.name;
        this.description = record.description;
        this.count = record.count;
        this.limit = record.limit;
        this.active = record.active;
    }

    public void setName(String name) {
        this.name = name;
    }
}
