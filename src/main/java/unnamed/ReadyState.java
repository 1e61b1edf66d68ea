/*
 * A LoadState carrying a url, whose equality, hash and text form all come from that url alone, so
 * two instances with equal urls are interchangeable.
 */
package unnamed;

public final class ReadyState implements LoadState {
    public final String url;

    public ReadyState(String url) {
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReadyState)) {
            return false;
        }
        return this.url.equals(((ReadyState) obj).url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return "Ready(url=" + this.url + ")";
    }
}
