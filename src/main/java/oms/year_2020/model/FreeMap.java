/*
 * String-keyed HashMap whose get casts each value to whatever type the caller assigns it to.
 */
package oms.year_2020.model;

import java.util.HashMap;

public class FreeMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unchecked")
	public <T> T get(String key){
		return (T) super.get(key);
	}
}
