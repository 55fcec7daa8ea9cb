/*
 * Mutable holder for a room's ids, security values and url, with public fields alongside matching
 * getters and setters, so direct field writes skip the setters.
 */
package com.valtetix.remotebank.sdk.session.model;

public final class RoomInfo {
	
	public String roomId; // Room ID
	
	public String nonce; // Security nonceStr
	
	public String token; // Security token
	
	public int timestamp; // Timestamp

	public String mpaasSig; // MPAAS Security token

	public String chatRoomId; // Chat Room ID

	/**
	 * Has no constructor argument and is filled only through setUrl or the field itself.
	 */
	public String url;

	/**
	 * Only roomId is set here; every other string starts null and timestamp starts at 0 until a
	 * setter or a field write fills it.
	 */
	public RoomInfo(String roomId) {
		this.roomId = roomId;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getMpaasSig() {
		return mpaasSig;
	}

	public void setMpaasSig(String mpaasSig) {
		this.mpaasSig = mpaasSig;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
