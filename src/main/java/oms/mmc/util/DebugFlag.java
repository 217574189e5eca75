package oms.mmc.util;

/**
 * Gives the debug switch of Logger (DebugFlag.enabled) to modules that read it here.
 */
public class DebugFlag extends Logger {
}
