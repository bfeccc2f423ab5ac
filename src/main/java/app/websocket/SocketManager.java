/*
 * Lazily creates one shared instance whose executor runs a ResponseTask for each binary payload
 * handed to send. The first getInstance call fixes the Context, held weakly, and builds a pool of
 * 5 core threads, at most 40, with a queue bounded at 100. send resumes the executor before each
 * submit, because the executor pauses itself whenever its queue empties.
 */
package app.websocket;

import android.content.Context;

import app.util.ExceptionLogger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import orders.WebSocketHandler;

public class SocketManager {
    private static WeakReference<Context> contextRef;
    private static SocketManager instance;
    private static PausableExecutor executor;

    public static SocketManager getInstance(Context context) {

        if (instance == null) {

            contextRef = new WeakReference<Context>(context);
            instance = new SocketManager();

            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(100);
            executor = new PausableExecutor(5, 40, 0, TimeUnit.SECONDS, queue);
        }

        return instance;
    }

    public synchronized void send(ByteBuffer data, ResponseTask.AckListener ackListener) {
        try {
            executor.resume();

            new ResponseTask(contextRef.get(), data, ackListener).executeOnExecutor(executor);
        } catch (RejectedExecutionException e) {
            ExceptionLogger.logException(e);
            if (executor != null) {
                executor.setMaximumPoolSize(100);
            }
        }
    }

    public void clearQueue() {
        if (executor != null) {
            ArrayList<Runnable> tasks = new ArrayList<Runnable>();
            // Waiting tasks are moved out and discarded; tasks already running still finish.
            executor.getQueue().drainTo(tasks);
        }

        WebSocketHandler.disconnectCount = 0;
    }
}
