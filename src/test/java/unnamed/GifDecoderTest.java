package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class GifDecoderTest {

	/**
	 * Indices 0 to 3 are black, red, green and blue. Each frame picks its colour by index.
	 */
	private static final int[] PALETTE = {0x000000, 0xFF0000, 0x00FF00, 0x0000FF};

	@Test
	public void decodesEachFrameWithItsDelay() {
		Game.start();
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.decode(stream(twoFrameGif())));
		assertEquals(2, decoder.getFrameCount());
		assertEquals(50, decoder.getDelay(0));
		assertEquals(120, decoder.getDelay(1));
		// getRGB returns ARGB, so opaque red reads as 0xFFFF0000.
		assertEquals(0xFFFF0000, pixel(decoder, 0, 1, 1));
		// The second frame covers only its right column; the left one keeps the first frame.
		assertEquals(0xFF0000FF, pixel(decoder, 1, 1, 0));
		assertEquals(0xFFFF0000, pixel(decoder, 1, 0, 0));
	}

	@Test
	public void aReusedDecoderStartsTheNextFileAfresh() {
		Game.start();
		GifDecoder decoder = new GifDecoder();
		decoder.decode(stream(twoFrameGif()));
		// 0x81 means a global table is present, with a size field of 1, so 2^(1+1) = 4 colours.
		ByteArrayOutputStream out = header(0x81);
		frame(out, 12, 1, 1, 3);
		write(out, 0x3B);
		assertEquals(GifDecoder.STATUS_OK, decoder.decode(stream(out.toByteArray())));
		// The blue column lies on a new white screen, not on the last file's red frame.
		assertEquals(0xFFFFFFFF, pixel(decoder, 0, 0, 0));
	}

	@Test
	public void aStreamThatIsNoWholeGifIsAFormatError() {
		Game.start();
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.decode(stream("PNG is not GIF".getBytes())));
		assertEquals(0, decoder.getFrameCount());
		// The global colour table cut short.
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.decode(stream(java.util.Arrays.copyOf(twoFrameGif(), 16))));
		// A transparent frame with no colour table at all.
		ByteArrayOutputStream out = header(0);
		write(out, 0x21, 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0);
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.decode(stream(out.toByteArray())));
		// An LZW code size of 12 in the first frame, past the 12-bit code table.
		byte[] gif = twoFrameGif();
		// Offset 43 is the first frame's LZW minimum code size. It comes after the 13-byte header,
		// the 12-byte palette, the 8-byte control block and the 10-byte descriptor.
		gif[43] = 12;
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.decode(stream(gif)));
	}

	private static int pixel(GifDecoder decoder, int frame, int x, int y) {
		int[] rgb = new int[1];
		decoder.getFrame(frame).getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	private static DataInputStream stream(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	/** A 2x2 GIF: a red frame shown 50 ms, then a blue right column shown 120 ms. */
	private static byte[] twoFrameGif() {
		ByteArrayOutputStream out = header(0x81);
		frame(out, 5, 0, 2, 1);
		frame(out, 12, 1, 1, 3);
		write(out, 0x3B);
		return out.toByteArray();
	}

	/** A 2x2 screen, with the four-colour palette as its global table where packed says so. */
	private static ByteArrayOutputStream header(int packed) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, packed, 0, 0);
		if (packed != 0) {
			for (int color : PALETTE) {
				// Each colour is written as its red, green and blue bytes.
				write(out, color >> 16, (color >> 8) & 0xFF, color & 0xFF);
			}
		}
		return out;
	}

	private static void frame(ByteArrayOutputStream out, int delay, int left, int width, int color) {
		// Graphic control block with packed 0, so no transparency. The delay is in hundredths of a
		// second: 5 and 12 give 50 and 120 ms.
		write(out, 0x21, 0xF9, 4, 0, delay, 0, 0, 0);
		// Image descriptor: left as given, top 0, the given width, height 2, and no local table.
		write(out, 0x2C, left, 0, 0, 0, width, 0, 2, 0, 0);
		// LZW with 3-bit codes: a clear code (4) before every pixel keeps the code width, then
		// the end code (5).
		int bits = 0;
		int count = 0;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// One clear code and one colour code per pixel, width*2 pixels in all, then the end code
		// on the extra last pass.
		for (int i = 0; i <= width * 2; i++) {
			int[] codes = i < width * 2 ? new int[] {4, color} : new int[] {5};
			for (int code : codes) {
				bits |= code << count;
				count += 3;
				while (count >= 8) {
					data.write(bits & 0xFF);
					bits >>= 8;
					count -= 8;
				}
			}
		}
		if (count > 0) {
			data.write(bits);
		}
		// LZW minimum code size 2, then a single sub-block of data.size() bytes, then the zero
		// terminator.
		write(out, 2, data.size());
		out.write(data.toByteArray(), 0, data.size());
		write(out, 0);
	}

	private static void write(ByteArrayOutputStream out, int... bytes) {
		for (int b : bytes) {
			out.write(b);
		}
	}
}
