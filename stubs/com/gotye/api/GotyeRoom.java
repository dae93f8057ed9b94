/* Stand-in for the Gotye voice chat SDK (not served). */
package com.gotye.api;

public class GotyeRoom {
	public final long id;

	public GotyeRoom(long id) {
		this.id = id;
	}
}
