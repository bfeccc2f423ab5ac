/*
 * The four HTTP write methods that the sync code names.
 */
package sync;

public enum HttpMethod {
    POST, PUT, PATCH, DELETE;
}
