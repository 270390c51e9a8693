/*
 * Stand-in for the game's score server, which cannot be had: a small HTTP server on this machine
 * that takes GET /gamescore/addscore.asp?GameName=...&PlayerName=...&Score=..., prints each score
 * it accepts and answers OK; any other request gets 400 and BAD REQUEST.
 * Start it with: java -cp target/classes ScoreServer [port], 8080 by default.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
	/** Starts the server on 127.0.0.1 (port 0 takes a free one) and records each score to log. */
	public static HttpServer start(int port, final PrintStream log) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gamescore/addscore.asp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
				String game = query.get("GameName");
				String player = query.get("PlayerName");
				String score = query.get("Score");
				String answer = "BAD REQUEST";
				int status = 400;
				if ("GET".equals(exchange.getRequestMethod()) && game != null && game.length() > 0
						&& player != null && player.length() > 0 && score != null && score.matches("[0-9]+"))
				{
					log.println("score GameName=" + game + " PlayerName=" + player + " Score=" + score);
					answer = "OK";
					status = 200;
				}
				byte[] body = answer.getBytes("US-ASCII");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> parse(String query) throws UnsupportedEncodingException
	{
		Map<String, String> values = new HashMap<String, String>();
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port, System.out);
		System.out.println("score server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
