package oms.mmc.common;

public abstract class ParamReader {
    /**
     * The default is passed as a String even though the result is an Object.
     */
    public abstract Object getValue(String key, String defaultValue);
}
