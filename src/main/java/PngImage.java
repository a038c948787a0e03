/*
 * Holds the bytes of a PNG file whose palette can be recoloured in place and decoded again into an
 * LCDUI Image. On creation the chunks are scanned for PLTE, recording where its RGB entries start,
 * how many entries there are and where the chunk's CRC lies. Palette edits mark the object dirty,
 * and the next getImage rewrites that CRC and decodes the whole array once.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngImage {

    private Image image;
    /**
     * The complete PNG byte stream; palette entries inside it are overwritten in place.
     */
    private byte[] pixels;
    /**
     * Index of the first palette byte, just past the PLTE length and type fields.
     */
    private int pixelOffset;
    /**
     * Index of the four CRC bytes that follow the palette data.
     */
    private int crcOffset;
    /**
     * Number of three-byte RGB palette entries.
     */
    private int pixelCount;
    /**
     * Set by palette edits and cleared by refreshImage.
     */
    private boolean dirty;

    private PngImage() {
        // prevent instantiation
    }

    /**
     * Keeps the given array itself rather than a copy, so later palette edits also change the
     * caller's bytes; the data must contain a PLTE chunk.
     */
    public static PngImage fromBytes(byte[] data) {
        if (data == null) {
            throw new NullPointerException();
        }

        PngImage png = null;
        png = new PngImage();
        png.pixels = data;
        png.parseHeader();
        png.image = Image.createImage(png.pixels, 0, png.pixels.length);
        return png;
    }

    /**
     * Reads the resource byte by byte into memory, closes both streams, and builds the image from
     * the collected bytes; a missing resource raises IllegalArgumentException.
     */
    public static PngImage loadResource(String path) throws IOException {
        if (path == null) {
            throw new NullPointerException();
        }

        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            is = path.getClass().getResourceAsStream(path);
            if (is == null) {
                throw new IllegalArgumentException();
            }

            baos = new ByteArrayOutputStream();
            int read = is.read();
            int totalRead = 0;

            while ((read = is.read()) != -1) {
                baos.write(read);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {}
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {}
            }
        }

        return PngImage.fromBytes(baos.toByteArray());
    }

    /**
     * Decodes again only if a palette edit has happened since the last decode.
     */
    public Image getImage() {
        if (dirty) {
            refreshImage();
        }
        return image;
    }

    /**
     * Replaces every palette entry, so the array length must equal the entry count; each int is
     * read as 0xRRGGBB and its top byte is dropped.
     */
    public void setPixels(int[] colors) {
        if (colors == null) {
            throw new NullPointerException();
        }

        if (colors.length != pixelCount) {
            throw new IllegalArgumentException();
        }

        int si = 0;
        int di = pixelOffset;
        while (si < colors.length) {
            pixels[di]     = (byte) ((colors[si] >> 16) & 0xFF);
            pixels[di + 1] = (byte) ((colors[si] >> 8)  & 0xFF);
            pixels[di + 2] = (byte) (colors[si] & 0xFF);
            si++;
            di += 3;
        }

        dirty = true;
    }

    public int getPixelCount() {
        return pixelCount;
    }

    /**
     * Entry i starts at pixelOffset + i * 3; for i = 2 that is pixelOffset + 6.
     */
    public void setPixel(int index, int color) {
        if (index < 0 || index >= pixelCount) {
            throw new IllegalArgumentException();
        }

        int offset = pixelOffset + index * 3;
        pixels[offset]     = (byte) ((color >> 16) & 0xFF);
        pixels[offset + 1] = (byte) ((color >> 8) & 0xFF);
        pixels[offset + 2] = (byte) (color & 0xFF);

        dirty = true;
    }

    /**
     * Changes only the first entry whose RGB equals oldColor and then stops; if no entry matches,
     * dirty is left as it was.
     */
    public void replaceColor(int oldColor, int newColor) {
        byte oldR = (byte) ((oldColor >> 16) & 0xFF);
        byte oldG = (byte) ((oldColor >> 8)  & 0xFF);
        byte oldB = (byte) (oldColor & 0xFF);

        int di = pixelOffset;

        for (int i = 0; i < pixelCount; i++, di += 3) {
            if (oldR == pixels[di] && oldG == pixels[di + 1] && oldB == pixels[di + 2]) {
                pixels[di]     = (byte) ((newColor >> 16) & 0xFF);
                pixels[di + 1] = (byte) ((newColor >> 8) & 0xFF);
                pixels[di + 2] = (byte) (newColor & 0xFF);

                dirty = true;
                break;
            }
        }
    }

    /**
     * Each signed byte is masked with 0xFF before shifting, so bytes 0x12, 0x34 and 0x56 give
     * 0x123456.
     */
    public int getPixel(int index) {
        if (index < 0 || index >= pixelCount) {
            throw new IllegalArgumentException();
        }
        int offset = pixelOffset + index * 3;
        int r = ((pixels[offset] & 0xFF) << 16) | ((pixels[offset + 1] & 0xFF) << 8) | (pixels[offset + 2] & 0xFF);
        return r;
    }

    /**
     * The CRC is rewritten before decoding because the palette bytes have changed; clearing dirty
     * lets later calls reuse the new image.
     */
    private void refreshImage() {
        updateCrc();
        image = Image.createImage(pixels, 0, pixels.length);
        dirty = false;
        System.gc();
    }

    /**
     * Starts after the 8-byte signature and steps chunk by chunk (4-byte length, 4-byte type,
     * data, 4-byte CRC) until a chunk's type reads PLTE.
     */
    private void parseHeader() {
        int offset = 8; // PNG signature size
        int chunkLen = 0;

        while (true) {
            // check chunk type
            boolean isPlte = (pixels[offset + 4] == 'P'
                && pixels[offset + 5] == 'L'
                && pixels[offset + 6] == 'T'
                && pixels[offset + 7] == 'E');

            if (isPlte) {
                break;
            }
            // move offset = offset + 4(len) + 4(chunk type) + data length + 4(crc)
            offset = offset + 8
                   + readInt(offset)
                   + 4;
        }

        chunkLen = readInt(offset);

        // Each entry is 3 bytes, so 48 bytes of PLTE data give 16 entries.
        pixelCount   = chunkLen / 3;
        pixelOffset  = offset + 8;      // skip length+type
        crcOffset    = offset + 8 + chunkLen;
    }

    /**
     * Reads a big-endian 32-bit value, the byte order PNG uses for chunk lengths.
     */
    private int readInt(int offset) {
        return ((pixels[offset] & 0xFF) << 24)
            | ((pixels[offset + 1] & 0xFF) << 16)
            | ((pixels[offset + 2] & 0xFF) << 8)
            | (pixels[offset + 3] & 0xFF);
    }

    /**
     * The chunk CRC covers the 4 type bytes plus the data, so it starts 4 bytes before
     * pixelOffset; the result is stored big-endian at crcOffset.
     */
    private void updateCrc() {
        int crcStart = pixelOffset - 4;
        int crcLen   = pixelCount * 3 + 4;
        int crcVal   = Crc32.compute(pixels, crcStart, crcLen);

        pixels[crcOffset]     = (byte) ((crcVal >> 24) & 0xFF);
        pixels[crcOffset + 1] = (byte) ((crcVal >> 16) & 0xFF);
        pixels[crcOffset + 2] = (byte) ((crcVal >> 8)  & 0xFF);
        pixels[crcOffset + 3] = (byte) (crcVal & 0xFF);
    }
}
