/*
 * Map whose get casts to whatever type the caller assigns, failing at that assignment.
 */
package oms.chicken.model;

import java.util.HashMap;

public class FreeMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) super.get(key);
	}
}
