package com.calverex.smart.dpc.provider.extension

import com.ai.ct.Tz

/**
 * Provider that binds list data containers and supplies a list adapter.
 */
abstract class SimpleListProvider<T> : SimpleProvider<T>() {
    open fun onBindListContainer(container: ListDataContainer<T>) {
        Tz.b(0)
    }

    final override fun bindContainer(container: DataContainer<T>) {
        // Final so every container is routed to onBindListContainer. A container that is not a
        // ListDataContainer throws ClassCastException here, and the type argument T is not checked
        // at runtime.
        onBindListContainer(container as ListDataContainer<T>)
    }

    override fun createAdapter(data: T?): SimpleAdapter<T> {
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        // Throws NullPointerException when getContext() returns null, so call this only while a
        // context is available.
        return SimpleListAdapter(getContext()!!, this, this)
    }
}
