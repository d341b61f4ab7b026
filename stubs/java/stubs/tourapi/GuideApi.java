/*
 * Stand-in for the guide downloads of the tour web API (AttractionPtd.AMapZipUrl): GET api/Guide/<name>.zip answers
 * a zip of the guide folder stubs/resources/tourapi/guide/<name>/ (data.xml, the audio files it names, map tiles).
 * A "Range: bytes=N-" header gets the part from byte N on (206), or 416 when nothing is left, so a stopped download
 * can resume. An unknown guide is 404.
 */
package stubs.tourapi;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class GuideApi {
	private static final String PREFIX = "/api/Guide/";
	/** Each guide is zipped once, so every part of a resumed download comes from the same bytes. */
	private static final Map<String, byte[]> ZIPS = new ConcurrentHashMap<String, byte[]>();

	static void register(TourServer s) {
		s.route(PREFIX, r -> {
			String file = r.path.substring(PREFIX.length());
			byte[] zip = file.endsWith(".zip") ? zip(file.substring(0, file.length() - 4)) : null;
			if (zip == null) {
				return TourServer.Answer.text(404, "no such guide");
			}
			long from = 0;
			String range = r.headers == null ? null : r.headers.getFirst("Range");
			if (range != null && range.matches("bytes=\\d+-")) {
				from = Long.parseLong(range.substring(6, range.length() - 1));
			}
			if (from >= zip.length) {
				return new TourServer.Answer(416, "application/zip", new byte[0]);
			}
			return new TourServer.Answer(from > 0 ? 206 : 200, "application/zip",
					Arrays.copyOfRange(zip, (int) from, zip.length));
		});
	}

	private static byte[] zip(String name) throws Exception {
		if (name.isEmpty() || name.contains("/") || name.contains("..")) {
			return null;
		}
		byte[] zip = ZIPS.get(name);
		if (zip != null) {
			return zip;
		}
		URL data = GuideApi.class.getResource("/tourapi/guide/" + name + "/data.xml");
		if (data == null) {
			return null;
		}
		Path folder = Paths.get(data.toURI()).getParent();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (Path f : files) {
				out.putNextEntry(new ZipEntry(folder.relativize(f).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(f));
				out.closeEntry();
			}
		}
		zip = bytes.toByteArray();
		ZIPS.put(name, zip);
		return zip;
	}
}
