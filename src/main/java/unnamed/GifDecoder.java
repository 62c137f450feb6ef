package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Decodes every frame of a GIF into a full logical-screen Image, composing each frame over the
 * previous one according to its disposal method; frames are kept as GifFrame entries in order.
 */
final class GifDecoder {
	
	private DataInputStream input;
	
	private int   status;
	private int		width,	height;					// Full image width and height
	private boolean	hasGlobalTable;		// Set to true if there is a global color table
	private int		globalTableSize;			// Size of global color table
	private int[] globalColorTable;			// Global color table
	private int[] localColorTable;			// Local color table
	private int[] activeColorTable;			// Active color table
	private int		bgColorIndex;			// Background color index
	private int		bgColor;				// Background color
	private int		prevBgColor;			// Previous Background color
	private boolean	hasLocalTable;		// Set to true if there is a local color table
	private boolean	interlaced;			// Set to true if image interlaced
	private int		localTableSize;			// Size of local color table
	private int		frameLeft;				// Current frame location at frameLeft/frameTop
	private int		frameTop;
	private int		frameWidth;				// Current frame dimensions
	private int		frameHeight;
	private int		prevLeft;				// Previous frame location at frameLeft/frameTop
	private int		prevTop;
	private int		prevWidth;				// Previous frame dimensions
	private int		prevHeight;
	private static Image	frameImage;			// The current frame Image
	private static Image	prevImage;			// The previous frame Image
	/**
	 * One data sub-block holds at most 255 bytes, because its length is a single byte, so 256
	 * always fits.
	 */
	private byte[] blockBuffer  = new byte[256];   // Current data block
	private int		blockSize  = 0;				// Block size
	// Last graphic control extension info
	private int		disposal	= 0;		// 0=no action; 1=leave in place; 2=restore to bg; 3=restore to prev
	private int		prevDisposal	= 0;		// 0=no action; 1=leave in place; 2=restore to bg; 3=restore to prev
	private boolean	hasTransparency = false;	// true if transparent color index
	private int		delay		= 0;		// Delay in milliseconds
	
	private int		transparentIndex;			// Transparent color index
	// LZW decoder working arrays
	private short[] prefixTable;			// Used for this frame
	private byte[] suffixTable;
	private byte[] pixelStack;
	
	private byte[] pixelIndices;
	private int[] framePixels;
	private int[] prevPixels;
	
	private Vector frames;					// Frames read from current file
	
	private int     frameCount;   				// Frame count
	
	public static final int STATUS_OK = 0;		// Decoder status codes
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;
	
	/**
	 * Gets the display duration of the specified frame in milliseconds,
	 * or -1 if the index is out of range.
	 */
	public final int getDelay(int index) {
		delay = -1;
		if (index >= 0 && index < frameCount) {
			delay = ((GifFrame) frames.elementAt(index)).delay;
		}
		return delay;
	}
	
	/**
	 * Gets the count of available frames.
	 */
	public final int getFrameCount() {
		return frameCount;
	}
	
	/**
	 * Gets the first (or only) image read.
	 *
	 * @return Image containing first frame, or null if none.
	 */
	public final Image getFirstFrame() {
		return getFrame(0);
	}
	
	/**
	 * Gets the specified frame as an Image.
	 */
	public final Image getFrame(int index) {
		Image image = null;
		if (index >= 0 && index < frameCount) {
			image = ((GifFrame) frames.elementAt(index)).image;
		}
		return image;
	}
	
	/**
	 * Reads a Gif image from the specified stream and returns the decoder status
	 * (STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR).
	 */
	public final int decode(DataInputStream stream) {
		// All per-file state is reset here so one decoder can be reused for another stream.
		status = STATUS_OK;
		frameCount = 0;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;
		bgColor = 0;
		disposal = 0;
		prevDisposal = 0;
		hasTransparency = false;
		transparentIndex = 0;
		delay = 0;
		if (stream != null) {
			input = stream;
			readHeader();
			if (!hasError()) {
				readFrames();
				if (frameCount < 0) {
					status = STATUS_FORMAT_ERROR;
				}
			}
		} else {
			status = STATUS_OPEN_ERROR;
		}
		// The stream is closed in every case, including after errors, so callers must not read
		// from it afterwards.
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
		return status;
	}
	
