/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: GET /adfiles/{name}.png and /adfiles/{name}.apk, the ads' pictures and
 * APKs.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A picture is a PNG of one colour (from its name) framed in white, of the size its name ends
 * with ("_640x100"; 64 x 64 else). An APK is 4096 bytes that start like a ZIP file.
 */
public class AdFileHandler implements HttpHandler {
	private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		HttpUtil.readBody(exchange);
		if (path.endsWith(".png")) {
			Matcher size = SIZE.matcher(path);
			boolean sized = size.find();
			int width = sized ? Integer.parseInt(size.group(1)) : 64;
			int height = sized ? Integer.parseInt(size.group(2)) : 64;
			HttpUtil.send(exchange, 200, "image/png", png(width, height, path.hashCode()));
		} else if (path.endsWith(".apk")) {
			byte[] bytes = new byte[4096];
			int seed = path.hashCode();
			for (int i = 0; i < bytes.length; i++) {
				seed = seed * 1103515245 + 12345;
				bytes[i] = (byte) (seed >>> 16);
			}
			bytes[0] = 'P';
			bytes[1] = 'K';
			bytes[2] = 3;
			bytes[3] = 4;
			HttpUtil.send(exchange, 200, "application/vnd.android.package-archive", bytes);
		} else {
			HttpUtil.sendText(exchange, 404, "text/plain", "not found: " + path);
		}
	}

	static byte[] png(int width, int height, int seed) throws IOException {
		byte[] colour = { (byte) (seed >>> 16), (byte) (seed >>> 8), (byte) seed };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				boolean frame = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
				raw.write(frame ? (byte) 255 : colour[0]);
				raw.write(frame ? (byte) 255 : colour[1]);
				raw.write(frame ? (byte) 255 : colour[2]);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", packed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] name = type.getBytes("US-ASCII");
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
