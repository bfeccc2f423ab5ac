/*
 * Static info and error calls taking a tag and a message; their bodies do no work with them.
 */
package app.util;

public class LogHelper {

    public static void logInfo(String tag,String message){
    }

    public static void logError(String tag,String message){
    }

}
