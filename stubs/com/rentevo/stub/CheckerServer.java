package com.rentevo.stub;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Stand-in for the publisher's anti-cheat server, which can't be had. It serves the blocked
 * package list from a data file (one package name a line): "getTime.php" answers the file's
 * modification time, "?key=" the list as XML items with the MD5 of the names joined by ';' in
 * a task element.
 */
public class CheckerServer extends StandInServer {
	private final File list;

	public CheckerServer(String listFile) {
		list = new File(listFile);
	}

	protected byte[] answer(URI uri, String body) throws Exception {
		if (uri.getPath().endsWith("getTime.php"))
			return String.valueOf(list.lastModified()).getBytes(StandardCharsets.UTF_8);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><list>");
		StringBuilder names = new StringBuilder();
		for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty())
				continue;
			xml.append("<item>").append(line.trim()).append("</item>");
			names.append(names.length() == 0 ? "" : ";").append(line.trim());
		}
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(names.toString().getBytes(StandardCharsets.UTF_8)))
			hash.append(String.format("%02x", b));
		return xml.append("<task>").append(hash).append("</task></list>").toString().getBytes(StandardCharsets.UTF_8);
	}
}
