package app.master2;

/**
 * The order ScripRepository keeps cached scrip lists in; the repository holds one in its cache
 * field, which nothing sets yet.
 */
public class SortStrategy {
}
