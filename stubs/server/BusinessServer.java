// Stand-in for the business's server (not the real one): a small HTTP server on this machine that serves the business of stubs/business.json and does the work of the commands the app sends.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The business's server, as the app calls it: POST /COMMAND with a form (or a multipart form for
 * uploads), and GET for files. It serves getBusiness from business.json with the favourites and
 * like / dislike statuses it has been sent, keeps contact messages, survey answers and uploaded
 * files, serves files (downloadFile) and pictures (imageServe.php), and records any other command,
 * answering with what it received. It prints one line per request.
 */
public class BusinessServer
{
	public static final int PORT = 8089;
	private static final File DIRECTORY = new File(System.getProperty("stubs.dir", "stubs"));
	
	private static HttpServer server;
	// every request's command and fields, in order
	private static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private static final Map<String, String> likeDislikes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private static JsonArray favorites;
	
	/**
	 * Starts the server once, or forgets what it was sent when it runs already. Robolectric loads
	 * this class once per sandbox: a server that another copy started is stopped first, since the
	 * port is one.
	 */
	public static synchronized void start() throws IOException
	{
		requests.clear();
		uploads.clear();
		likeDislikes.clear();
		favorites = business().getAsJsonArray("favoriteArray");
		Object running = System.getProperties().get("stubs.server");
		if (running != null && running == server)
			return;
		if (running instanceof HttpServer)
			((HttpServer) running).stop(0);
		
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", BusinessServer::handle);
		server.start();
		System.getProperties().put("stubs.server", server);
	}
	
	/**
	 * The fields of each request of this command, in order.
	 */
	public static List<Map<String, String>> received(String command)
	{
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (requests)
		{
			for (Map<String, String> request : requests)
				if (command.equals(request.get("_path")))
					found.add(request);
		}
		return found;
	}
	
	public static byte[] uploaded(String fileName)
	{
		return uploads.get(fileName);
	}
	
	private static JsonObject business() throws IOException
	{
		return JsonParser.parseString(new String(Files.readAllBytes(new File(DIRECTORY, "business.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}
	
	private static void handle(HttpExchange exchange) throws IOException
	{
		String command = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("_path", command);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] file = null;
		
		parseForm(exchange.getRequestURI().getRawQuery(), fields);
		if (contentType.startsWith("multipart/form-data"))
			file = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), fields);
		else
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		
		requests.add(fields);
		System.out.println("stub server: " + exchange.getRequestMethod() + " " + command + " " + fields);
		
		try
		{
			answer(exchange, command, fields, file);
		}
		catch (Exception e)
		{
			send(exchange, 500, ("{\"result\":\"error\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
		}
	}
	
	private static void answer(HttpExchange exchange, String command, Map<String, String> fields, byte[] file) throws IOException
	{
		JsonObject result = new JsonObject();
		result.addProperty("result", "success");
		
		switch (command)
		{
			case "getBusiness":
				send(exchange, 200, businessWithChanges().toString().getBytes(StandardCharsets.UTF_8));
				return;
			case "setFavorite":
				setFavorite(fields);
				break;
			case "likeDislikeMenuItem":
				likeDislikes.put(fields.get("menuItem_id"), fields.get("status"));
				break;
			case "uploadProfilePhoto":
			case "uploadVideoPhoto":
				uploads.put(fields.get("photo"), file);
				result.addProperty("file", fields.get("photo"));
				break;
			case "downloadFile":
				sendFile(exchange, fields.get("file"), new File(DIRECTORY, "files"));
				return;
			case "imageServe.php":
				sendFile(exchange, fields.get("url"), new File(DIRECTORY, "images"));
				return;
			default:
				// uploadContactEmails, uploadSurvey and every other command are kept in requests
				JsonObject received = new JsonObject();
				for (Map.Entry<String, String> field : fields.entrySet())
					received.addProperty(field.getKey(), field.getValue());
				result.add("received", received);
		}
		
		send(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8));
	}
	
	private static JsonObject businessWithChanges() throws IOException
	{
		JsonObject business = business();
		synchronized (BusinessServer.class)
		{
			business.add("favoriteArray", favorites.deepCopy());
		}
		for (int i = 0; i < business.getAsJsonArray("menuItemArray").size(); i++)
		{
			JsonObject menuItem = business.getAsJsonArray("menuItemArray").get(i).getAsJsonObject();
			String status = likeDislikes.get(menuItem.get("id").getAsString());
			if (status != null)
			{
				JsonObject likeDislike = new JsonObject();
				likeDislike.addProperty("status", status);
				menuItem.add("menuItemLikeDislike", likeDislike);
			}
		}
		return business;
	}
	
	// isFavorite "true" adds the person's favourite of that object, "false" removes it
	private static synchronized void setFavorite(Map<String, String> fields)
	{
		for (int i = favorites.size() - 1; i >= 0; i--)
		{
			JsonObject favorite = favorites.get(i).getAsJsonObject();
			if (favorite.get("tableName").getAsString().equals(fields.get("tableName")) && favorite.get("object_id").getAsString().equals(fields.get("object_id")) && favorite.get("people_id").getAsString().equals(fields.get("people_id")))
				favorites.remove(i);
		}
		
		if ("true".equals(fields.get("isFavorite")))
		{
			JsonObject favorite = new JsonObject();
			favorite.addProperty("tableName", fields.get("tableName"));
			favorite.addProperty("object_id", fields.get("object_id"));
			favorite.addProperty("people_id", fields.get("people_id"));
			favorites.add(favorite);
		}
	}
	
	// an uploaded file of that name first, else the folder's; a name with a path is refused
	private static void sendFile(HttpExchange exchange, String name, File folder) throws IOException
	{
		byte[] content = name == null ? null : uploads.get(name);
		File file = new File(folder, String.valueOf(name));
		if (content == null && name != null && !name.contains("/") && !name.contains("\\") && file.isFile())
			content = Files.readAllBytes(file.toPath());
		
		if (content == null)
			send(exchange, 404, "{\"result\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, 200, content);
	}
	
	private static void send(HttpExchange exchange, int status, byte[] content) throws IOException
	{
		exchange.sendResponseHeaders(status, content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}
	
	private static void parseForm(String form, Map<String, String> fields) throws IOException
	{
		if (form == null || form.length() == 0)
			return;
		
		for (String pair : form.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
	}
	
	/**
	 * Puts each text part in fields and the file part's name under its field name; returns the
	 * file's bytes.
	 */
	private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> fields)
	{
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = null;
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary)))
		{
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0)
				continue;
			
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			String name = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\""))
			{
				fields.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			}
			else
			{
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}
	
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
