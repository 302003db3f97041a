package com.google.maps.android.a.b;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs queued work on the main looper in small batches. Five queues are drained one item at a
 * time, in the fixed order set in c(). The lock guards every queue.
 */
@SuppressLint("HandlerLeak")
class j extends Handler implements MessageQueue.IdleHandler {
    private final Lock b = new ReentrantLock();
    private final Condition c = b.newCondition();
    private boolean i;
    private Queue d = new LinkedList();
    private Queue e = new LinkedList();
    private Queue f = new LinkedList();
    private Queue g = new LinkedList();
    private Queue h_2 = new LinkedList();
    final b_2 a;

    j(final b_2 renderer) {
        super(Looper.getMainLooper());

        this.a = renderer;
    }

    /**
     * The message is posted before the add, but both happen under the lock. handleMessage takes
     * the same lock before polling, so the task is already queued when the pass runs.
     */
    public void a(boolean priority, h task) {
        this.b.lock();
        this.sendEmptyMessage(0);
        if (priority) {
            this.e.add(task);
        } else {
            this.d.add(task);
        }

        this.b.unlock();
    }

    public void a(boolean priority, com.google.android.gms.maps.model.d_2 marker) {
        this.b.lock();
        this.sendEmptyMessage(0);
        if (priority) {
            this.g.add(marker);
        } else {
            this.f.add(marker);
        }

        this.b.unlock();
    }

    /**
     * No message is posted here. The animation runs only on a pass that something else triggers,
     * such as another enqueue or queueIdle.
     */
    public void a(k marker, LatLng from, LatLng to) {
        this.b.lock();
        this.h_2.add(new g(this.a, marker, from, to));
        this.b.unlock();
    }

    public void b(k marker, LatLng from, LatLng to) {
        this.b.lock();
        g animation = new g(this.a, marker, from, to);
        animation.a(this.a.d.c());
        this.h_2.add(animation);
        this.b.unlock();
    }

    @Override
    public void handleMessage(Message msg) {
        // The idle handler is registered once per busy period. It posts another pass each time the
        // looper goes idle.
        if (!i) {
            Looper.myQueue().addIdleHandler(this);
            i = true;
        }
        // Drops duplicate posts, so any number of enqueues leads to a single pass.
        removeMessages(0);

        b.lock();
        try {
            // At most 10 items per pass keeps the main thread responsive. Anything left is
            // rescheduled 10 ms later.
            for (int count = 0; count < 10; ++count) {
                c();
            }

            if (a()) {
                sendEmptyMessageDelayed(0, 10);
            } else {
                // All queues are empty: stop the idle callbacks and wake the threads blocked in
                // b().
                i = false;
                Looper.myQueue().removeIdleHandler(this);
                c.signalAll();
            }
        } finally {
            b.unlock();
        }
    }

    /**
     * Priority order is g, h_2, e, d, f. Does nothing when every queue is empty.
     */
    private void c() {
        if (!g.isEmpty()) {
            a((com.google.android.gms.maps.model.d_2) g.poll());
        } else if (!h_2.isEmpty()) {
            g earliestTask = (g) h_2.poll();
            earliestTask.a();
        } else if (!e.isEmpty()) {
            ((h) e.poll()).a(this);
        } else if (!d.isEmpty()) {
            ((h) d.poll()).a(this);
        } else if (!f.isEmpty()) {
            a((com.google.android.gms.maps.model.d_2) f.poll());
        }
    }

    private void a(com.google.android.gms.maps.model.d_2 marker) {
        // The lookup in l must happen before l.remove(marker) below, or item is lost.
        com.google.maps.android.a.a_2 item = (com.google.maps.android.a.a_2) this.a.l.get(marker);
        this.a.m.remove(item);
        this.a.j.b(marker);
        this.a.l.remove(marker);
        a.d.c().c(marker);
    }

    /**
     * The lock is reentrant, so this is also safe to call while handleMessage or b() holds it.
     */
    public boolean a() {
        try {
            this.b.lock();
            return !this.d.isEmpty() || !this.e.isEmpty() || !this.g.isEmpty() ||
                    !this.f.isEmpty() || !this.h_2.isEmpty();
        } finally {
            this.b.unlock();
        }
    }

    /**
     * Blocks until every queue is empty. The waiting depends on passes run by the main looper, so
     * calling this on the main thread never returns.
     */
    public void b() {
        while (a()) {
            sendEmptyMessage(0);
            b.lock();
            try {
                // Checking again under the lock means a signalAll sent before await is not missed.
                if (!a())
                    break;
                c.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } finally {
                b.unlock();
            }
        }
    }

    @Override
    public boolean queueIdle() {
        sendEmptyMessage(0);
        // Returning true keeps this registered until handleMessage removes it.
        return true;
    }
}
