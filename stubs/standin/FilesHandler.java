// Stand-in server (see StandInServer): files to download and pictures. /download/<name>?size=N and
// /video/<name>.mp4?size=N: N bytes computed from the name (byte i = (i*31 + name.hashCode()) & 0xff), with ranges;
// /video/<name>.m3u8?segments=K: a playlist of K segments seg<i>.ts?name=<name>; /video/seg<i>.ts?name=: segmentBytes.
// Pictures (/img/... on any stand-in host, any path on img.vendor-cdn.example): a solid picture whose colour comes
// from the path, ?w=&h= its size.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class FilesHandler {
    private static final Pattern SEGMENT = Pattern.compile(".*/seg(\\d+)\\.ts");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private FilesHandler() {
    }

    static StandInServer.Reply file(Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        Matcher segment = SEGMENT.matcher(request.path);
        if (segment.matches()) {
            return ranged(request, segmentBytes(request.get("name", ""), Integer.parseInt(segment.group(1))), "video/mp2t");
        }
        if (name.endsWith(".m3u8")) {
            int segments = Integer.parseInt(request.get("segments", "3"));
            String video = name.substring(0, name.length() - 5);
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < segments; i++) {
                playlist.append("#EXTINF:10.0,\nseg").append(i).append(".ts?name=").append(java.net.URLEncoder.encode(video, "UTF-8")).append('\n');
            }
            return StandInServer.Reply.text("application/vnd.apple.mpegurl", playlist.append("#EXT-X-ENDLIST\n").toString());
        }
        String type = name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return ranged(request, bytes(Integer.parseInt(request.get("size", "1024")), name), type)
                .header("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }

    /** Segment i of the m3u8 video <name> (the playlist's name without ".m3u8"): 4096 + 512*i bytes. */
    public static byte[] segmentBytes(String name, int i) {
        return bytes(4096 + 512 * i, name + "/seg" + i);
    }

    public static byte[] bytes(int size, String name) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) ((i * 31 + name.hashCode()) & 0xff);
        return bytes;
    }

    private static StandInServer.Reply ranged(Request request, byte[] all, String type) {
        // Only a single range written bytes=N- or bytes=N-M is served as a 206 part. A suffix
        // range such as bytes=-500, or a list of ranges, does not match the pattern and gets the
        // whole file with 200, which HTTP allows a server to do in place of honouring the range.
        Matcher range = request.header("Range") == null ? null : RANGE.matcher(request.header("Range"));
        if (range == null || !range.matches()) return new StandInServer.Reply(200, type, all).header("Accept-Ranges", "bytes");
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(range.group(2)));
        if (from >= all.length) {
            return new StandInServer.Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + all.length);
        }
        return new StandInServer.Reply(206, type, java.util.Arrays.copyOfRange(all, from, to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length).header("Accept-Ranges", "bytes");
    }

    static StandInServer.Reply picture(Request request) throws Exception {
        int width = Integer.parseInt(request.get("w", "96"));
        int height = Integer.parseInt(request.get("h", "96"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = (request.host + request.path).hashCode() & 0xffffff;
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, colour);
        boolean jpeg = request.path.endsWith(".jpg") || request.path.endsWith(".jpeg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", out);
        return new StandInServer.Reply(200, jpeg ? "image/jpeg" : "image/png", out.toByteArray());
    }
}
