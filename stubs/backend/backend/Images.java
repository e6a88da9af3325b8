/* Part of the backend stand-in (see Backend): the images it names, as small plain PNGs it makes, and uploaded photos. */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Images {

    static void register(Backend b) {
        b.get("img", req -> {
            byte[] uploaded = b.store.images.get(req.rest);
            return uploaded != null ? uploaded : solid(req.rest);
        });
    }

    /** The address of the image {@code name} on this server. */
    public static String url(Backend.Req req, String name) {
        return req.base + "img/" + name;
    }

    /** Keeps a Base64-encoded upload under {@code name}; returns its address. */
    public static String upload(Backend b, Backend.Req req, String name, String base64) {
        b.store.images.put(name, Base64.getMimeDecoder().decode(base64));
        return url(req, name);
    }

    /** A 64x64 PNG of one colour taken from the name, so that different images look different. */
    static byte[] solid(String name) throws Exception {
        int rgb = name.hashCode() & 0x7f7f7f;
        int w = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        int n = d.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
