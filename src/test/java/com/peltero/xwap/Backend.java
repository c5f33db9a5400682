package com.peltero.xwap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: reads and writes the local Parse Server with the master key, so that tests can
 * prepare rows and check what the screens stored, and waits for Parse callbacks on the main looper.
 */
public final class Backend {
	static final String URL = "http://127.0.0.1:1337/parse";

	private Backend() {
	}

	/** A fresh id, so that tests sharing the server never see each other's rows. */
	public static String uid(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** Creates a row from key/value pairs and returns its objectId. */
	public static String create(String className, Object... keyValues) {
		return call("POST", "/classes/" + className, json(keyValues)).optString("objectId");
	}

	public static void update(String className, String objectId, Object... keyValues) {
		call("PUT", "/classes/" + className + "/" + objectId, json(keyValues));
	}

	/** The rows whose fields equal the given key/value pairs. */
	public static List<JSONObject> find(String className, Object... keyValues) {
		try {
			String where = URLEncoder.encode(json(keyValues).toString(), "UTF-8");
			String path = "_Installation".equals(className) ? "/installations" : "/classes/" + className;
			JSONArray results = call("GET", path + "?limit=1000&where=" + where, null)
					.getJSONArray("results");
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < results.length(); i++) {
				rows.add(results.getJSONObject(i));
			}
			return rows;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static JSONObject first(String className, Object... keyValues) {
		List<JSONObject> rows = find(className, keyValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Uploads a file and returns the pointer to store in a row. */
	public static JSONObject file(String name, byte[] data) {
		try {
			JSONObject saved = new JSONObject(new String(request("POST", "/files/" + name, data, "image/jpeg"),
					StandardCharsets.UTF_8));
			return new JSONObject().put("__type", "File").put("name", saved.getString("name"))
					.put("url", saved.getString("url"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Uploads a blank PNG of the given width and returns the pointer to store in a row. */
	public static JSONObject png(int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return file("img.png", out.toByteArray());
	}

	/** Refuses clients the given operations on a class ("find", "create"); with none, allows all again. */
	public static void deny(String className, String... operations) {
		try {
			JSONObject permissions = new JSONObject();
			for (String op : new String[] { "get", "find", "count", "create", "update", "delete", "addField" }) {
				permissions.put(op, java.util.Arrays.asList(operations).contains(op) ? new JSONObject()
						: new JSONObject().put("*", true));
			}
			JSONObject schema = new JSONObject().put("classLevelPermissions", permissions);
			try {
				call("PUT", "/schemas/" + className, schema);
			} catch (IllegalStateException missing) {
				call("POST", "/schemas/" + className, schema);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the action with the server unreachable, then lets Parse give up, and restores it. */
	public static void offline(Runnable action) {
		try {
			Class<?> rest = Class.forName("com.parse.ParseRESTCommand"), request = Class.forName("com.parse.ParseRequest");
			Object server = ReflectionHelpers.getStaticField(rest, "server");
			Object delay = ReflectionHelpers.getStaticField(request, "defaultInitialRetryDelay");
			ReflectionHelpers.setStaticField(rest, "server", new URL("http://127.0.0.1:9/parse"));
			ReflectionHelpers.setStaticField(request, "defaultInitialRetryDelay", 1L);
			try {
				action.run();
				settle(1500);
			} finally {
				ReflectionHelpers.setStaticField(rest, "server", server);
				ReflectionHelpers.setStaticField(request, "defaultInitialRetryDelay", delay);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The bytes of a stored file. */
	public static byte[] download(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs main-looper work until the condition holds, or fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending main-looper work and background calls run for a while. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject json(Object... keyValues) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
			return o;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject call(String method, String path, JSONObject body) {
		try {
			byte[] data = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
			return new JSONObject(new String(request(method, path, data, "application/json"), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] request(String method, String path, byte[] body, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "xwap");
		c.setRequestProperty("X-Parse-Master-Key", "xwapMasterKey");
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(buf);
		}
		if (code >= 400) {
			throw new IllegalStateException(method + " " + path + " -> " + code + " " + buf);
		}
		return buf.toByteArray();
	}
}
