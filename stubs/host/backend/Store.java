// Stand-in for the app's backend (vendorapi.example, vendor-api.example, app-service.example): its state
// (vendors, outlets, menus, categories, customers, orders, ratings, images), loaded from
// stubs/backend-data.json, and the API methods of shared/API.md computed from that state.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	public static final String CHAT_DOMAIN = "chat-server.example";
	static final String[] OUTLET_KEYS = { "vendor_id", "outlet_id", "name", "type", "address", "city", "state", "zip",
			"latitude", "longitude", "contact_name", "contact_phone", "contact_email", "comments", "status",
			"outlet_image", "fb_key", "support_delivery", "Outlet_openStatus", "jabber_id" };

	/** The whole state, as in the data file (outlets keep their end date in "expiry_date"). */
	public final JSONObject data;
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, JSONObject> lastRequests = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final Set<String> usedReceipts = new HashSet<>();
	private int imageCount;

	Store(Path file) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		JSONObject stored = data.optJSONObject("images");
		for (Iterator<String> it = stored.keys(); it.hasNext();) {
			String name = it.next();
			images.put(name, Base64.getMimeDecoder().decode(stored.getString(name)));
		}
		for (JSONObject outlet : list("outlets")) {
			if (!outlet.optString("jabber_id").isEmpty()) {
				BackendServer.makeChatAccount(outlet.optString("jabber_id"));
			}
		}
	}

	// ---- for tests ----

	public synchronized JSONObject outlet(String outletId) {
		return find("outlets", "outlet_id", outletId);
	}

	public synchronized JSONObject vendor(String username) {
		return find("vendors", "username", username);
	}

	/** The body of the last request to /api/&lt;method&gt;, or null. */
	public synchronized JSONObject lastRequest(String method) {
		return lastRequests.get(method);
	}

	public synchronized List<JSONObject> menus(String outletId) {
		return select("menus", "outlet_id", outletId);
	}

	public synchronized JSONArray notifications(String customerId) {
		return find("customers", "id", customerId).optJSONArray("notifications");
	}

	/** An image as served under /assets/: name is "menu/&lt;name&gt;" or "outlet/&lt;name&gt;". */
	public synchronized byte[] image(String name) {
		return images.get(name);
	}

	public synchronized JSONObject addCustomer(String name, String phone) {
		return add("customers", obj("id", newId("customers", "id"), "name", name, "phone", phone,
				"notifications", new JSONArray()));
	}

	/** itemsAndQtys: menu item id, quantity, item id, quantity, ... */
	public synchronized JSONObject addOrder(String outletId, String customerId, String comment, String... itemsAndQtys) {
		JSONArray items = new JSONArray();
		for (int i = 0; i + 1 < itemsAndQtys.length; i += 2) {
			items.put(obj("item_id", itemsAndQtys[i], "qty", itemsAndQtys[i + 1]));
		}
		return add("orders", obj("id", newId("orders", "id"), "outlet_id", outletId, "customer_id", customerId,
				"status", "0", "comment", comment, "created_at", LocalDate.now() + " 12:00:00", "items", items));
	}

	public synchronized JSONObject addRating(String outletId, String customerId, int stars) {
		return add("ratings", obj("outlet_id", outletId, "customer_id", customerId, "rate", stars));
	}

	/** Whole days from today to the outlet's expiry_date (0 or less: expired). */
	public synchronized long expiry(JSONObject outlet) {
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(outlet.optString("expiry_date")));
	}

	// ---- the API ----

	synchronized JSONObject call(String method, JSONObject in) throws JSONException {
		lastRequests.put(method, in);
		JSONObject outlet = outlet(in.optString("outlet_id"));
		switch (method) {
		case "loadinitialdata":
		case "outletlogin": {
			JSONObject vendor = vendor(in.optString("username"));
			boolean initial = method.equals("loadinitialdata");
			JSONObject info = obj("version_info", data.opt("version_info"), "payment_info", data.opt("payment_info"));
			if (initial && in.optString("username").isEmpty()) {
				return reply("0", "", info);
			}
			if (vendor == null || !vendor.optString("password").equals(in.optString("password"))) {
				return reply("2", "Invalid username or password", initial ? info : null);
			}
			outlet = find("outlets", "vendor_id", vendor.optString("vendor_id"));
			if (!initial) {
				outlet.put("device_id", in.optString("device_id"));
			}
			JSONObject auth;
			String code = "0", message = "";
			if (!outlet.optBoolean("profile")) {
				auth = obj("vendor_id", outlet.optString("vendor_id"), "outlet_id", outlet.optString("outlet_id"));
				code = "3";
				message = "Please create your outlet profile";
			} else {
				auth = outletReply(outlet);
				if (expiry(outlet) <= 0) {
					code = "4";
					message = "Your subscription has expired. Please renew it to continue.";
				}
			}
			if (initial) {
				return reply(code, message, info.put("auth_details", auth));
			}
			return reply(code, message, code.equals("3") ? auth : auth.put("payment_info", data.opt("payment_info")));
		}
		case "forgotpassword": {
			JSONObject vendor = vendor(in.optString("username"));
			if (vendor == null) {
				return reply("2", "No account with that user name", null);
			}
			String password = Long.toString(System.nanoTime() % 2176782336L, 36);
			vendor.put("password", password);
			// The mail is only printed to standard output, though the reply says it was sent.
			System.out.println("backend: mail to " + vendor.optString("email") + ": Subject: Your new password\n\tHello "
					+ vendor.optString("name") + ", the new password of " + vendor.optString("username") + " is "
					+ password);
			return reply("0", "A new password has been sent to your eMail", null);
		}
		case "vendorregistration": {
			if (in.optString("username").isEmpty() || in.optString("password").isEmpty()) {
				return reply("2", "User name and password are required", null);
			}
			if (vendor(in.optString("username")) != null) {
				return reply("2", "The user name is already taken", null);
			}
			String vendorId = newId("vendors", "vendor_id"), outletId = newId("outlets", "outlet_id");
			add("vendors", obj("vendor_id", vendorId, "name", in.optString("name"), "username", in.optString("username"),
					"email", in.optString("email"), "password", in.optString("password")));
			JSONObject created = obj("outlet_id", outletId, "vendor_id", vendorId, "profile", false, "status", "1",
					"support_delivery", "0", "Outlet_openStatus", "0",
					"expiry_date", LocalDate.now().plusDays(data.optInt("trial_days")).toString());
			for (String key : OUTLET_KEYS) {
				created.put(key, created.optString(key));
			}
			add("outlets", created);
			return reply("0", "", obj("vendor_id", vendorId, "outlet_id", outletId));
		}
		case "addoutlet": {
			if (outlet == null || !outlet.optString("vendor_id").equals(in.optString("vendor_id"))) {
				return reply("2", "Unknown outlet", null);
			}
			if (in.optString("outlet_name").trim().isEmpty()) {
				return reply("3", "Please enter the outlet name", null);
			}
			if (!in.optString("outlet_type").matches("shop|truck")) {
				return reply("3", "The outlet type must be shop or truck", null);
			}
			String image = saveImage("outlet", in.optString("outlet_image"));
			if (image == null) {
				return reply("3", "The outlet image could not be read", null);
			}
			for (String key : new String[] { "name", "type", "address", "city", "state", "zip", "latitude", "longitude",
					"contact_name", "contact_phone", "contact_email", "comments" }) {
				outlet.put(key, in.optString("outlet_" + key));
			}
			outlet.put("status", in.optString("status")).put("fb_key", in.optString("fb_key"))
					.put("outlet_image", image).put("device_id", in.optString("deviceid"))
					.put("token", in.optString("token")).put("profile", true);
			if (in.has("support_delivery")) {
				outlet.put("support_delivery", in.optString("support_delivery"));
			}
			if (outlet.optString("jabber_id").isEmpty()) {
				outlet.put("jabber_id", "outlet" + outlet.optString("outlet_id") + "@" + CHAT_DOMAIN);
				BackendServer.makeChatAccount(outlet.optString("jabber_id"));
			}
			return reply("0", "Outlet saved", outletReply(outlet));
		}
		case "changepassword": {
			JSONObject vendor = outlet == null ? null : find("vendors", "vendor_id", outlet.optString("vendor_id"));
			if (vendor == null || !vendor.optString("password").equals(in.optString("old_password"))) {
				return reply("2", "The old password is wrong", null);
			}
			if (in.optString("new_password").isEmpty()) {
				return reply("3", "Please enter the new password", null);
			}
			vendor.put("password", in.optString("new_password"));
			return reply("0", "Password changed", null);
		}
		case "menus": {
			JSONArray items = new JSONArray();
			for (JSONObject menu : menus(in.optString("outlet_id"))) {
				JSONObject item = obj("category", find("categories", "categoryid", menu.optString("category"))
						.optString("category"));
				for (String key : new String[] { "id", "name", "type", "size", "price", "subtitle", "description",
						"image" }) {
					item.put(key, menu.opt(key));
				}
				items.put(item);
			}
			return items.length() == 0 ? reply("2", "No menu items", null) : reply("0", "", items);
		}
		case "addmenuitem": {
			boolean isNew = in.optString("menu_id").isEmpty();
			JSONObject menu = isNew ? new JSONObject() : find("menus", "id", in.optString("menu_id"));
			if (outlet == null || menu == null || !isNew && !menu.optString("outlet_id").equals(outlet.optString("outlet_id"))) {
				return reply("2", "Unknown outlet or menu item", null);
			}
			String image = saveImage("menu", in.optString("image"));
			if (in.optString("name").trim().isEmpty() || find("categories", "categoryid", in.optString("category")) == null
					|| !in.optString("price").matches("\\d+(\\.\\d+)?") || image == null) {
				return reply("2", "Name, category, price or image is not valid", null);
			}
			for (String key : new String[] { "name", "type", "category", "size", "price", "subtitle", "description" }) {
				menu.put(key, in.optString(key));
			}
			menu.put("image", image).put("outlet_id", outlet.optString("outlet_id"));
			if (isNew) {
				add("menus", menu.put("id", newId("menus", "id")));
			}
			return reply("0", "Menu item saved", obj("menu_id", menu.optString("id")));
		}
		case "deletemenuitem": {
			JSONObject menu = find("menus", "id", in.optString("menu_id"));
			if (menu == null) {
				return reply("2", "Unknown menu item", null);
			}
			remove("menus", menu);
			return reply("0", "Menu item deleted", null);
		}
		case "categorylist":
			return reply("0", "", data.optJSONArray("categories"));
		case "getorders": {
			JSONArray orders = new JSONArray();
			for (JSONObject order : select("orders", "outlet_id", in.optString("id"))) {
				orders.put(obj("id", order.optString("id"), "vendor_id", order.optString("outlet_id"), "status",
						order.optString("status"), "created_at", order.optString("created_at")));
			}
			return reply("0", "", null).put("data", orders);
		}
		case "getorder": {
			JSONObject order = find("orders", "id", in.optString("id"));
			if (order == null) {
				return reply("2", "Unknown order", null).put("order_info", new JSONArray()).put("food_list", new JSONArray());
			}
			JSONObject customer = find("customers", "id", order.optString("customer_id"));
			return reply("0", "", null).put("order_info", new JSONArray().put(obj("id", order.optString("id"), "name",
					customer.optString("name"), "phone", customer.optString("phone"), "comment", order.optString("comment"))))
					.put("food_list", order.optJSONArray("items"));
		}
		case "completeorder": {
			JSONObject order = find("orders", "id", in.optString("id"));
			if (order == null) {
				return reply("2", "Unknown order", null).put("status", "failed");
			}
			order.put("status", "1");
			return reply("0", "", null).put("status", "success");
		}
		case "getoutletrate": {
			List<JSONObject> ratings = select("ratings", "outlet_id", in.optString("outlet_id"));
			if (ratings.isEmpty()) {
				return reply("1", "No ratings yet", null);
			}
			int[] stars = new int[6];
			int sum = 0;
			Set<String> users = new LinkedHashSet<>();
			for (JSONObject rating : ratings) {
				stars[rating.optInt("rate")]++;
				sum += rating.optInt("rate");
				users.add(rating.optString("customer_id"));
			}
			JSONArray counts = new JSONArray();
			for (int star = 1; star <= 5; star++) {
				counts.put(obj("star", star, "count", String.valueOf(stars[star])));
			}
			return reply("0", "", obj("total", String.valueOf(ratings.size()), "avg",
					String.format(java.util.Locale.US, "%.1f", (double) sum / ratings.size()), "user_rate",
					String.valueOf(users.size()), "star_count", counts));
		}
		case "updateprofilestatus":
		case "logout":
			if (outlet == null) {
				return reply("2", "Unknown outlet", null);
			}
			outlet.put("Outlet_openStatus", method.equals("logout") ? "0" : in.optString("Outlet_openStatus"));
			return reply("0", "", outlet.optString("Outlet_openStatus"));
		case "notify": {
			if (outlet == null) {
				return reply("2", "Unknown outlet", null);
			}
			Set<String> ids = new LinkedHashSet<>();
			for (JSONObject order : select("orders", "outlet_id", outlet.optString("outlet_id"))) {
				ids.add(order.optString("customer_id"));
			}
			JSONArray notified = new JSONArray();
			for (String id : ids) {
				JSONObject customer = find("customers", "id", id);
				customer.getJSONArray("notifications").put(obj("outlet_id", outlet.optString("outlet_id"), "title",
						in.optString("title"), "text", in.optString("text")));
				notified.put(obj("id", id, "name", customer.optString("name")));
			}
			return reply("0", "", notified);
		}
		case "sendtoken":
		case "updateregistrationid": {
			JSONObject target = method.equals("sendtoken") ? outlet(in.optString("vendor_id")) : outlet;
			if (target == null) {
				return reply("2", "Unknown outlet", null);
			}
			if (method.equals("sendtoken")) {
				target.put("token", in.optString("token"));
			} else {
				target.put("registration_id", in.optString("registrationID")).put("device_id", in.optString("deviceid"));
			}
			return reply("0", "", null);
		}
		case "updatetrucklocation":
			if (outlet == null) {
				return reply("2", "Unknown outlet", null);
			}
			for (String key : new String[] { "latitude", "longitude", "address", "city", "state", "zip" }) {
				outlet.put(key, in.optString("outlet_" + key));
			}
			return reply("0", "", null);
		case "updatesubscriptionstatus": {
			JSONObject receipt = null;
			try {
				receipt = new JSONObject(in.optString("receipt"));
			} catch (JSONException e) {
				// not a purchase
			}
			JSONObject payment = data.optJSONObject("payment_info");
			if (outlet == null || receipt == null || receipt.optInt("purchaseState") != 0
					|| !payment.optString("product_id").equals(receipt.optString("productId"))) {
				return reply("2", "The subscription could not be verified", null);
			}
			// A receipt sent again (a pending update) extends the time once only.
			if (usedReceipts.add(receipt.optString("purchaseToken", receipt.toString()))) {
				LocalDate from = LocalDate.parse(outlet.optString("expiry_date"));
				from = from.isBefore(LocalDate.now()) ? LocalDate.now() : from;
				outlet.put("expiry_date", from.plusDays(payment.optInt("renewalPeriod")).toString());
			}
			return reply("0", "Subscription renewed", outletReply(outlet));
		}
		default:
			return null;
		}
	}

	JSONObject outletReply(JSONObject outlet) throws JSONException {
		JSONObject reply = obj("expiry", String.valueOf(expiry(outlet)));
		for (String key : OUTLET_KEYS) {
			reply.put(key, outlet.optString(key));
		}
		return reply;
	}

	/** Keeps a name (or "") as it is; stores Base64 image data under a new name. Null when it is neither. */
	private String saveImage(String kind, String value) {
		if (value.isEmpty() || value.contains(".")) {
			return value;
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		String name = kind + "_" + (++imageCount) + "_" + System.currentTimeMillis()
				+ (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
		images.put(kind + "/" + name, bytes);
		return name;
	}

	private static JSONObject reply(String code, String message, Object data) {
		return obj("ErrorCode", code, "Message", message, "Data", data);
	}

	static JSONObject obj(Object... keysAndValues) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> all = new ArrayList<>();
		JSONArray array = data.optJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			all.add(array.optJSONObject(i));
		}
		return all;
	}

	private List<JSONObject> select(String key, String field, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : list(key)) {
			if (o.optString(field).equals(value)) {
				found.add(o);
			}
		}
		return found;
	}

	private JSONObject find(String key, String field, String value) {
		List<JSONObject> found = select(key, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject add(String key, JSONObject o) {
		data.optJSONArray(key).put(o);
		return o;
	}

	private void remove(String key, JSONObject o) {
		JSONArray array = data.optJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i) == o) {
				array.remove(i);
			}
		}
	}

	/** One above every id given so far, deleted ones included. */
	private String newId(String key, String field) {
		int max = lastIds.getOrDefault(key, 0);
		for (JSONObject o : list(key)) {
			max = Math.max(max, Integer.parseInt(o.optString(field)));
		}
		lastIds.put(key, max + 1);
		return String.valueOf(max + 1);
	}
}
