/*
 * Runs tasks on a thread pool that can be held back. pause() sets a flag under the lock, and each
 * worker waits in beforeExecute until resume() clears the flag and signals the condition.
 * afterExecute pauses the pool by itself whenever a task finishes and the work queue is empty.
 * After draining, the pool therefore stays held until the next resume().
 */
package app.websocket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class PausableExecutor extends ThreadPoolExecutor implements Executor {
    private boolean paused;
    private ReentrantLock lock = new ReentrantLock();
    private Condition unpaused = lock.newCondition();

    PausableExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // hold further tasks once the queue has drained, until resume() is called
        if (getQueue().size() == 0) {
            pause();
        }
    }

    public void resume() {
        lock.lock();
        try {
            paused = false;
            unpaused.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        lock.lock();
        try {
            // The flag is checked again after each wakeup because await can return without a
            // signal. An interrupt ends the wait and the worker's interrupt status is restored
            // before the task runs.
            while (paused)
                unpaused.await();
        } catch (InterruptedException ie) {
            t.interrupt();
        } finally {
            lock.unlock();
        }
    }

}
