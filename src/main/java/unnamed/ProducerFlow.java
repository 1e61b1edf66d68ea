/*
 * A flow that keeps a ProducerBlock and, when collected, runs a ProducerCollector over it through
 * FlowBuilder.collectBlock.
 */
package unnamed;

public final class ProducerFlow extends si {
    public final ProducerBlock scope;

    public ProducerFlow(ProducerBlock scope, c60 context, ChannelSource source, int capacity, Overflow overflow) {
        super(context, source, capacity, overflow);
        this.scope = scope;
    }

    @Override
    public final ChannelFlowImpl f(ChannelSource source, int capacity, Overflow overflow) {
        // The copy keeps the same scope and the inherited h, changing only source, capacity and
        // overflow.
        return new ProducerFlow(scope, h, source, capacity, overflow);
    }

    @Override
    public final Object i(SuspendInvoker collector, yr continuation) {
        Object result = FlowBuilder.collectBlock(new ProducerCollector(this, collector, null), continuation);
        // A suspended marker passes up unchanged; any other result becomes t62.a.
        return result == ss.COROUTINE_SUSPENDED ? result : t62.a;
    }
}
