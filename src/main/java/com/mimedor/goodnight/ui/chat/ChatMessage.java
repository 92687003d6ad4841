/*
 * Plain holder for one message row, filled by MessageDao.queryMessages and by the connection for
 * incoming messages. Its content is the string MessageBody parses.
 */
package com.mimedor.goodnight.ui.chat;

/**
 * One row of the message table. Time is in seconds. State: outgoing 1 sending, 2 acknowledged;
 * incoming 0 unread, 2 read.
 */
public class ChatMessage {
	private int id;
	private int sendId;
	private int recvId;
	private int state;
	private int type;
	private String content;
	private long time;
	/**
	 * Not stored in the table; ChatHandler sets it when a time label should show above this row.
	 */
	private boolean showTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public int getRecvId() {
		return recvId;
	}

	public void setRecvId(int recvId) {
		this.recvId = recvId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
