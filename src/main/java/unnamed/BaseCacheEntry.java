/*
 * Abstract base that extends fq0 and adds no members.
 */
package unnamed;

public abstract class BaseCacheEntry extends fq0 {
}
