/*
 * Holds a call to a two-argument host function that runs when invoke is called, with the arguments
 * chosen by kind.
 */
package unnamed;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DeferredAction implements Function0 {
    public final byte kind;
    public final Function2 host;
    public final String text;

    public DeferredAction(Function2 host, String text, byte kind) {
        this.kind = kind;
        this.host = host;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // Kind 0 passes "Editar" and text; every other kind passes text and null. Both discard
        // host's result and return Unit.INSTANCE.
        switch (kind) {
            case 0:
                host.invoke("Editar", text);
                return Unit.INSTANCE;
            default:
                host.invoke(text, null);
                return Unit.INSTANCE;
        }
    }
}
