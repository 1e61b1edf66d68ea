package unnamed;

public final class DeferredAction implements ValueSupplier {
    public final byte kind;
    public final ka0 host;
    public final String text;

    public DeferredAction(ka0 host, String text, byte kind) {
        this.kind = kind;
        this.host = host;
        this.text = text;
    }

    /**
     * Kind 0 passes "Editar" with the text, and other kinds pass the text with null. The host's
     * result is discarded.
     */
    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                host.e("Editar", text);
                return t62.a;
            default:
                host.e(text, null);
                return t62.a;
        }
    }
}
