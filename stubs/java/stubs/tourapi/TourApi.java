/*
 * Stand-in for the tour web API's list and detail routes (attractions, sites, comments, section texts, images).
 * Answers are computed from attractions.json, comments.json and sections.json and from the request.
 */
package stubs.tourapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class TourApi {
	private static final List<JsonObject> SITES = TourServer.load("attractions.json", JsonObject.class);
	private static final List<JsonObject> COMMENTS = TourServer.load("comments.json", JsonObject.class);
	private static final Map<String, Map<String, String>> SECTIONS = sections();

	private TourApi() {
	}

	static void register(TourServer s) {
		s.route("/api/TourData", TourApi::tourData);
		s.route("/api/SingleRequest", TourApi::single);
		s.route("/api/Comments", TourApi::comments);
		s.route("/api/Image", r -> image(r.getInt("w", 100), r.getInt("h", 0), r.get("url")));
		s.route("/upload/", r -> image(100, 0, r.path));
		s.route("/api/Experience/", TourApi::experience);
		s.route("/upload/audio/", TourApi::audio);
	}

	/** List (paged, nearest first), children (tid), search (keyword) or one section's text (/{id}?name). */
	private static TourServer.Answer tourData(TourServer.Request r) {
		String rest = r.path.substring("/api/TourData".length());
		if (rest.length() > 1) {
			JsonObject site = find(rest.substring(1));
			Map<String, String> texts = site == null ? null : SECTIONS.get(str(site, "Id"));
			String text = texts == null || r.get("name") == null ? null : texts.get(r.get("name").trim());
			return text == null ? TourServer.Answer.text(404, "no such section") : TourServer.Answer.text(200, text);
		}
		List<Object> out = new ArrayList<Object>();
		if (r.get("keyword") != null) {
			String keyword = r.get("keyword").trim();
			int count = r.getInt("count", 10);
			for (JsonObject a : SITES) {
				if (!keyword.isEmpty() && out.size() < count && str(a, "Name").contains(keyword)) {
					out.add(listItem(a, r.base));
				}
			}
			return TourServer.Answer.json(out);
		}
		int parent = r.getInt(r.get("tid") != null ? "tid" : "parentId", -1);
		List<JsonObject> under = new ArrayList<JsonObject>();
		for (JsonObject a : SITES) {
			if (num(a, "ParentId") == parent) {
				under.add(a);
			}
		}
		if (r.get("tid") == null) {
			final double lat = r.getDouble("lat", 0), lng = r.getDouble("lng", 0);
			under.sort(Comparator.comparingDouble(a -> distance(lat, lng, num(a, "Y"), num(a, "X"))));
			int size = Math.max(1, r.getInt("pageSize", 20));
			int from = (Math.max(1, r.getInt("pageIndex", 1)) - 1) * size;
			under = from >= under.size() ? new ArrayList<JsonObject>()
					: under.subList(from, Math.min(under.size(), from + size));
		}
		for (JsonObject a : under) {
			out.add(listItem(a, r.base));
		}
		return TourServer.Answer.json(out);
	}

	/** sid: {"Ptd", "PhotoList"} of an attraction; lid: {"TourDate", "PhotoList"} of a site. */
	private static TourServer.Answer single(TourServer.Request r) {
		boolean spot = r.get("lid") != null;
		JsonObject a = find(spot ? r.get("lid") : r.get("sid"));
		if (a == null) {
			return TourServer.Answer.text(404, "no such site");
		}
		List<Object> photos = new ArrayList<Object>();
		int n = Math.min(r.getInt("count", 6), (int) num(a, "Photos"));
		for (int i = 1; i <= n; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			String path = "upload/photo/" + str(a, "Id") + "_" + i + ".jpg";
			if (!spot) {
				p.put("Path", path);
			}
			p.put("NewPath", r.base + path);
			photos.add(p);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put(spot ? "TourDate" : "Ptd", spot ? spotData(a, r.base) : ptd(a, r.base));
		out.put("PhotoList", photos);
		return TourServer.Answer.json(out);
	}

	/** Comments of lid, newest first, page pageIndex (from 1) of pageSize. */
	private static TourServer.Answer comments(TourServer.Request r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : COMMENTS) {
			if (str(c, "Lid").equals(r.get("lid"))) {
				all.add(c);
			}
		}
		all.sort(Comparator.comparing((JsonObject c) -> str(c, "AddTime")).reversed());
		int size = Math.max(1, r.getInt("pageSize", 20));
		int from = (Math.max(1, r.getInt("pageIndex", 1)) - 1) * size;
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			JsonObject c = all.get(i).deepCopy();
			c.remove("Lid");
			c.addProperty("UserPhoto", r.base + str(c, "UserPhoto"));
			out.add(c);
		}
		return TourServer.Answer.json(out);
	}

	private static TourServer.Answer experience(TourServer.Request r) {
		JsonObject a = find(r.path.substring("/api/Experience/".length()));
		if (a == null || !bool(a, "IsExitesExperience")) {
			return TourServer.Answer.text(404, "no experience");
		}
		String html = "<html><body><h1>" + str(a, "Name") + "</h1><p>" + str(a, "Foreword") + "</p></body></html>";
		return new TourServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> listItem(JsonObject a, String base) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", (int) num(a, "Id"));
		m.put("Name", str(a, "Name"));
		m.put("Pic", pic(a));
		m.put("NewPic", base + pic(a));
		m.put("Foreword", str(a, "Foreword"));
		m.put("IsExitesExperience", bool(a, "IsExitesExperience"));
		m.put("Hits", (int) num(a, "Hits"));
		m.put("ScaleType", (int) num(a, "ScaleType"));
		m.put("ShareTemplate", share(a));
		m.put("IsMapZip", bool(a, "IsAMapZip"));
		m.put("X", str(a, "X"));
		m.put("Y", str(a, "Y"));
		m.put("Z", "0");
		m.put("Zoom", a.has("Zoom") ? (int) num(a, "Zoom") : 16);
		m.put("IsRecommend", bool(a, "IsRecommend"));
		m.put("HasQuestion", bool(a, "HasQuestion"));
		return m;
	}

	private static Map<String, Object> ptd(JsonObject a, String base) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", (int) num(a, "Id"));
		m.put("Name", str(a, "Name"));
		m.put("Foreword", str(a, "Foreword"));
		m.put("Introduction", a.has("Introduction") ? str(a, "Introduction") : str(a, "Foreword"));
		m.put("ShareTemplate", share(a));
		m.put("HasQuestion", bool(a, "HasQuestion"));
		m.put("IsNeedKey", bool(a, "IsNeedKey"));
		m.put("ViewPath", bool(a, "IsExitesExperience") ? base + "api/Experience/" + str(a, "Id") : "");
		m.put("IsAMapZip", bool(a, "IsAMapZip"));
		m.put("IsExitesExperience", bool(a, "IsExitesExperience"));
		m.put("AMapZipSize", bool(a, "IsAMapZip") ? str(a, "AMapZipSize") : "");
		m.put("AMapZipUrl", bool(a, "IsAMapZip") ? base + "api/Guide/" + encode(str(a, "Name")) + ".zip" : "");
		m.put("StarLevel", str(a, "StarLevel"));
		m.put("TicketsPrice", str(a, "TicketsPrice"));
		m.put("TourType", str(a, "TourType"));
		m.put("HotSeason", str(a, "HotSeason"));
		m.put("OpenTime", str(a, "OpenTime"));
		m.put("Address", str(a, "Address"));
		m.put("NewMp3Url", bool(a, "Mp3") ? base + "upload/audio/" + str(a, "Id") + ".wav" : "");
		return m;
	}

	/** SpotData: its Hits, ScaleType and Is* flags are strings. */
	private static Map<String, Object> spotData(JsonObject a, String base) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", (int) num(a, "Id"));
		m.put("Name", str(a, "Name"));
		m.put("Pic", base + pic(a));
		m.put("Foreword", str(a, "Foreword"));
		m.put("IsExitesExperience", String.valueOf(bool(a, "IsExitesExperience")));
		m.put("Hits", String.valueOf((int) num(a, "Hits")));
		m.put("ScaleType", String.valueOf((int) num(a, "ScaleType")));
		m.put("ShareTemplate", share(a));
		m.put("IsMapZip", String.valueOf(bool(a, "IsAMapZip")));
		m.put("HasQuestion", bool(a, "HasQuestion"));
		return m;
	}

	private static String pic(JsonObject a) {
		return "upload/pic/" + str(a, "Id") + ".jpg";
	}

	private static String share(JsonObject a) {
		return "我在" + str(a, "Name") + "：" + str(a, "Foreword");
	}

	private static JsonObject find(String id) {
		for (JsonObject a : SITES) {
			if (str(a, "Id").equals(id == null ? null : id.trim())) {
				return a;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null ? 0 : e.getAsDouble();
	}

	private static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.getAsBoolean();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Map<String, Map<String, String>> sections() {
		try (InputStream in = TourServer.resource("sections.json")) {
			return TourServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Map<String, String>>>() {
					}.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The audio intro of an attraction that has one: a second of silence, 8 kHz 8-bit mono WAV. */
	private static TourServer.Answer audio(TourServer.Request r) throws IOException {
		JsonObject a = find(r.path.replaceAll("\\D", ""));
		if (a == null || !bool(a, "Mp3")) {
			return TourServer.Answer.text(404, "no audio");
		}
		int samples = 8000;
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wav);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + samples));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeInt(Integer.reverseBytes(0x00010001));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(0x00080001));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples));
		for (int i = 0; i < samples; i++) {
			out.write(128);
		}
		return TourServer.Answer.bytes("audio/wav", wav.toByteArray());
	}

	/** A PNG of w×h (h 0: two thirds of w) in one colour taken from the image's address. */
	private static TourServer.Answer image(int w, int h, String url) throws IOException {
		w = Math.max(1, Math.min(w, 800));
		h = Math.max(1, Math.min(h <= 0 ? w * 2 / 3 : h, 800));
		int rgb = (url == null ? 0 : url.hashCode()) & 0x7f7f7f | 0x404040;
		byte[] row = new byte[1 + 3 * w];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater(9))) {
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return TourServer.Answer.bytes("image/png", png.toByteArray());
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
