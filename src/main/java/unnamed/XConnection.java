/*
 * XConnection implements UnSMS.SmsConnection with inert members: message creation and receive
 * return null, sending, closing and listener setup do nothing, and segment counts are 0.
 */
package unnamed;

public class XConnection implements UnSMS.SmsConnection
{

	@Override
	public String toString()
	{
		return "javax.wireless.messaging.MessageConnection";
	}

	@Override
	public UnSMS.SmsMessage newMessage(String s, String s1)
	{
		return null;
	}

	@Override
	public UnSMS.SmsMessage newMessage(String s)
	{
		return null;
	}

	@Override
	public void close()
	{
	}

	@Override
	public int numberOfSegments(UnSMS.SmsMessage message)
	{
		return 0;
	}

	@Override
	public void send(UnSMS.SmsMessage msg)
	{
	}

	@Override
	public void setMessageListener(UnSMS.SmsListener listener)
	{
	}

	@Override
	public UnSMS.SmsMessage receive()
	{
		return null;
	}

}
