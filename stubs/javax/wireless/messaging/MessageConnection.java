/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no served package holds:
 * only the members that GameMenu.sendSms calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	public abstract Message newMessage(String type);
	public abstract void send(Message message) throws IOException;
}
