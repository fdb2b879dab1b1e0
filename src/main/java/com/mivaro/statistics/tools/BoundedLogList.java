package com.mivaro.statistics.tools;

import java.util.LinkedList;

/**
 * A list that keeps only its newest {@code max} entries, dropping the oldest as new ones come.
 */
public class BoundedLogList<E> extends LinkedList<E> {

    private final int max;

    public BoundedLogList(int max) {
        this.max = max;
    }

    @Override
    public synchronized boolean add(E e) {
        super.add(e);
        // For example, with max 3, the fourth add drops the first entry. With max 0, every add
        // leaves the list empty.
        while (size() > max) {
            removeFirst();
        }
        return true;
    }
}
