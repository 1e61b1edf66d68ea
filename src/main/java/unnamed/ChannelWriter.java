/*
 * Closeable, flushable frame sink whose flush and close drop the checked IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface ChannelWriter extends Closeable, Flushable {

    q12 channel();

    void writeFrame(long timeUs, jg frame);

    @Override void flush();

    @Override void close();
}
