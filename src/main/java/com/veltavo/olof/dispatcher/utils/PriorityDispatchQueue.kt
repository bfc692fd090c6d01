package com.veltavo.olof.dispatcher.utils

import com.veltavo.olof.dispatcher.Dispatch
import java.util.LinkedList
import java.util.SortedMap

/**
 * An implementation of a queue that enables dispatching using priority ordering.
 */
class PriorityDispatchQueue {
    /**
     * Keys stay sorted, so iterating values visits priorities in ascending order; a level at
     * priority 0 always exists.
     */
    private val store: SortedMap<Int, LinkedList<Dispatch>> = sortedMapOf(0 to LinkedList())

    /**
     * Adds the dispatch to the backlog based on its priority.
     */
    fun enqueue(dispatch: Dispatch) {
        store.levelFor(dispatch.priority).add(dispatch)
    }

    /**
     * Adds the dispatch to the head of its priority queue.
     */
    fun enqueueFirst(dispatch: Dispatch) {
        store.levelFor(dispatch.priority).addFirst(dispatch)
    }

    /**
     * Adds a list of dispatches and adds them in order to their priority queues.
     */
    fun requeueAll(dispatches: List<Dispatch>) {
        // Reversing before adding each to the head keeps the list's original order at the front of
        // each level.
        dispatches.reversed().forEach { enqueueFirst(it) }
    }

    private fun SortedMap<Int, LinkedList<Dispatch>>.levelFor(priority: Int): LinkedList<Dispatch> {
        // Creates and registers an empty level the first time a priority is seen; emptied levels
        // are kept.
        return get(priority) ?: LinkedList<Dispatch>().also { put(priority, it) }
    }

    /**
     * Returns current size of the queue.
     */
    fun size(): Int = store.values.sumBy { it.size }

    /**
     * Polls and returns the requested batch size by lowest priority.
     */
    fun pollAscending(size: Int): List<Dispatch> {
        val result = mutableListOf<Dispatch>()
        // Drains lower priorities completely before moving to higher ones, FIFO within a level;
        // returns fewer than size when the queue runs short.
        store.values.forEach { level ->
            while (result.size < size && level.isNotEmpty()) {
                result.add(level.remove())
            }
            if (result.size == size) return@pollAscending result.toList()
        }
        return result.toList()
    }

    /**
     * Polls and returns the requested batch size by highest priority.
     */
    fun pollDescending(size: Int): List<Dispatch> {
        val result = mutableListOf<Dispatch>()
        // Same as pollAscending but starts from the highest priority.
        store.values.reversed().forEach { level ->
            while (result.size < size && level.isNotEmpty()) {
                result.add(level.remove())
            }
            if (result.size == size) return@pollDescending result.toList()
        }
        return result.toList()
    }
}
