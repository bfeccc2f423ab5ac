/*
 * Lazily created singleton FIFO of pending log requests shared by ErrorReporter and LogUploadTask,
 * whose head stays in place until dequeue removes it.
 */
package app.util;

import java.util.ArrayList;

public class LogQueue {
    private static LogQueue instance;

    public static LogQueue getInstance() {
        if(instance == null)
            instance = new LogQueue();

        return instance;
    }

    private ArrayList<RequestParams> entries = new ArrayList<>();

    void add(RequestParams params) {
        entries.add(params);
    }

    int size() {
        return entries.size();
    }

    /**
     * Returns null when empty, which LogUploadTask checks before sending.
     */
    RequestParams peek() {
        return entries.size() > 0 ? entries.get(0) : null;
    }

    void dequeue() {
        // If removal throws anything, the list is replaced, dropping every pending entry.
        try {
            if (entries.size() > 0)
                entries.remove(0);
        }
        catch(IndexOutOfBoundsException ie) {
            ExceptionLogger.logException(ie);
            entries = new ArrayList<>();
        }
        catch (NullPointerException ne) {
            ExceptionLogger.logException(ne);
            entries = new ArrayList<>();
        }
        catch(Exception e) {
            ExceptionLogger.logException(e);
            entries = new ArrayList<>();
        }
    }
}
