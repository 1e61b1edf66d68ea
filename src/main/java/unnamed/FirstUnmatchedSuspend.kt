package unnamed

// Passes on the first item that differs from the default key, or the default key if all match it.
suspend fun firstUnmatchedSuspend(target: SuspendInvoker, items: Array<CoroutineContextKey>) {
    // Empty items, or items that all equal the default key, pass the default key itself.
    val fallback = ContextKeyDefaults.defaultKey
    val count = items.size
    var unmatched: CoroutineContextKey? = null
    var index = 0

    while (index < count) {
        val current = items[index]
        if (current != fallback) {
            unmatched = current
            break
        }
        index++
    }

    target.invoke(unmatched ?: fallback)
}
