// Stand-in for the Speex recorder (a microphone device): run() waits for setRecording(true), then writes a small .spx file at the path (a header and one frame per 100 ms) until setRecording(false); isRecording() stays true until the file is written.
package com.gauss.recorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SpeexRecorder implements Runnable {
	private final String path;
	private volatile boolean recording;
	private volatile boolean unwritten;

	public SpeexRecorder(String path) {
		this.path = path;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
		if (recording) {
			unwritten = true;
		}
	}

	public boolean isRecording() {
		return recording || unwritten;
	}

	@Override
	public void run() {
		try {
			while (!unwritten) {
				Thread.sleep(10);
			}
			try (OutputStream out = new FileOutputStream(path)) {
				out.write("Speex   ".getBytes(StandardCharsets.US_ASCII));
				for (int frame = 0; recording; frame++) {
					byte[] bytes = new byte[20];
					bytes[0] = (byte) frame;
					out.write(bytes);
					Thread.sleep(100);
				}
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		} finally {
			unwritten = false;
		}
	}
}
