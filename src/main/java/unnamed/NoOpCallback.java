/*
 * A SegmentCallback that does nothing: both hooks are empty, adjust returns its value unchanged
 * and transform returns the given node.
 */
package unnamed;

public final class NoOpCallback implements SegmentCallback {
    @Override
    public final void onSegmentStart(Segment segment, long time) {}

    @Override
    public final int adjust(int value, long time) {
        return value;
    }

    @Override
    public final void onSegmentEnd(Segment segment, long time) {}

    @Override
    public final Node transform(Wrapper wrapper, Node node, Options options) {
        return node;
    }
}
