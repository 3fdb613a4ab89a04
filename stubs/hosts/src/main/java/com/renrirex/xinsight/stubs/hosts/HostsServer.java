/*
 * STAND-IN, not the real services: one small HTTP server that stands in for the AAS sign-in and
 * permission service, the licence server (which always refuses) and the YARN ResourceManager's
 * REST API, so that the libraries' clients can run here. Users, tenants, grants, the licence
 * refusal and YARN apps come from a JSON data file (see stubs/hosts/sample-data.json).
 *
 * Start: java -cp <classpath> com.renrirex.xinsight.stubs.hosts.HostsServer <port> <data.json>
 */
package com.renrirex.xinsight.stubs.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class HostsServer {
	// error codes as the AAS service numbers them (ErrorCode in 002_xinsight)
	private static final int UNKNOWN_ACCOUNT = 180001;
	private static final int INCORRECT_CREDENTIALS = 180002;
	private static final int INCORRECT_TOKEN = 180014;
	private static final int RESOURCE_EXISTS = 180505;
	private static final String[] METHODS = { "GET", "POST", "PUT", "DELETE" };

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNodeFactory json = JsonNodeFactory.instance;
	private final JsonNode data;
	private final Map<String, JsonNode> sessions = new ConcurrentHashMap<String, JsonNode>();
	private final Set<String> resources = new HashSet<String>();
	private final HttpServer server;

	public HostsServer(int port, File dataFile) throws IOException {
		data = mapper.readTree(dataFile);
		if (data.path("licence").path("errorCode").getValueAsLong() == 0) {
			throw new IllegalArgumentException("licence.errorCode must be a non-zero refusal");
		}
		for (JsonNode r : data.path("resources")) {
			resources.add(r.path("service").getTextValue() + "/" + r.path("name").getTextValue());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String method = ex.getRequestMethod();
		JsonNode user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
		Object reply;
		if (path.endsWith("/api/session")) {
			reply = session(method, ex, user);
		} else if (path.endsWith("/api/user")) {
			reply = users(query.get("tenant"), user);
		} else if (path.contains("/api/permission/")) {
			reply = permissions(path.substring(path.lastIndexOf('/') + 1), query.get("name"), user);
		} else if (path.endsWith("/api/resource")) {
			reply = register(mapper.readTree(ex.getRequestBody()), user);
		} else if (path.endsWith("/license/api/status")) {
			reply = data.path("licence");
		} else if (path.endsWith("/ws/v1/cluster/apps")) {
			reply = yarnApps(query.get("applicationTags"));
		} else {
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : mapper.writeValueAsBytes(reply);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private ObjectNode status(int code, String info) {
		ObjectNode node = json.objectNode();
		node.put("errcode", String.valueOf(code));
		node.put("errinfo", info);
		return node;
	}

	private ObjectNode session(String method, HttpExchange ex, JsonNode user) throws IOException {
		if ("POST".equals(method)) {
			JsonNode req = mapper.readTree(ex.getRequestBody());
			for (JsonNode u : data.path("users")) {
				if (u.path("username").equals(req.path("username")) && u.path("tenant").equals(req.path("tenant"))) {
					if (!u.path("password").equals(req.path("password"))) {
						return status(INCORRECT_CREDENTIALS, "incorrect credentials");
					}
					String token = UUID.randomUUID().toString();
					sessions.put(token, u);
					ObjectNode ok = status(0, "");
					ok.put("token", token);
					return ok;
				}
			}
			return status(UNKNOWN_ACCOUNT, "unknown account");
		}
		if (user == null) {
			return status(INCORRECT_TOKEN, "incorrect token");
		}
		ObjectNode ok = status(0, "");
		if ("DELETE".equals(method)) {
			sessions.remove(String.valueOf(ex.getRequestHeaders().getFirst("token")));
			return ok;
		}
		ok.put("username", user.path("username").getTextValue());
		ok.put("user_id", user.path("id").getLongValue());
		ok.put("tenant_name", user.path("tenant").getTextValue());
		ok.put("tenant_id", tenantId(user.path("tenant").getTextValue()));
		return ok;
	}

	private long tenantId(String name) {
		for (JsonNode t : data.path("tenants")) {
			if (t.path("name").getTextValue().equals(name)) {
				return t.path("id").getLongValue();
			}
		}
		return 0;
	}

	private ObjectNode users(String tenant, JsonNode user) {
		if (user == null) {
			return status(INCORRECT_TOKEN, "incorrect token");
		}
		TreeMap<String, JsonNode> byName = new TreeMap<String, JsonNode>();
		for (JsonNode u : data.path("users")) {
			if (u.path("tenant").getTextValue().equals(tenant)) {
				ObjectNode n = json.objectNode();
				n.put("id", u.path("id").getLongValue());
				n.put("username", u.path("username").getTextValue());
				n.put("description", u.path("description").getTextValue());
				byName.put(u.path("username").getTextValue(), n);
			}
		}
		ObjectNode ok = status(0, "");
		ok.putArray("users").addAll(byName.values());
		return ok;
	}

	private ObjectNode permissions(String service, String names, JsonNode user) {
		ObjectNode reply = json.objectNode();
		ArrayNode list = reply.putArray("permission");
		JsonNode grants = user == null ? json.objectNode() : user.path("grants").path(service);
		for (String name : names == null ? new String[0] : names.split(",")) {
			if (grants.has(name)) {
				ObjectNode p = list.addObject();
				p.put("name", name);
				Set<String> granted = new HashSet<String>();
				for (JsonNode m : grants.get(name)) {
					granted.add(m.getTextValue());
				}
				for (String m : METHODS) {
					p.put(m, granted.contains(m));
				}
			}
		}
		return reply;
	}

	private synchronized ObjectNode register(JsonNode req, JsonNode user) {
		if (user == null) {
			return status(INCORRECT_TOKEN, "incorrect token");
		}
		int code = 0;
		for (JsonNode r : req.path("resources")) {
			if (!resources.add(r.path("service").getTextValue() + "/" + r.path("name").getTextValue())) {
				code = RESOURCE_EXISTS;
			}
		}
		ObjectNode reply = json.objectNode();
		reply.put("errcode", code);
		return reply;
	}

	/**
	 * Only applicationTags is read, and it is matched by exact equality against one whole tag. The
	 * YARN ResourceManager also takes a comma-separated list there and honours further filters
	 * such as states, user or queue, which this stub ignores.
	 */
	private ObjectNode yarnApps(String tag) {
		ArrayNode found = json.arrayNode();
		for (JsonNode app : data.path("yarnApps")) {
			for (JsonNode t : app.path("tags")) {
				if (t.getTextValue().equals(tag)) {
					ObjectNode a = found.addObject();
					for (Iterator<String> it = app.getFieldNames(); it.hasNext();) {
						String field = it.next();
						if (!"tags".equals(field)) {
							a.put(field, app.get(field));
						}
					}
				}
			}
		}
		ObjectNode reply = json.objectNode();
		if (found.size() == 0) {
			reply.putNull("apps");
		} else {
			reply.putObject("apps").put("app", found);
		}
		return reply;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		HostsServer server = new HostsServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AAS, licence and YARN RM stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
