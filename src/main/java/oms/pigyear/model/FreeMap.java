/*
 * A String-keyed HashMap whose get casts the value to whatever type the caller assigns it to.
 */
package oms.pigyear.model;

import java.util.HashMap;

/**
 * 自由的Key/Value结构
 */
public class FreeMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The cast is unchecked, so a wrong type fails at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) super.get(key);
	}
}
