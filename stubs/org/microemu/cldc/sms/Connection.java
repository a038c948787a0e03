/*
 * Stand-in for the SMS billing service that "sms://" addresses reach. MicroEmulator has no
 * sms protocol and the operator's billing is not rebuilt: its Connector.open hands out this
 * class for the sms protocol. A send is answered unpaid, the way a phone refuses a send it
 * does not allow: with a SecurityException. Only a test's own call sets it paid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection, TextMessage
{
	/** Whether the operator accepts payments; only tests set it. */
	public static boolean paid;

	/** The address and text of the last message the operator accepted. */
	public static String sentAddress, sentText;

	private String address, text;

	public javax.microedition.io.Connection open(String name)
	{
		return new Connection();
	}

	public Message newMessage(String type)
	{
		return this;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setPayloadText(String text)
	{
		this.text = text;
	}

	public void send(Message message) throws IOException
	{
		if (!paid)
			throw new SecurityException("sending is not allowed");
		sentAddress = address;
		sentText = text;
	}

	public void close()
	{
	}
}
