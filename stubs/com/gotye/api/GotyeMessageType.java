/* Stand-in for the Gotye voice chat SDK (not served). */
package com.gotye.api;

public enum GotyeMessageType {
	GotyeMessageTypeText, GotyeMessageTypeAudio
}
