// Stand-in for the Speex player (a speaker device): startPlay() "plays" the file by reading it in a thread; the last path played is kept for tests.
package com.gauss.recorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SpeexPlayer {
	public static volatile String lastPlayed;

	private final String path;

	public SpeexPlayer(String path) {
		this.path = path;
	}

	public void startPlay() {
		lastPlayed = path;
		new Thread(() -> {
			try {
				Files.readAllBytes(Paths.get(path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
	}
}
