/*
 * XMessage is a plain holder for both UnSMS text and binary messages. Payload text, payload bytes
 * and address are returned as set, and getTimestamp builds a new Date of the current moment on
 * each call.
 */
package unnamed;

import java.util.Date;

public class XMessage implements UnSMS.SmsText, UnSMS.SmsBinary
{

	private String payloadText;
	private byte[] payloadData;
	private String address;

	@Override
	public String toString()
	{
		return "javax.wireless.messaging.TextMessage";
	}

	@Override
	public String getPayloadText()
	{
		return payloadText;
	}

	@Override
	public void setPayloadText(String data)
	{
		payloadText = data;
	}

	@Override
	public String getAddress()
	{
		return address;
	}

	@Override
	public void setAddress(String s)
	{
		address = s;
	}

	@Override
	public Date getTimestamp()
	{
		return new Date();
	}

	@Override
	public byte[] getPayloadData()
	{
		return payloadData;
	}

	@Override
	public void setPayloadData(byte[] data)
	{
		payloadData = data;
	}

}
