package com.melbelio.android.services;

import java.util.LinkedList;

/**
 * A queue that keeps only the newest limit elements: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E o) {
        super.add(o);
        while (size() > limit) {
            super.remove();
        }
        return true;
    }
}
