package com.obveria.smuu.bluetooth.ble.ble.bean;

/**
 * Kind of a message sent to the band; the code goes into byte 1 of every message packet (see
 * BandUtil). MESSAGE carries the "ICA ..." commands and plain text. CALL to OTHER follow the order
 * of the notification switches in AppNotificationCheckout (call = 1 ... other = 13); CALL_END
 * tells the band that a ringing call has ended.
 */
public enum MessageType {

	MESSAGE(0),
	CALL(1),
	SMS(2),
	QQ(3),
	WECHAT(4),
	FACEBOOK(5),
	TWITTER(6),
	GOOGLE(7),
	LINKEDIN(8),
	WHATSAPP(9),
	LINE(10),
	INSTAGRAM(11),
	SNAPCHAT(12),
	OTHER(13),
	CALL_END(14);

	private int type;

	private MessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
