/* Stand-in for the Gotye voice chat SDK (not served). */
package com.gotye.api;

public class GotyeUser {
	private final String name;

	public GotyeUser(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return name;
	}
}
