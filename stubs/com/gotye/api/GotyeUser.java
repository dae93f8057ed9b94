/* Stand-in for the Gotye voice chat SDK (not served). */
package com.gotye.api;

/** A user, whose id is the name it logged in with. */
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
