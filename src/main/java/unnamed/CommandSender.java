package unnamed;

// Links opened through the phone (texts: odd entries are links, the entry after each its description)
// and the SMS purchases. A purchase counts only when its message is delivered; flags are never set otherwise.
public final class CommandSender {
    public static String[] texts = {"", "http://game.qq.com/", "QQ trung tâm trò chơi", "", "", "", "",
            "http://game.qq.com/tamquoc2", "Tam Quốc 2: chỉ huy cả đạo quân, chiếm thành, thu phục danh tướng khắp thiên hạ.",
            "http://game.qq.com/kiemhiep", "Kiếm Hiệp: phiêu bạt giang hồ, học võ công, kết giao bằng hữu."};
    // Per purchase id: the number and text of its SMS. 6 = full game, 9 = a locked general.
    public static String[] activationArgs = {"", "", "", "", "", "", "10666 TQ FULL", "", "", "10666 TQ ROLE"};
    public static boolean[] seen = new boolean[16];
    public static boolean[] locked = new boolean[7];

    public static void sendCommand(int n) throws Exception {
        GameState.midlet.platformRequest(texts[n]);
    }

    public static boolean activate(byte id, String args) {
        String number = args.substring(0, args.indexOf(' '));
        UnSMS.SmsConnection connection = UnSMS.open("sms://" + number);
        UnSMS.SmsMessage message = connection.newMessage("text", "sms://" + number);
        boolean paid = false;
        if (message instanceof UnSMS.SmsText) {
            ((UnSMS.SmsText) message).setPayloadText(args.substring(args.indexOf(' ') + 1));
            connection.send(message);
            paid = true;
        }
        connection.close();
        if (paid) {
            if (id == 9) {
                seen[GameState.selectedRole - 1] = true;
            } else {
                locked[id] = true;
            }
        } else {
            SceneManager.message = "Gửi tin nhắn thất bại, chưa kích hoạt!";
            SceneManager.showMessage = true;
        }
        return paid;
    }
}