	/**
	 * Decoder error detected?
	 */
	private boolean hasError() {
		if (status != STATUS_OK) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads a single byte from the input stream.
	 */
	private int readByte() {
		int value = 0;
		try {
			// At end of stream this returns -1 without setting an error; readFrames then sees -1
			// as an unknown code and stops.
			value = input.read();
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		}
		return value;
	}
	
	/**
	 * Reads next variable length block from input.
	 *
	 * @return number of bytes stored in "buffer"
	 */
	private int readBlock() {
		// A size of 0 is the block terminator; the loop below is needed because read may return
		// fewer bytes than requested.
		blockSize = readByte();
		int count = 0;
		if (blockSize > 0) {
			try {
				int n = 0;
				while (count < blockSize) {
					if ((n = input.read(blockBuffer, count, blockSize - count)) == -1) {
						break;
					}
					count += n;
				}
			} catch (IOException e) {
			}
			if (count < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return count;
	}
	
	/**
	 * Reads color table as 256 RGB integer values
	 *
	 * @param count int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	private int[] readColorTable(int count) {
		// Each color table entry is 3 bytes: red, green, blue.
		int num = count * 3;
		int[] table = null;
		byte[] colorTable = new byte[num];
		int i = 0;
		try {
			while (i < num) {
				colorTable[i] = input.readByte();
				i++;
			}
		} catch (IOException e) {
		}
		if (i < num) {
			status = STATUS_FORMAT_ERROR;
		} else {
			// Entries past count stay 0, which the drawing loop treats as transparent.
			table = new int[256];			// max size to avoid bounds checks
			i = 0;
			int index = 0;
			while (i < count) {
				int r = ((int) colorTable[index++]) & 0xff;
				int g = ((int) colorTable[index++]) & 0xff;
				int b = ((int) colorTable[index++]) & 0xff;
				// For example r=0x12, g=0x34, b=0x56 gives 0xFF123456.
				table[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return table;
	}
	
	/**
	 * Main file parser. Reads Gif content blocks.
	 */
	private void readFrames() {
		// Read Gif file content blocks
		boolean done = false;
		// Reading stops at the trailer or at the first error, whichever comes first.
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {
				
				case 0x2C: // Image separator
					readImage();
					break;
					
				case 0x21: // Extension
					code = readByte();
					switch (code) {
						
						case 0xf9: // Graphics control extension
							readGraphicsControlExt();
							break;
							
						case 0xff: // Application extension
							readBlock();
							String appData = "";
							for (int i = 0; i < 11; i++) {
								appData += (char) blockBuffer[i];
							}
							if (appData.equals("NETSCAPE2.0")) {
								skipNetscapeExtension();
							} else {
								skipBlocks(); // don't care
							}
							break;
							
						default: // ignore following extensions
							skipBlocks();
					}
					break;
					
				case 0x3b: // Gif terminator
					done = true;
					break;
					
				case 0x00: // Bad Byte, but keep going and see what happens
					break;
					
				// Any unknown byte, including -1 at end of stream, ends decoding with a format
				// error.
				default:
					status = STATUS_FORMAT_ERROR;
			}
		}
	}
	
	/**
	 * Reads Logical Screen Descriptor
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the "GIF" prefix is checked; the three version characters are ignored.
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		
		// now read logical screen data
		this.width = readShort();
		this.height = readShort();
		
		int packed = readByte();
		hasGlobalTable = (packed & 0x80) != 0; // 1 : global color table flag
		// The table size is 2^(N+1): N=0 gives 2 colors, N=7 gives 256.
		globalTableSize = 2 << (packed & 7); // 2 : color table size
		
		bgColorIndex = readByte(); // background color index
		readByte(); // pixel aspect ratio
		
		// read global color table
		if (hasGlobalTable && !hasError()) {
			globalColorTable = readColorTable(globalTableSize);
			if (!hasError()) {
				bgColor = globalColorTable[bgColorIndex];
			}
		}
	}
	
	/**
	 * Reads Graphics Control Extension values
	 */
	private void readGraphicsControlExt() {
		readByte(); // block size
		int packed = readByte(); // packed fields
		// Disposal is bits 2-4. An unspecified disposal (0) is treated as "leave in place", so the
		// next frame draws over this one.
		disposal = (packed & 0x1c) >> 2; // disposal method
		if (disposal == 0) {
			disposal = 1; // elect to keep old image if discretionary
		}
		hasTransparency = (packed & 1) != 0;
		// The stream stores hundredths of a second, so a value of 5 becomes 50 ms.
		delay = readShort() * 10; // delay in milliseconds
		transparentIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}
	
	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	private void skipNetscapeExtension() {
		do {
			readBlock();
		} while (blockSize > 0 && !hasError());
	}
	
	/**
	 * Reads next frame image
	 */
	private void readImage() {
		frameLeft = readShort(); // (sub)image position & size
		frameTop = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		
		// The product checks keep npixels and width*height from overflowing int. For example,
		// 65535*65535 does not fit.
		if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
				|| width < 0 || height < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE
				|| (long) width * height > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		
		int packed = readByte();
		hasLocalTable = (packed & 0x80) != 0; // 1 : local color table  1 bit
		interlaced = (packed & 0x40) != 0; // 2 : interlace - 1 bit
		localTableSize = 2 << (packed & 7); // 4-7 : local color table size
		
		if (hasLocalTable) {
			localColorTable = readColorTable(localTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			// Without a local table, a background index that equals the transparent index makes
			// the background 0.
			if (bgColorIndex == transparentIndex) {
				bgColor = 0;
			}
		}
		
		int savedPixel = 0;
		// The transparent entry is set to 0 for this frame only, so those pixels leave what lies
		// beneath. It is restored after drawing because the global table is shared by later
		// frames.
		if (hasTransparency && activeColorTable != null) {
			savedPixel = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}
		
		if (activeColorTable == null) {
			status = STATUS_FORMAT_ERROR; // no color table defined
		}
		
		if (hasError()) {
			return;
		}
		
		// decode pixel data
		int npixels = frameWidth * frameHeight;
		// These work buffers persist across frames and grow only when a frame needs more pixels.
		if (pixelIndices == null || pixelIndices.length < npixels) {
			pixelIndices = new byte[npixels]; // allocate new pixel array
		}
		if (prefixTable == null) {
			// 4096 is the number of codes that 12-bit LZW can address. pixelStack needs one extra
			// slot for a full chain plus the appended first pixel.
			prefixTable = new short[4096];
		}
		if (suffixTable == null) {
			suffixTable = new byte[4096];
		}
		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}
		
		// Initialize LZW decoder
		int lzwMinCodeSize = readByte();
		// Codes are at most 12 bits wide, so the first code width, one more than this, must fit.
		if (lzwMinCodeSize >= 12) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		// For example, a minimum code size of 8 gives clear=256, end=257, first free code 258, and
		// 9-bit codes.
		int clearCode = 1 << lzwMinCodeSize;
		int eofCode = clearCode + 1;
		int availableCode = clearCode + 2;
		int prevCode = -1;
		int minCodeSize = lzwMinCodeSize + 1;
		int minCodeMask = (1 << minCodeSize) - 1;
		
		// initialize prefix table
		for (int i = 0; i < clearCode; i++) {
			prefixTable[i] = 0;
			suffixTable[i] = (byte) i;
		}
		
		int 	index	  = 0;
		int 	pixel     = 0;
		int 	stackHead = 0;
		int 	suffix    = 0;
		int 	blockSize = 0;
		int 	bitData	  = 0;
		int 	bitCount  = 0;
		
		int count = 0;
		while (count < npixels) {
			// A new code is decoded only when every pixel of the previous string has been output.
			if (stackHead == 0) {
				// read some pixel data into bit data
				if (bitCount < minCodeSize) {
					if (blockSize == 0) {
						// read next pixel data block
						blockSize = readBlock();
						index = 0;
						if (blockSize <= 0) {
							break; // bad pixel data, premature end
						}
					}
					bitData += (((int) blockBuffer[index]) & 0xff) << bitCount;
					bitCount += 8;
					index++;
					blockSize--;
					continue;
				}
				
				// get next code from bit data
				int code = bitData & minCodeMask;
				bitData >>= minCodeSize;
				bitCount -= minCodeSize;
				
				// A code beyond the next free slot cannot be valid. An end code stops the frame
				// early, and the rest is filled with 0.
				if (code > availableCode || code == eofCode) {
					break; // bad pixel data, corrupt sequence
				}
				
				if (code == clearCode) {
					// reset decoder
					minCodeSize = lzwMinCodeSize + 1;
					minCodeMask = (1 << minCodeSize) - 1;
					availableCode = clearCode + 2;
					prevCode = -1;
					continue;
				}
				
				// process LZW code
				if (prevCode == -1) {
					pixelStack[stackHead++] = suffixTable[code];
					prevCode = code;
					suffix = code;
					continue;
				}
				
				int inCode = code;
				// This code is not in the table yet. It decodes as the previous string followed by
				// that string's first pixel.
				if (code == availableCode) {
					pixelStack[stackHead++] = (byte) suffix;
					code = prevCode;
				}
				
				// Walking the prefix chain pushes pixels last-first; popping the stack then yields
				// them in order.
				while (code > clearCode) {
					pixelStack[stackHead++] = suffixTable[code];
					code = prefixTable[code];
				}
				
				suffix = ((int) suffixTable[code]) & 0xff;
				
				if (availableCode >= 4096) {
					break; // bad pixel data
				}
				
				pixelStack[stackHead++] = (byte) suffix;
				prefixTable[availableCode] = (short) prevCode;
				suffixTable[availableCode] = (byte) suffix;
				availableCode++;
				
				// The code width grows once the next code no longer fits, capped at 12 bits. For
				// example, at 9 bits, reaching code 512 gives 10 bits and a mask of 511+512=1023.
				if ((availableCode & minCodeMask) == 0 && availableCode < 4096) {
					minCodeSize++;
					minCodeMask += availableCode;
				}
				prevCode = inCode;
			}
			
			// output a pixel
			pixel = pixelStack[--stackHead];
			pixelIndices[count++] = (byte) pixel;
		}
		
		// fill missing pixels
		for (int i = count; i < npixels; i++) {
			pixelIndices[i] = 0;
		}
		
		// skip any remaining blocks
		skipBlocks();
		
		if (hasError()) {
			return;
		}
		
		// ok, image has been read - set transparency and color table
		// creating int array and reading int pixels will ensure these are set correctly
		frameCount++;
		// A new mutable image starts all white, so uncovered areas of the first frame are white.
		frameImage = Image.createImage(width, height);  // new image for frame
		
		// Converting index image into RGB pixels
		try {
			framePixels = new int[width * height];
			frameImage.getRGB(framePixels, 0, width, 0, 0, width, height);
		} catch (Exception e) {
		}
		
		
		// carry out disposal from previously read frame
		if (prevDisposal > 0) {
			// "Restore to previous" uses the frame before the previous one (index frameCount-3).
			// If there is none, nothing is copied underneath.
			if (prevDisposal == 3) {
				// find last image which came before a 3
				int first = frameCount - 2;	// original index for previous frame
				if (first > 0) {
					prevImage = getFrame(first - 1);
				} else {
					prevImage = null;
				}
			}
			if (prevImage != null) {
				try {
					prevPixels = new int[width * height];
					prevImage.getRGB(prevPixels, 0, width, 0, 0, width, height);
				} catch (Exception e) {
				}
				
				// draw pixels of image behind current frame
				System.arraycopy(prevPixels, 0, framePixels, 0, width * height);
				
				// The previous frame's rectangle is cleared, clipped to the screen. It is cleared
				// to prevBgColor, or to 0 when this frame has transparency.
				if (prevDisposal == 2) {
					// dispose to background
					int c = 0;
					if (!hasTransparency) {
						c = prevBgColor;
					}
					for (int i = 0; i < prevHeight; i++) {
						int line = prevTop + i;
						if (line >= height) {
							break;
						}
						int lineStart = line * width;
						int n1 = lineStart + Math.min(prevLeft, width);
						int n2 = lineStart + Math.min(prevLeft + prevWidth, width);
						for (int k = n1; k < n2; k++) {
							framePixels[k] = c;
						}
					}
				}
			}
		}
		
		// draw current frame image into framePixels
		int pass = 1;
		int inc  = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlaced) {
				if (iline >= frameHeight) {
					pass++;
					switch (pass) {
						case 2:
							iline = 4;
							break;
						case 3:
							iline = 2;
							inc = 4;
							break;
						case 4:
							iline = 1;
							inc = 2;
							break;
						default:
							break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameTop;
			// Rows below the screen are skipped, and columns are clipped at the right edge.
			if (line < height) {
				int k = line * width;
				int dx = k + Math.min(frameLeft, width);  // start of line in frameImage
				int dlim = k + Math.min(frameLeft + frameWidth, width); // end of dest line, not past dest edge
				int sx = i * frameWidth;  // start of line in source
				while (dx < dlim) {
					// map color and insert in framePixels
					int colorIndex = ((int) pixelIndices[sx++]) & 0xff;
					int c = activeColorTable[colorIndex];
					// A color of 0 (the transparent entry or an unused slot) leaves the underlying
					// pixel unchanged.
					if (c != 0) {
						framePixels[dx] = c;
					}
					dx++;
				}
			}
		}
		
		// processAlpha is false, so the stored frame is fully opaque.
		frameImage = Image.createRGBImage(framePixels, width, height, false);
		
		frames.addElement(new GifFrame(frameImage, delay));
		
		// reset for next frame
		if (hasTransparency) {
			activeColorTable[transparentIndex] = savedPixel;
		}
		// These values are saved so the next frame can apply this frame's disposal.
		prevDisposal = disposal;
		prevLeft = frameLeft;
		prevTop = frameTop;
		prevWidth = frameWidth;
		prevHeight = frameHeight;
		prevImage = frameImage;
		prevBgColor = bgColor;
		// The next frame falls back to the global table unless it brings its own local table.
		localColorTable = null;
	}
	
	/**
	 * Reads next 16-bit value, LSB first
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		return readByte() | (readByte() << 8);
	}
	
	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	private void skipBlocks() {
		do {
			readBlock();
		} while (blockSize > 0 && !hasError());
	}
	
}
