package com.lanbelia.mimi.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * checkcode.php: a new captcha for the caller's session, as a PNG; the code also goes in the
 * ContentMsg header, Base64-encoded, where the app's YanZhengMaDialog reads it.
 */
final class Captcha {
	private Captcha() {
	}

	static void serve(HttpExchange ex, State state) throws IOException {
		String session = StubServer.session(ex);
		String code = State.newCode(4);
		synchronized (state) {
			state.captchas.put(session, code);
		}
		ex.getResponseHeaders().set("ContentMsg",
				Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8)));
		StubServer.send(ex, 200, "image/png", draw(code));
	}

	/** digits 0-9 as 5x7 dots, one row per string (drawn without fonts, which a server may lack) */
	private static final String[][] DIGITS = {
			{"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
			{"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
			{"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
			{"11110", "00001", "00001", "01110", "00001", "00001", "11110"},
			{"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
			{"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
			{"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
			{"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
			{"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
			{"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

	private static void drawDigit(Graphics2D g, int d, int x, int y) {
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col < 5; col++) {
				if (DIGITS[d][row].charAt(col) == '1') {
					g.fillRect(x + col * 3, y + row * 3, 3, 3);
				}
			}
		}
	}

	private static byte[] draw(String code) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Random r = new Random();
		g.setColor(new Color(240, 240, 240));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
			g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
		}
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(120)));
			drawDigit(g, code.charAt(i) - '0', 10 + i * 22, 8 + r.nextInt(6));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
