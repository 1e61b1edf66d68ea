/*
 * A SignalFilter whose accepts returns true for every signal, shared through the single INSTANCE
 * object.
 */
package unnamed;

public final class AcceptAllFilter extends SignalFilter {
  public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

  public static final Fallback fallback = Fallbacks.DEFAULT;

  @Override
  public final boolean accepts(Signal logSignal) {
    return true ^ false;
  }
}
