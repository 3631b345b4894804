package com.lordaren.fireeye.memory.common

import com.lordaren.fireeye.memory.collect.MemoryTouchTopType

/**
 * What the app gives the memory tool (MemoryPlugin's memoryEvent): its business info to attach to
 * reports, and hooks for the tool's events.
 */
interface IMemoryEvent {

    /** Key/values of the app's state (page, scene ...) to attach to a report; null for none. */
    fun attachBusinessInfo(): Map<String, String>?

    /** The Java heap or the address space reached its top. */
    fun onMemoryTouchTop(type: MemoryTouchTopType)

    /** A figure about the tool itself (id 602: mean cost in ms of one memory sample). */
    fun techReport(id: Int, type: Int, value: Long)
}
