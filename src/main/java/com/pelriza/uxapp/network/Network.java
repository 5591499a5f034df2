/*
 * getSocketData builds the request with Protocol.gen_req, connects with a 5 s timeout and reads
 * with a 10 s timeout. It reads a six-byte head whose length field sizes the rest: body, two CRC
 * bytes and two end bytes. Only a frame with the right marks, command and CRC is parsed. errno1
 * then comes from the answer JSON, and data comes from its "data" object when present. The socket
 * is closed on every path.
 */
package com.pelriza.uxapp.network;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.protocol.Protocol;
import com.pelriza.uxapp.utils.Utils;

/**
 * Sends one framed request per connection and reads the answer frame
 * CC CC | cmd+1 | len | JSON | CRC16 | 33 33 (two-byte fields low byte first).
 * Never returns null and data is never null: -100 cannot connect, -101 the answer JSON
 * does not parse, -102 any other frame or I/O error. The host can be replaced with the
 * system property uxapp.server.host.
 */
public class Network {

	public JsonData getSocketData(String ip, int port, int cmd, JSONObject json) throws JSONException {
		JsonData jsonData = new JsonData();
		jsonData.setData(new JSONObject());
		Socket socket = new Socket();
		try {
			byte[] data = json.toString().getBytes("UTF-8");
			byte[] req = new Protocol().gen_req(cmd, data.length, data);
			try {
				socket.connect(new InetSocketAddress(System.getProperty("uxapp.server.host", ip), port), 5000);
			} catch (Throwable e) {
				jsonData.setErrno1(-100);
				return jsonData;
			}
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			out.write(req);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[6];
			in.readFully(head);
			// Example: head CC CC 2A 01 05 00 gives ansCmd 0x012A = 298 and len 5, so rest is 9
			// bytes long.
			int ansCmd = (head[2] & 0xFF) | ((head[3] & 0xFF) << 8);
			int len = (head[4] & 0xFF) | ((head[5] & 0xFF) << 8);
			byte[] rest = new byte[len + 4];
			in.readFully(rest);
			// The CRC covers the command and length bytes plus the JSON body, not the CC CC start
			// marks.
			byte[] crcData = new byte[4 + len];
			System.arraycopy(head, 2, crcData, 0, 4);
			System.arraycopy(rest, 0, crcData, 4, len);
			int crc = (rest[len] & 0xFF) | ((rest[len + 1] & 0xFF) << 8);
			if ((head[0] & 0xFF) != 0xCC || (head[1] & 0xFF) != 0xCC || ansCmd != cmd + 1
					|| crc != Utils.crc16(crcData)
					|| (rest[len + 2] & 0xFF) != 0x33 || (rest[len + 3] & 0xFF) != 0x33) {
				jsonData.setErrno1(-102);
				return jsonData;
			}
			JSONObject answer;
			try {
				answer = new JSONObject(new String(rest, 0, len, "UTF-8"));
				// A missing errno1 also throws JSONException, which gives -101 even though the
				// frame itself was valid.
				jsonData.setErrno1(answer.getInt("errno1"));
			} catch (JSONException e) {
				jsonData.setErrno1(-101);
				return jsonData;
			}
			// When the answer has no "data" object, data stays the empty object set at the start.
			JSONObject answerData = answer.optJSONObject("data");
			if (answerData != null) {
				jsonData.setData(answerData);
			}
		} catch (Throwable e) {
			jsonData.setErrno1(-102);
		} finally {
			try {
				socket.close();
			} catch (Throwable e) {
			}
		}
		return jsonData;
	}
}
