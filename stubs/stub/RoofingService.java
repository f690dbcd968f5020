/*
 * Stand-in for the roofing web service (Service.svc) that com.http.helper.UserHelper posts to. It
 * answers the JSON methods the app calls from stubs/roofing-data.json and from the users,
 * estimates and quotes it keeps in memory. A mail is the stand-in for a mail server: a line
 * "mail to ADDRESS: TEXT" on the output, also kept in mails. Run alone: main(port).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoofingService {

	private static final String[] PROFILE = { "UserID", "UserType", "FirstName", "LastName",
			"EmailID", "Address", "Company", "Contact" };
	private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> estimates = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> quotes = new ArrayList<JSONObject>();
	private final Set<String> loggedIn = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	/** Every mail sent, as printed. */
	public final List<String> mails = new CopyOnWriteArrayList<String>();
	private int nextUserId = 1;

	/** Serves on 127.0.0.1 at the port, or a free one for 0. */
	public RoofingService(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/roofing-data.json")),
				StandardCharsets.UTF_8));
		JSONArray given = data.getJSONArray("users");
		for (int i = 0; i < given.length(); i++) {
			addUser(given.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("roofing service at " + new RoofingService(Integer.parseInt(args[0])).url());
	}

	/** The address for the service.url setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.svc/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String answer;
		try {
			Object result = answer(method, new JSONObject(new String(
					exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (result == null) {
				status = 404;
				answer = "No method " + method;
			} else {
				answer = result.toString();
			}
		} catch (JSONException | NumberFormatException e) {
			status = 400;
			answer = String.valueOf(e.getMessage());
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private Object answer(String method, JSONObject request) throws JSONException {
		switch (method) {
		case "GetRoofingStyleDetails":
			JSONArray styles = new JSONArray();
			for (JSONObject style : list(data.getJSONArray("styles"))) {
				styles.put(new JSONObject().put("RfID", style.getString("RfID"))
						.put("RFName", style.getString("RFName")));
			}
			return styles;
		case "GetThicknessDetailsByRFID":
			JSONObject style = find(data.getJSONArray("styles"), "RfID", request.getString("RoofingStyleID"));
			return style == null ? new JSONArray() : style.getJSONArray("thicknesses");
		case "GetPaintFinishByRFID":
			JSONArray paints = new JSONArray();
			for (JSONObject price : list(data.getJSONArray("prices"))) {
				if (price.getString("RFID").equals(request.getString("FK_RFID"))
						&& price.getString("ThickID").equals(request.getString("FK_THID"))) {
					paints.put(find(data.getJSONArray("paints"), "PaintID", price.getString("PaintID")));
				}
			}
			return paints;
		case "RoofEstimator":
			return estimate(request);
		case "LatestEstimate":
			List<JSONObject> saved = estimates.get(request.getString("UserID"));
			return saved == null ? new JSONArray() : new JSONArray(saved);
		case "UserReg":
			return register(request);
		case "Login":
			return login(request);
		case "ForgotPassword":
			JSONObject user = userByEmail(request.getString("UserName"));
			if (user == null || !"R".equals(user.getString("UserType"))) {
				return status("UserName does not exist");
			}
			mail(user.getString("EmailID"), "Your password is " + user.getString("Password"));
			return status("Your password has been mailed to you.");
		case "ResetPassword":
			JSONObject member = users.get(request.getString("UserID"));
			if (member == null) {
				return status("UserID does not exist");
			}
			member.put("Password", request.getString("Password"));
			return status("Password changed successfully.");
		case "Logout":
			return status(loggedIn.remove(request.getString("UserID")) ? "Logged out successfully."
					: "UserID is not logged in.");
		case "RequestQuote":
			return requestQuote(request);
		case "GetHomeDetails":
			return data.getJSONArray("homeDetails");
		case "GetLocations":
			return data.getJSONArray("locations");
		default:
			return null;
		}
	}

	private JSONObject estimate(JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject();
		JSONObject user = request.getJSONObject("User");
		if (!user.has("UserID")) {
			user = userByEmail(user.getString("EmailID"));
			if (user != null && "R".equals(user.getString("UserType"))) {
				return status("You are Registered User.Please Login for estimate.");
			}
		}
		JSONObject price = null;
		for (JSONObject row : list(data.getJSONArray("prices"))) {
			if (row.getString("RFID").equals(request.getString("RFID"))
					&& row.getString("ThickID").equals(request.getString("ThickID"))
					&& row.getString("PaintID").equals(request.getString("PaintID"))) {
				price = row;
			}
		}
		if (price == null || !price.has("RFUnitPrice")) {
			return status("Price Not available for your selection.");
		}
		if (user == null) {
			JSONObject guest = request.getJSONObject("User");
			user = addUser(new JSONObject().put("UserType", "G")
					.put("FirstName", guest.getString("FirstName"))
					.put("LastName", guest.getString("LastName"))
					.put("EmailID", guest.getString("EmailID"))
					.put("Contact", guest.getString("Contact")));
		}
		BigDecimal subTotal = BigDecimal.ZERO;
		String[][] items = { { "RF", "RFQuantity" }, { "UC", "UCQuanti" }, { "Gutt", "GuttQuanti" } };
		for (String[] item : items) {
			BigDecimal unit = new BigDecimal(price.getString(item[0] + "UnitPrice"));
			BigDecimal total = money(unit.multiply(new BigDecimal(request.getString(item[1]))));
			answer.put(item[0] + "UnitPrice", money(unit).toPlainString());
			answer.put(item[0] + "TotalPrice", total.toPlainString());
			subTotal = subTotal.add(total);
		}
		BigDecimal vat = money(subTotal.multiply(new BigDecimal(data.getString("vatRate"))));
		String totalPrice = subTotal.add(vat).toPlainString();
		answer.put("SubTotalPrice", subTotal.toPlainString()).put("VATPrice", vat.toPlainString())
				.put("TotalPrice", totalPrice).put("Status", "Estimate saved");

		JSONObject style = find(data.getJSONArray("styles"), "RfID", request.getString("RFID"));
		List<JSONObject> saved = estimates.get(user.getString("UserID"));
		if (saved == null) {
			saved = new ArrayList<JSONObject>();
			estimates.put(user.getString("UserID"), saved);
		}
		saved.add(0, new JSONObject().put("RFName", style.getString("RFName"))
				.put("RFQuantity", request.getString("RFQuantity"))
				.put("ThickDesc", find(style.getJSONArray("thicknesses"), "ThickID",
						request.getString("ThickID")).getString("ThickDesc"))
				.put("UCQuanti", request.getString("UCQuanti"))
				.put("PFDesc", find(data.getJSONArray("paints"), "PaintID",
						request.getString("PaintID")).getString("PaintFinishDesc"))
				.put("GuttQuanti", request.getString("GuttQuanti"))
				.put("EstimatedDate", LocalDate.now().toString()).put("TotPrice", totalPrice));
		return answer;
	}

	private JSONObject register(JSONObject request) throws JSONException {
		JSONObject user = userByEmail(request.getString("EmailID"));
		if (user != null && "R".equals(user.getString("UserType"))) {
			return status("EmailID is already registered.");
		}
		if (user == null) {
			user = addUser(new JSONObject());
		}
		for (int i = 2; i < PROFILE.length; i++) {
			user.put(PROFILE[i], request.getString(PROFILE[i]));
		}
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
		}
		user.put("UserType", "R").put("Password", password.toString());
		mail(user.getString("EmailID"), "Your password is " + password);
		return status("Registered successfully. Your password has been mailed to you.");
	}

	private JSONObject login(JSONObject request) throws JSONException {
		JSONObject user = userByEmail(request.getString("UserName"));
		if (user == null) {
			return status("UserName does not exist");
		}
		if (!"R".equals(user.getString("UserType"))) {
			return status("You are Guest User.You can't use same credentials for Login.");
		}
		if (!user.getString("Password").equals(request.getString("Password"))) {
			return status("Invalid Username or Password.");
		}
		loggedIn.add(user.getString("UserID"));
		JSONObject answer = status("Login successful");
		for (String key : PROFILE) {
			answer.put(key, user.getString(key));
		}
		return answer;
	}

	private JSONObject requestQuote(JSONObject request) throws JSONException {
		JSONObject user = request.getJSONObject("User");
		if (user.has("UserID")) {
			user = users.get(user.getString("UserID"));
			if (user == null) {
				return status("UserID does not exist");
			}
		}
		quotes.add(request);
		String firmMail = data.optString("firmMail", "");
		if (firmMail.isEmpty()) {
			return status("Quoted a Request but Mail not sent");
		}
		mail(firmMail, "Quote request from " + user.getString("FirstName") + " "
				+ user.getString("LastName") + " (" + user.getString("EmailID") + ", "
				+ user.getString("Contact") + "), call on " + request.optString("DayToCall")
				+ " at " + request.optString("TimeToCall") + ", heard by "
				+ request.optString("HearedBy") + ": " + request.optString("Summary"));
		return status("Quoted a Request and Mail sent");
	}

	private JSONObject addUser(JSONObject user) throws JSONException {
		if (!user.has("UserID")) {
			user.put("UserID", String.valueOf(nextUserId));
		}
		nextUserId = Math.max(nextUserId, Integer.parseInt(user.getString("UserID")) + 1);
		users.put(user.getString("UserID"), user);
		return user;
	}

	private JSONObject userByEmail(String email) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getString("EmailID").equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private void mail(String to, String text) {
		String line = "mail to " + to + ": " + text;
		System.out.println(line);
		mails.add(line);
	}

	private static JSONObject status(String status) throws JSONException {
		return new JSONObject().put("Status", status);
	}

	private static BigDecimal money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP);
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (JSONObject item : list(array)) {
			if (item.getString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}
}
