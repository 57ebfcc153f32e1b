/*
 * Base message carrying a type, message id, user id, error code and push flag in a line-based text
 * format. writeTo emits the type's ordinal on its own line, then one tab-separated field per
 * header value. MessageBase.readFields passes each incoming field to parseField, which fills in
 * the matching header value. Only the header values are written here; subclasses presumably add
 * their own sections.
 */
package com.weltevia.base.message;

import java.io.Serializable;

public abstract class Message extends MessageBase implements Serializable {
	private MessageType type;
	private int messageId;
	private int userId;
	private int errorCode;
	private boolean push;
	/**
	 * Kept in memory only: writeTo does not write it, and parseField does not read it.
	 */
	private boolean acknowledged;
	
	public Message() {
	}
	
	public Message(MessageType type) {
		this.type = type;
	}
	
	public Message(MessageType type, int userId) {
		this.type = type;
		this.userId = userId;
	}
	
	public void setType(MessageType type) {
		this.type = type;
	}
	
	public MessageType getType() {
		return type;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public boolean isPush() {
		return push;
	}
	
	public boolean isAcknowledged() {
		return acknowledged;
	}
	
	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public void writeSectionEnd(MessageWriter s) throws MSException{	
		s.writeString("SECEND");
		s.writeChar('\n');
	}

	public void writeTo(MessageWriter writer) throws MSException {
		if (type == null)
			System.out.println("messageType is null");
		if (writer == null)
			System.out.println("writer is null");
		
		// The type goes out as its ordinal, so both ends must list MessageType constants in the
		// same order.
		writer.writeString(type.ordinal() + "\n");
		writeIntField(writer, "MID", messageId);
		writeIntField(writer, "UID", userId);
		writeIntField(writer, "ERR", errorCode);
		// Push is encoded as P/N, not the T/F that writeBoolField uses.
		writeField(writer, "PFS", push ? "P" : "N");
	}

	@Override
	public void parseField(MessageReader reader, String key, String data) throws MSException {
		if (key.equals("MID")) {
			messageId = Integer.parseInt(data);
		} else if (key.equals("UID")) {
			userId = Integer.parseInt(data);
		} else if (key.equals("ERR")) {
			errorCode = Integer.parseInt(data);
		} else if (key.equals("PFS")) {
			// Any value other than exactly "P" reads as false.
			push = data.equals("P");
		}
	}

	@Override
	public String toString() {
		return ", messageId=" + messageId + ", userId=" + userId + ", errorCode=" + errorCode + ", push=" + (this.push ? "Y" : "N");
	}
}
