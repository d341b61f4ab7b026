/*
 * Stand-in tour API, account area: sign-in, registration, third-party sign-in, password change (users in
 * memory, none at start), the licence (key) check, which refuses every key, and the app's latest version
 * with its APK.
 */
package stubs.tourapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountApi {

	/** A registered user as the server keeps it; answers carry its public part only. */
	static final class Member {
		final String id = UUID.randomUUID().toString();
		final String accountId = UUID.randomUUID().toString();
		String email;
		String password;
		String nickName;
		String platformId;
		String openId;

		Map<String, Object> toUser() {
			Map<String, Object> account = new LinkedHashMap<String, Object>();
			account.put("Id", accountId);
			account.put("Name", email == null ? "" : email);
			account.put("Email", email == null ? "" : email);
			account.put("EmailIsVerify", "false");
			account.put("LoginInfo", platformId == null ? "email" : platformId);
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("Id", id);
			user.put("Account", account);
			user.put("NickName", nickName);
			return user;
		}
	}

	/** A release of the app, from versions.json. */
	static final class Release {
		int VersionCode;
		String Name;
		String Remark;
		boolean IsForce;
		int Size;
	}

	private final List<Member> members = new ArrayList<Member>();

	private AccountApi() {
	}

	static void register(TourServer s) {
		AccountApi api = new AccountApi();
		s.route("/api/User", api::user);
		s.route("/api/Password", api::password);
		s.route("/api/Key", AccountApi::key);
		s.route("/api/Version", AccountApi::version);
		s.route("/api/Apk/", AccountApi::apk);
	}

	private synchronized Member byEmail(String email) {
		for (Member m : members) {
			if (m.email != null && m.email.equalsIgnoreCase(email)) {
				return m;
			}
		}
		return null;
	}

	/** POST api/User?email&password, POST api/User?userName&email&password&confirmPassword, GET api/User/{platformId}?openId&nickName */
	private synchronized TourServer.Answer user(TourServer.Request r) {
		String[] parts = r.path.split("/");
		if (parts.length == 4 && "GET".equals(r.method)) {
			return thirdParty(parts[3], r.get("openId"), r.get("nickName"));
		}
		if (parts.length != 3 || !"POST".equals(r.method)) {
			return TourServer.Answer.text(404, "no such path");
		}
		String email = r.get("email");
		String password = r.get("password");
		if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
			return TourServer.Answer.text(400, "email and password are required");
		}
		if (r.get("userName") == null) {
			Member m = byEmail(email);
			if (m == null || !m.password.equals(password)) {
				return TourServer.Answer.text(401, "wrong email or password");
			}
			return TourServer.Answer.json(m.toUser());
		}
		if (byEmail(email) != null) {
			return TourServer.Answer.text(400, "email already registered");
		}
		if (!password.equals(r.get("confirmPassword"))) {
			return TourServer.Answer.text(400, "passwords differ");
		}
		Member m = new Member();
		m.email = email;
		m.password = password;
		m.nickName = r.get("userName");
		members.add(m);
		return TourServer.Answer.json(m.toUser());
	}

	private TourServer.Answer thirdParty(String platformId, String openId, String nickName) {
		if (openId == null || openId.isEmpty()) {
			return TourServer.Answer.text(400, "openId is required");
		}
		for (Member m : members) {
			if (platformId.equals(m.platformId) && openId.equals(m.openId)) {
				return TourServer.Answer.json(m.toUser());
			}
		}
		Member m = new Member();
		m.platformId = platformId;
		m.openId = openId;
		m.nickName = nickName;
		members.add(m);
		return TourServer.Answer.json(m.toUser());
	}

	/** POST api/Password?email&oldPassword&newPassword&confirmPassword */
	private synchronized TourServer.Answer password(TourServer.Request r) {
		Member m = byEmail(r.get("email"));
		if (m == null || !m.password.equals(r.get("oldPassword"))) {
			return TourServer.Answer.text(401, "wrong password");
		}
		String password = r.get("newPassword");
		if (password == null || password.isEmpty() || !password.equals(r.get("confirmPassword"))) {
			return TourServer.Answer.text(400, "passwords differ");
		}
		m.password = password;
		return TourServer.Answer.json(m.toUser());
	}

	/** /api/Key?key[&locationId]: the licence server; no key is ever accepted. */
	private static TourServer.Answer key(TourServer.Request r) {
		String key = r.get("key") == null ? "" : r.get("key");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("Status", "0");
		answer.put("Msg", "Key“" + key + "”无效，请到景区购买导航Key");
		return TourServer.Answer.json(answer);
	}

	private static Release latest() {
		Release latest = null;
		for (Release release : TourServer.load("versions.json", Release.class)) {
			if (latest == null || release.VersionCode > latest.VersionCode) {
				latest = release;
			}
		}
		return latest;
	}

	/** GET api/Version: the newest release, its size the size of the APK it serves. */
	private static TourServer.Answer version(TourServer.Request r) throws IOException {
		Release release = latest();
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("VersionCode", release.VersionCode);
		answer.put("ApkSize", new BigDecimal(apkOf(release).length / 1048576.0).setScale(2, BigDecimal.ROUND_HALF_UP));
		answer.put("Name", release.Name);
		answer.put("DownUrl", r.base + "api/Apk/" + release.Name + ".apk");
		answer.put("IsForce", release.IsForce);
		answer.put("Remark", release.Remark);
		return TourServer.Answer.json(answer);
	}

	/** GET api/Apk/<name>.apk */
	private static TourServer.Answer apk(TourServer.Request r) throws IOException {
		String file = r.path.substring(r.path.lastIndexOf('/') + 1);
		for (Release release : TourServer.load("versions.json", Release.class)) {
			if (file.equals(release.Name + ".apk")) {
				return TourServer.Answer.bytes("application/vnd.android.package-archive", apkOf(release));
			}
		}
		return TourServer.Answer.text(404, "no such file");
	}

	/** The package of a release: its description and Size bytes of content (fixed per release). */
	private static byte[] apkOf(Release release) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("release.txt"));
			zip.write((release.Name + " " + release.VersionCode + "\n" + release.Remark).getBytes(StandardCharsets.UTF_8));
			byte[] content = new byte[release.Size];
			new Random(release.VersionCode).nextBytes(content);
			CRC32 crc = new CRC32();
			crc.update(content);
			ZipEntry entry = new ZipEntry("classes.dex");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(content.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(content);
		}
		return out.toByteArray();
	}
}
