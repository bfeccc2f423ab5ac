package property;

/**
 * A named, typed property of an item; read-only unless setValue is overridden.
 *
 * @param <T> item type
 * @param <V> value type
 */
public abstract class ReadOnlyProperty<T, V> {

    private final String name;

    private final Class<V> type;

    public ReadOnlyProperty(final Class<V> type, final String name) {
        super();
        this.name = name;
        this.type = type;
    }

    /**
     * @return name
     */
    public String getName() {
        return this.name;
    }

    public void setValue(final T item, final V value) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }

    /**
     * @param item
     * @return property value
     */
    public abstract V getValue(T item);
}
