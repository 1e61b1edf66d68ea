/*
 * Keeps a selection in step with repeated fetches from an event scope: it seeds the id and
 * position from the first awaited event. Each pass then keeps the selected id if its candidate is
 * still active, and otherwise moves to the last active candidate.
 */
package unnamed

class SelectItemCoroutine(private val selection: SelectionState) : suspend (EventScope) -> Unit {
    override suspend fun invoke(scope: EventScope) {
        val pass = EventPass.Main

        val first = SuspendHelper.awaitFirst(scope, pass)
        this.selection.id = first.id
        this.selection.position = first.position
        while (true) {
            val items = scope.fetch(pass)
            val list = ArrayList<Candidate>(items.candidates.size)
            for (item in items.candidates) {
                if (item.active) {
                    list.add(item)
                }
            }

            // Prefer the currently selected id while it is still active
            val selected = list.find { candidate -> Matcher2.matches(candidate.id, this.selection.id) }
            val next: Candidate? = selected ?: CollectionUtils.lastOrNull(list)
            if (next != null) {
                this.selection.id = next.id
                this.selection.position = next.position
            }

            // The loop ends only after a fetch with no active candidates, so the selection is left
            // from the pass before, and then its id is reset to -1.
            if (list.isEmpty()) {
                break
            }
        }

        this.selection.id = -1L
    }

}
