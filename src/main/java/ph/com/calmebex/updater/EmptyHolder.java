/*
 * A final class with no fields or methods. The shown code gives it no behaviour.
 */
package ph.com.calmebex.updater;

public final class EmptyHolder {}
