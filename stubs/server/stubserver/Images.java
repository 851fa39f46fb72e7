/*
 * Stand-in images: plain map tiles, the captcha's digits and the vehicles' camera pictures, each
 * drawn as solid shapes.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Images {
    /** Which of the seven segments (a to g) each digit lights. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg",
            "abc", "abcdefg", "abcdfg"};

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** A tile of one colour. */
    static byte[] tile(Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        return encode(img, format);
    }

    /** The digits of a captcha as seven-segment figures, dark on light. */
    static byte[] digits(String code) throws IOException {
        int w = 24, h = 40, t = 4;
        BufferedImage img = new BufferedImage(code.length() * (w + 8) + 8, h + 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x263238));
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + i * (w + 8), y = 8;
            String on = SEGMENTS[code.charAt(i) - '0'];
            if (on.indexOf('a') >= 0) g.fillRect(x, y, w, t);
            if (on.indexOf('b') >= 0) g.fillRect(x + w - t, y, t, h / 2);
            if (on.indexOf('c') >= 0) g.fillRect(x + w - t, y + h / 2, t, h / 2);
            if (on.indexOf('d') >= 0) g.fillRect(x, y + h - t, w, t);
            if (on.indexOf('e') >= 0) g.fillRect(x, y + h / 2, t, h / 2);
            if (on.indexOf('f') >= 0) g.fillRect(x, y, t, h / 2);
            if (on.indexOf('g') >= 0) g.fillRect(x, y + h / 2 - t / 2, w, t);
        }
        g.dispose();
        return encode(img, "png");
    }

    /** A camera picture: sky and road, the sky's shade set by the hour it was taken. */
    static byte[] picture(int vehicleId, String time) throws IOException {
        int hour = Integer.parseInt(time.substring(8, 10));
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(0.58f, 0.5f, 0.5f + 0.04f * Math.min(hour - 6, 12)));
        g.fillRect(0, 0, 320, 120);
        g.setColor(new Color(0x546E7A + (vehicleId % 8) * 0x050505));
        g.fillRect(0, 120, 320, 120);
        g.dispose();
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
