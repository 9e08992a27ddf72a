package com.cynonix.anlai.rs.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One map for the whole process that hands objects from one screen to the next.
 */
public class Session {
	private static Session session = new Session();
	private Map<String, Object> map = new HashMap<String, Object>();

	public static Session getSession() {
		return session;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * The value, or null when none was put.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	public void cleanUpSession() {
		map.clear();
	}
}
