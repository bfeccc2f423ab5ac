/*
 * Static entry points that take an exception or throwable; their bodies do no work with it.
 */
package app.util;

public class ExceptionLogger {

    public static void logException(Exception e){
    }

    public static void logThrowable(Throwable e){
    }
}
