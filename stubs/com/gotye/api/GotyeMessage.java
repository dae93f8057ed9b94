/* Stand-in for the Gotye voice chat SDK (not served). */
package com.gotye.api;

public class GotyeMessage {
	public final GotyeMessageType type;
	public final GotyeUser sender;
	public final GotyeRoom receiver;
	public final long duration;
	public String id;

	public GotyeMessage(GotyeMessageType type, GotyeUser sender, GotyeRoom receiver, long duration) {
		this.type = type;
		this.sender = sender;
		this.receiver = receiver;
		this.duration = duration;
	}

	public GotyeMessageType getType() {
		return type;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public void setId(String id) {
		this.id = id;
	}
}
