/*
 * Stand-in for the game's two servers, which can't be had here: activity.example (activity.php:
 * login, dekaron, activity_main, rank, mob) and sdk.example (newsdkroute.php). One HTTP server on
 * loopback that the app reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * It answers from what it was sent, refuses a wrong sign, and holds two activities.
 * Run: java -cp target/classes [-Dsetup=0|1|2] [-Dcondition=1,3] example.GameServer [port]
 */
package example;

import com.easefun.starcrash.UserData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GameServer implements HttpHandler
{
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	static final String REFUSED = "{\"reportcode\":\"-1\"}";
	
	// gid, name, date_time, mday, pday, prize1..prize4, status, activity
	static final String[][] ACTIVITIES = {
		{"1", "week", "12.07-12.13", "1", "5", "phone", "pad", "card50", "card10", "21", "best record of the week"},
		{"2", "month", "12.01-12.31", "1", "3", "tv", "phone", "card100", "card20", "22", "best record of the month"},
	};
	
	private final int setup;
	private final String condition;
	private final Map<String, String> uids = new HashMap<String, String>();     // imei,mac -> uid
	private final Map<String, String> openPlays = new HashMap<String, String>(); // rid -> gid,uid
	private final List<String[]> records = new ArrayList<String[]>();            // {gid, uid, record}
	private final Map<String, String> phones = new HashMap<String, String>();   // uid -> phone
	private int plays;
	private HttpServer server;
	
	public GameServer(int setup, String condition)
	{
		this.setup = setup;
		this.condition = condition;
	}
	
	public static void main(String[] args) throws IOException
	{
		GameServer s = new GameServer(Integer.getInteger("setup", 1), System.getProperty("condition", ""));
		System.out.println("listening on 127.0.0.1:" + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}
	
	/** Starts serving; port 0 takes a free one. Gives the port. */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}
	
	public void stop()
	{
		server.stop(0);
	}
	
	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		String reply = path.endsWith("/newsdkroute.php") ? route(q) : path.endsWith("/activity.php") ? activity(q) : null;
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
	
	private String route(Map<String, String> q)
	{
		if (!md5(SIGN_SALT + q.get("appid") + q.get("op") + q.get("provinces") + q.get("channelid")).equals(q.get("sign")))
			return REFUSED;
		// China Unicom and China Telecom have their own SDK, every other operator China Mobile's
		String op = q.get("op");
		String sdkset = op.equals("2") || op.equals("3") ? op : "1";
		return "{\"sdkset\":" + sdkset + ",\"setup\":" + setup + ",\"condition\":\"" + condition + "\"}";
	}
	
	private String activity(Map<String, String> q)
	{
		String act = String.valueOf(q.get("act"));
		String uid = q.get("uid");
		String gid = q.get("gid");
		if (act.equals("login")) {
			String imei = q.get("imei"), mac = q.get("mac");
			if (!signed(q, imei + mac + q.get("channelid")))
				return REFUSED;
			String device = imei + "," + mac;
			if (!uids.containsKey(device))
				uids.put(device, String.valueOf(10001 + uids.size()));
			return "{\"uid\":\"" + uids.get(device) + "\",\"activity\":\"" + ACTIVITIES.length + "\"}";
		} else if (act.equals("dekaron")) {
			String action = q.get("action");
			if (!signed(q, uid + gid + action))
				return REFUSED;
			if (action.equals("1")) {
				if (find(gid) == null || !uids.containsValue(uid))
					return "{\"reportcode\":\"3\"}";
				String rid = String.valueOf(++plays);
				openPlays.put(rid, gid + "," + uid);
				return "{\"reportcode\":\"1\",\"rid\":\"" + rid + "\"}";
			}
			String record = q.get("record");
			if (!(gid + "," + uid).equals(openPlays.get(q.get("rid"))) || record == null || !record.matches("\\d{1,12}"))
				return "{\"reportcode\":\"2\"}";
			openPlays.remove(q.get("rid"));
			records.add(new String[] {gid, uid, record});
			return "{\"reportcode\":\"1\"}";
		} else if (act.equals("activity_main")) {
			if (!signed(q, uid + q.get("channelid")))
				return REFUSED;
			StringBuilder json = new StringBuilder("{\"reportcode\":\"1\",\"activity_info\":[");
			for (String[] a : ACTIVITIES) {
				List<String[]> ranked = ranked(a[0]);
				HashSet<String> players = new HashSet<String>();
				for (String[] r : ranked)
					players.add(r[1]);
				json.append(a == ACTIVITIES[0] ? "{" : ",{");
				String[] keys = {"gid", "name", "date_time", "mday", "pday", "prize1", "prize2", "prize3", "prize4", "status", "activity"};
				for (int i = 0; i < keys.length; i++)
					json.append("\"").append(keys[i]).append("\":\"").append(a[i]).append("\",");
				json.append("\"rank\":\"").append(rankOf(ranked, uid)).append("\",\"count\":\"").append(players.size()).append("\"}");
			}
			// the home page shows the best record and rank in the activity that the game plays, the last one listed
			List<String[]> home = ranked(ACTIVITIES[ACTIVITIES.length - 1][0]);
			int rank = rankOf(home, uid);
			String best = rank < 0 ? "0" : home.get(rank - 1)[2];
			return json.append("],\"record\":\"").append(best).append("\",\"rank\":\"").append(rank).append("\"}").toString();
		} else if (act.equals("rank")) {
			if (!signed(q, uid + gid))
				return REFUSED;
			String[] a = find(gid);
			if (a == null)
				return "{\"reportcode\":\"3\"}";
			StringBuilder json = new StringBuilder("{\"reportcode\":\"1\",\"rank_info\":[");
			List<String[]> ranked = ranked(gid);
			for (int i = 0; i < ranked.size(); i++)
				json.append(i == 0 ? "" : ",").append("{\"uid\":\"").append(ranked.get(i)[1]).append("\",\"record\":\"")
						.append(ranked.get(i)[2]).append("\",\"rank\":\"").append(i + 1).append("\"}");
			return json.append("],\"activity\":\"").append(a[1]).append("\"}").toString();
		} else if (act.equals("mob")) {
			if (!signed(q, uid + gid))
				return REFUSED;
			String mob = q.get("mob");
			if (!uids.containsValue(uid) || mob == null || !mob.matches("\\d{11}"))
				return "{\"reportcode\":\"2\"}";
			phones.put(uid, mob);
			return "{\"reportcode\":\"1\"}";
		}
		return null;
	}
	
	private static String[] find(String gid)
	{
		for (String[] a : ACTIVITIES)
			if (a[0].equals(gid))
				return a;
		return null;
	}
	
	/** The records of an activity, best first. */
	private List<String[]> ranked(String gid)
	{
		List<String[]> ranked = new ArrayList<String[]>();
		for (String[] r : records)
			if (r[0].equals(gid))
				ranked.add(r);
		ranked.sort((x, y) -> Long.compare(Long.parseLong(y[2]), Long.parseLong(x[2])));
		return ranked;
	}
	
	/** The place of uid's best record, or -1 where it has none. */
	private static int rankOf(List<String[]> ranked, String uid)
	{
		for (int i = 0; i < ranked.size(); i++)
			if (ranked.get(i)[1].equals(uid))
				return i + 1;
		return -1;
	}
	
	private static boolean signed(Map<String, String> q, String values)
	{
		return md5(UserData.AppKey + values).equals(q.get("sign"));
	}
	
	private static String md5(String s)
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
