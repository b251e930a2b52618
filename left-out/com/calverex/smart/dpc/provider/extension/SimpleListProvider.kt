/*
 * Adapts the generic provider to list data: each container passed to bindContainer is cast to
 * ListDataContainer and handed to onBindListContainer, which subclasses override. createAdapter
 * builds a SimpleListAdapter from the provider's context, passing the provider itself as two
 * arguments.
 */
package com.calverex.smart.dpc.provider.extension

import com.ai.ct.Tracer

/**
 * Provider that binds list data containers and supplies a list adapter.
 */
abstract class SimpleListProvider<T> : SimpleProvider<T>() {
    open fun onBindListContainer(container: ListDataContainer<T>) {
        Tracer.traceWith(0)
    }

    final override fun bindContainer(container: DataContainer<T>) {
        // Callers must pass a ListDataContainer, since any other DataContainer throws
        // ClassCastException here; final keeps subclasses from bypassing this redirect.
        onBindListContainer(container as ListDataContainer<T>)
    }

    override fun createAdapter(data: T?): SimpleAdapter<T> {
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        // getContext() must be non-null whenever an adapter is requested, or the !! throws
        // NullPointerException; the data argument is not used to build the adapter.
        return SimpleListAdapter(getContext()!!, this, this)
    }
}
