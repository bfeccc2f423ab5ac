package app.master2;

/**
 * The filter ScripRepository applies to scrip lists; the repository holds one in its filter
 * field, which nothing sets yet.
 */
public class ScripFilter {
}
