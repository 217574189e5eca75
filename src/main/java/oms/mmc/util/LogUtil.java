package oms.mmc.util;

/**
 * The same log output and debug switch as Logger, under the name some modules use.
 */
public class LogUtil extends Logger {
}
