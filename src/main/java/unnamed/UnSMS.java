package unnamed;

import java.util.Date;

// The SMS types the purchases go through (in the shape of WMA's MessageConnection) and the way to open one.
// No WMA is available here, so open hands out XConnection, which never delivers a message.
public final class UnSMS {

    public interface SmsMessage {
        String getAddress();

        void setAddress(String address);

        Date getTimestamp();
    }

    public interface SmsText extends SmsMessage {
        String getPayloadText();

        void setPayloadText(String text);
    }

    public interface SmsBinary extends SmsMessage {
        byte[] getPayloadData();

        void setPayloadData(byte[] data);
    }

    public interface SmsListener {
        void notifyIncomingMessage(SmsConnection connection);
    }

    public interface SmsConnection {
        SmsMessage newMessage(String type);

        SmsMessage newMessage(String type, String address);

        void close();

        int numberOfSegments(SmsMessage message);

        void send(SmsMessage message);

        void setMessageListener(SmsListener listener);

        SmsMessage receive();
    }

    public static SmsConnection open(String url) {
        return new XConnection();
    }
}
