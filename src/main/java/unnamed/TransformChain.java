/*
 * Runs a target through a spec's transforms and keeps each result in steps in call order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class TransformChain {
	public final ChainOwner owner;
	public final ArrayList steps;

	public TransformChain(ChainOwner owner) {
		this.owner = owner;
		this.steps = new ArrayList<>();
	}

	public final void applyAndRecord(Transformable target, TransformSpec spec) {
		List transforms;
		// An identity spec applies nothing, and any other spec must be a TransformList or the cast
		// fails.
		if (ObjectUtils.areEqual(spec, SpecConstants.IDENTITY)) {
			transforms = EmptyItems.INSTANCE;
		} else {
			transforms = ((TransformList) spec).transforms;
		}

		if (!transforms.isEmpty()) {
			ListIterator iterator = transforms.listIterator(transforms.size());

			// applied from the last transform to the first
			while (iterator.hasPrevious()) {
				target = ((Transform) iterator.previous()).apply(target);
			}
		}

		// The result is recorded even when no transform ran, so steps gains one entry per call.
		this.steps.add(target);
	}
}
