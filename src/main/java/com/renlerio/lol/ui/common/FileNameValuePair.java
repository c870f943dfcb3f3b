/*
 * Holds a name and value pair for HTTP parameters whose value is a file path, as the toString form
 * shows.
 */
package com.renlerio.lol.ui.common;

import org.apache.http.NameValuePair;

public class FileNameValuePair implements NameValuePair {

	private String _name, _value;

	public FileNameValuePair(String name, String value) {
		_name = name;
		_value = value;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getValue() {
		return _value;
	}

	public String toString() {
		// Renders as "name=(path)value" so logs show which pairs carry paths.
		return String.format("%s=(path)%s", _name, _value);
	}
}
