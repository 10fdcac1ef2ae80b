/*
 * A single mutable static flag; leaving it false silences all DebugLog output.
 */
package ph.com.calmebex.debug;

/**
 * Holds the debug switch of the updater library; its classes read it once, when they load.
 */
public final class DebugApplication {

	public static boolean debuggable = false;
}
