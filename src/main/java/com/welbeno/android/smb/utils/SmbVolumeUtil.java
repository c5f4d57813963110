/*
 * Wraps blocking put and take on a queue of volume readings passed between threads. On
 * interruption it prints the trace and sets the thread's interrupt flag again, so callers can
 * still detect the interrupt.
 */
package com.welbeno.android.smb.utils;

import java.util.concurrent.BlockingQueue;

public class SmbVolumeUtil {

    /**
     * Blocks while a bounded queue is full; if interrupted, the value is not added.
     */
    public static void putVolumnDU(BlockingQueue<Double> volumnDuQueue, Double volumnDU) {
        try {
            volumnDuQueue.put(volumnDU);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Blocks until a value is available; returns null only when interrupted while waiting, since a
     * BlockingQueue holds no null elements.
     */
    public static Double getVolumnDU(BlockingQueue<Double> volumnDuQueue) {
        Double volumnDU = null;
        try {
            volumnDU = volumnDuQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return volumnDU;
    }

}
