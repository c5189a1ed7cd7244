package com.qualerel.netframe.engine;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 队列调度中心：builder -> system call(httpTask) -> response
 * <br/>异步调用，线程池、同步队列
 */
public class TaskQueue {
    /**
     * readyQueue waits for a slot; runningQueue holds async holders handed to the executor;
     * executedQueue holds synchronous calls, which count against neither limit.
     */
    private final Deque<RequestHolder.AsyncRequestHolder> readyQueue = new ArrayDeque<>();
    private final Deque<RequestHolder.AsyncRequestHolder> runningQueue = new ArrayDeque<>();
    private final Deque<RequestHolder> executedQueue = new ArrayDeque<>();
    private final String mTaskQueueName;
    private final int maxRequests;
    private final int maxRequestsPerHost;
    /**
     * Created on first use, under the queue lock.
     */
    private ExecutorService executorService;

    /**
     * @param taskQueueName      队列名称
     * @param maxRequests        runningQueue的队列上限
     * @param maxRequestsPerHost runningQueue的Host上限
     */
    public TaskQueue(String taskQueueName, int maxRequests, int maxRequestsPerHost) {
        this.mTaskQueueName = taskQueueName;
        this.maxRequests = maxRequests;
        this.maxRequestsPerHost = maxRequestsPerHost;
    }

    /**
     * Returns a shared executor service for this task queue.
     */
    synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // No core threads, an unbounded maximum and a hand-off queue: each execute reuses an
            // idle thread or starts a new one, and idle threads end after 60 s. Concurrency is
            // limited by runningQueue, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread result = new Thread(runnable, "Raz-NetFrame-" + mTaskQueueName);
                    // Non-daemon, so running requests keep the JVM alive.
                    result.setDaemon(false);
                    return result;
                }
            });
        }
        return executorService;
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public synchronized int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    /**
     * Starts at once only when both the total count and this host's count are under their limits;
     * otherwise it waits in readyQueue in arrival order.
     */
    synchronized void enqueue(RequestHolder.AsyncRequestHolder holder) {
        if (runningQueue.size() < maxRequests && runningHoldersForHost(holder) < maxRequestsPerHost) {
            //没有到达上限，runableHolder放置在runningQueue
            runningQueue.add(holder);
            getExecutorService().execute(holder);
        } else {
            //超发的runableHolder放置在readyQueue
            readyQueue.add(holder);
        }
    }

    /**
     * Cancels all Holders with the given key.
     */
    synchronized void cancel(String key) {
        // Only sets cancel flags; holders stay in their queues and report -4 when they run or
        // finish.
        for (RequestHolder.AsyncRequestHolder holder : readyQueue) {
            if (TextUtils.equals(key, holder.key())) {
                holder.cancel();
            }
        }

        for (RequestHolder.AsyncRequestHolder holder : runningQueue) {
            if (TextUtils.equals(key, holder.key())) {
                holder.cancel();
            }
        }

        for (RequestHolder holder : executedQueue) {
            if (TextUtils.equals(key, holder.key())) {
                holder.cancel();
            }
        }
    }

    /**
     * Cancels all queued Holders. And set Holders for oncoming cancellation.
     */
    synchronized void cancelAll() {
        for (RequestHolder.AsyncRequestHolder holder : readyQueue) {
            holder.cancel();
        }

        for (RequestHolder.AsyncRequestHolder holder : runningQueue) {
            holder.cancel();
        }

        for (RequestHolder holder : executedQueue) {
            holder.cancel();
        }
    }

    /**
     * Called exactly once per async run; the AssertionError means a holder was dequeued twice or
     * never started.
     */
    synchronized void dequeue(RequestHolder.AsyncRequestHolder AsyncRequestHolder) {
        if (!runningQueue.remove(AsyncRequestHolder)) {
            throw new AssertionError("AsyncCall wasn't running!");
        }
        promoteHolders();
    }

    // Rearrange the request holder queue.
    private void promoteHolders() {
        // Called only from dequeue, so the queue lock is already held.
        if (runningQueue.size() >= maxRequests || readyQueue.isEmpty()) {
            return; // Already running max capacity.
        }
        // Walks readyQueue in order and skips holders whose host is full, so a later holder for
        // another host can start first. For example, with a limit of 3 and 2 running, one holder
        // is promoted.
        for (Iterator<RequestHolder.AsyncRequestHolder> i = readyQueue.iterator(); i.hasNext(); ) {
            RequestHolder.AsyncRequestHolder AsyncRequestHolder = i.next();
            if (runningHoldersForHost(AsyncRequestHolder) < maxRequestsPerHost) {
                i.remove();
                runningQueue.add(AsyncRequestHolder);
                getExecutorService().execute(AsyncRequestHolder);
            }
            if (runningQueue.size() >= maxRequests) {
                return; // Reached max capacity.
            }
        }
    }

    /**
     * Returns the number of running Holders to the same host as the given holder.
     *
     * @param AsyncRequestHolder unified async holder of current request
     * @return count
     */
    private int runningHoldersForHost(RequestHolder.AsyncRequestHolder AsyncRequestHolder) {
        // Hosts match through TextUtils.equals, so requests with the same host, including "",
        // share one count.
        int result = 0;
        for (RequestHolder.AsyncRequestHolder call : runningQueue) {
            if (TextUtils.equals(call.host(), AsyncRequestHolder.host())) {
                result++;
            }
        }
        return result;
    }

    /**
     * Used by {@link RequestHolder#executed()} to signal it is in-flight.
     *
     * @param Holder unified holder of current request
     */
    synchronized void executed(RequestHolder Holder) {
        executedQueue.add(Holder);
    }

    /**
     * Used by {@link RequestHolder#executed()} to signal completion.
     *
     * @param Holder unified holder of current request
     */
    synchronized void finished(RequestHolder Holder) {
        // Paired with executed; the AssertionError means finished ran without executed, or ran
        // twice.
        if (!executedQueue.remove(Holder)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
    }

    /**
     * Returns the number of running calls.
     *
     * @return count
     */
    public synchronized int getRunningQueueCount() {
        return runningQueue.size();
    }

    /**
     * Returns the number of ready calls.
     *
     * @return count
     */
    public synchronized int getReadyQueueCount() {
        return readyQueue.size();
    }

}
