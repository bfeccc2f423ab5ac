/*
 * Mutable generic holder for three values of independent types, each read and replaced through its
 * own getter and setter. It defines no equals or hashCode, so holders compare by identity.
 */
package app.codec;

public class TripleHolder<T, U, V> {

    private T first;
    private U second;
    private V third;

    public TripleHolder(T first, U second, V third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public T getFirst() {
        return first;
    }

    public U getSecond() {
        return second;
    }

    public V getThird() {
        return third;
    }

    public void setFirst(T first) {
        this.first = first;
    }

    public void setSecond(U second) {
        this.second = second;
    }

    public void setThird(V third) {
        this.third = third;
    }
}
