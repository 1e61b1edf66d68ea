package unnamed;

public final class PayloadHolder extends zr {
    public int flags;
    public gx1 context;
    public Object payload;
    public qb1 request;

    @Override
    public final Object p(Object obj) {
        // Store the argument first so qq0.g, which receives this object, can read it.
        this.payload = obj;
        // Mark the sign bit before handing control back to qq0.g
        this.flags |= Integer.MIN_VALUE;
        return qq0.g(null, null, this);
    }

    public PayloadHolder(yr continuation) {
        super(continuation);
    }
}
