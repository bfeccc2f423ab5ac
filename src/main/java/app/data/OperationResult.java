/*
 * Mutable result pair; success starts false and message null until a caller sets them.
 */
package app.data;

public class OperationResult {
    public boolean success;
    public String message;
    
}
