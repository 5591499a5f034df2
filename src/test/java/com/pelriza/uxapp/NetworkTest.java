/*
 * Checks the framed socket exchange of Network.getSocketData. Against the stub server a version
 * request (426) returns data with errno 0, and a refused request (424) returns the server's own
 * error code with empty data. Against a one-shot loopback server started by answerOnce with a
 * frame built by frame, it checks the client's own codes: -100 when the connection fails, -101
 * when the body is not JSON, and -102 for a bad checksum, an unexpected command or no answer at
 * all, each with empty data.
 */
package com.pelriza.uxapp;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Network's frame round trip with the stub server, and its own failure codes against a tiny local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void frameRoundTripWithTheStubServer() throws Exception {
		StubServer.start().reset();
		JsonData version = new Network().getSocketData("203.0.113.10", 20000, 426, new JSONObject());
		assertEquals(0, version.getErrno1());
		// With the server reset, the version it answers with is 1.0.
		assertEquals("1.0", version.getData().getString("version"));
		JsonData refused = new Network().getSocketData("203.0.113.10", 20000, 424, new JSONObject().put("tel_num", "13700000000"));
		// This number's request is refused with -1000, and the data is still an empty object
		// rather than null.
		assertEquals(-1000, refused.getErrno1());
		assertEquals(0, refused.getData().length());
	}

	@Test
	public void failuresGiveNetworksCodesAndEmptyData() throws Exception {
		// Binding and then closing leaves a port with nothing listening, so connecting to it is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		assertFailure(-100, closed.getLocalPort());
		assertFailure(-101, answerOnce(frame(425, "not json", 0)));
		// A crcFlip of 1 flips the checksum's low bit, so a frame that is otherwise valid fails
		// the check.
		assertFailure(-102, answerOnce(frame(425, "{\"errno1\":0,\"data\":{}}", 1)));
		// Command 427 is not the 425 that the other answers carry, so a well-formed frame with a
		// correct checksum is still rejected.
		assertFailure(-102, answerOnce(frame(427, "{\"errno1\":0,\"data\":{}}", 0)));
		// No bytes at all: the server closes the connection right after reading the request.
		assertFailure(-102, answerOnce(new byte[0]));
	}

	private static void assertFailure(int code, int port) throws Exception {
		JsonData answer = new Network().getSocketData("203.0.113.10", port, 424, new JSONObject().put("tel_num", "13800000000"));
		assertEquals(code, answer.getErrno1());
		assertEquals(0, answer.getData().length());
	}

	/** An answer frame CC CC | cmd | len | json | CRC16 (xor crcFlip) | 33 33. */
	private static byte[] frame(int cmd, String json, int crcFlip) {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		// Ten bytes of framing: two lead bytes, two for the command, two for the length, two for
		// the CRC and two tail bytes.
		byte[] frame = new byte[data.length + 10];
		frame[0] = frame[1] = (byte) 0xCC;
		// Command and length are little-endian; for example cmd 425 (0x1A9) is written as A9 01.
		frame[2] = (byte) cmd;
		frame[3] = (byte) (cmd >> 8);
		frame[4] = (byte) data.length;
		frame[5] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, frame, 6, data.length);
		// The CRC covers the command, length and JSON bytes, from index 2 up to 6 + length; with a
		// 4-byte body that is indexes 2 to 9.
		int crc = Utils.crc16(Arrays.copyOfRange(frame, 2, 6 + data.length)) ^ crcFlip;
		frame[6 + data.length] = (byte) crc;
		frame[7 + data.length] = (byte) (crc >> 8);
		frame[8 + data.length] = frame[9 + data.length] = 0x33;
		return frame;
	}

	/** A local server that reads one request frame (AA AA ... 55 55), sends the answer bytes and closes; returns its port. */
	private static int answerOnce(byte[] answer) throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// The try-with-resources closes the listening socket and the connection after one
			// exchange, so the client reads end of stream right after the answer.
			try (ServerSocket s = server; Socket socket = s.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[6];
				in.readFully(head);
				// Reads the body length from little-endian bytes 4 and 5, plus 4 for the CRC and
				// the tail; a length of 20 reads 24 more bytes.
				byte[] rest = new byte[(head[4] & 0xFF | (head[5] & 0xFF) << 8) + 4];
				in.readFully(rest);
				// 424 is 0x1A8, so a low byte of 0xA8 and a high byte of 1 check that the request
				// was a 424 sent little-endian; any other request gets no answer.
				if ((head[0] & 0xFF) == 0xAA && (head[1] & 0xFF) == 0xAA && head[2] == (byte) 424 && head[3] == 1
						&& rest[rest.length - 1] == 0x55) {
					socket.getOutputStream().write(answer);
				}
			} catch (Exception e) {
				// the client sees the connection end
			}
		}).start();
		// The port is returned before the thread accepts, but the socket is already bound and
		// listening, so the client's connect is queued and not refused.
		return server.getLocalPort();
	}
}
