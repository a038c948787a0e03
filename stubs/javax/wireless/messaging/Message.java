/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no served package holds:
 * only the members that GameMenu.sendSms calls.
 */
package javax.wireless.messaging;

public interface Message
{
	public abstract void setAddress(String address);
}
