// Stand-in for the PartyTap app's backend (local runs and tests): the POST /api/<name> endpoints and the in-memory state behind them.
package com.velvotia.partytap.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the app's POST endpoints from in-memory maps: call resolves the bearer token to a user,
 * routes the path to a handler under one lock, and adds braintree_success and braintree_message to
 * every answer it returns. A booking moves from open through committed, active and completed as a
 * requester submits it, a provider accepts, checks in and ends the session, and the requester
 * reviews it; cancelling and requeueing branch off that path. Each step that concerns another user
 * records a push in an outbox, which pushes reads back, and the catalogue supplies the fields,
 * prices and settings.
 */
final class Api {
    static final int REQUESTER = 5, PROVIDER = 4;
    static final int ACTIVE = 1, COMMITTED = 2, OPEN = 4, COMPLETED = 5, CANCELED = 7;
    private static final int DECLINED = 2, ACCEPTED = 1;
    private static final String[] STATUS_NAMES = {"", "Active", "Committed", "Pending", "Open", "Completed", "Denied", "Canceled"};
    private static final String[] STATUS_COLORS = {"", "#4CAF50", "#2196F3", "#FFC107", "#FF9800", "#9E9E9E", "#F44336", "#F44336"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** An answer that is not HTTP 200 (401 for a missing or unknown token, 404 for an unknown endpoint). */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        final int id, type;
        String username, password;
        int status, availability = 1, passwordResets;
        boolean previousLogin;
        Double latitude, longitude;
        final Map<String, JsonElement> values = new HashMap<>();
        final Map<String, List<JsonObject>> images = new HashMap<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        final List<Integer> ratings = new ArrayList<>();
        final Map<String, Integer> locationIds = new HashMap<>();

        User(int id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    static final class Req {
        final int id, requesterId, staffChoiceId, type;
        final String partyId;
        int providerId, status = OPEN, requestWait, cancelledReason;
        boolean serviceCheckin, serviceComplete, requesterComplete;
        double bill;
        LocalDateTime submitted, requestAt, checkinAt, completedAt;
        final Map<String, JsonElement> values, requesterReview = new LinkedHashMap<>(), providerReview = new LinkedHashMap<>();
        final Map<Integer, Integer> responses = new LinkedHashMap<>();

        Req(int id, int requesterId, String partyId, int staffChoiceId, int type, Map<String, JsonElement> values) {
            this.id = id;
            this.requesterId = requesterId;
            this.partyId = partyId;
            this.staffChoiceId = staffChoiceId;
            this.type = type;
            this.values = values;
        }
    }

    private final Catalogue cat;
    private final Places places;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Req> requests = new LinkedHashMap<>();
    private final Set<String> partyIds = new HashSet<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<Integer, List<JsonObject>> outbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextRequestId = 1, nextRecordId = 1, nextLocationId = 1;

    Api(Catalogue cat, Places places) {
        this.cat = cat;
        this.places = places;
    }

    // ---------------------------------------------------------------- dispatch

    synchronized JsonObject call(String path, JsonObject body, String authorization) {
        User me = caller(authorization);
        JsonObject r;
        switch (path) {
            case "get_initial_data": r = ok("", "general_data", cat.generalData()); break;
            case "get_registration_info": r = registrationInfo(body); break;
            case "register_new_user": r = register(body); break;
            case "login": r = login(body); break;
            case "forgot_password": r = forgotPassword(body); break;
            case "get_new_party_id": r = ok("", "random_value", newPartyId(Json.integer(body, "length", 6))); break;
            case "get_initial_attributes":
            case "get_request_attribs": r = ok("", "attrib_list", definitions(cat.requestFields)); break;
            case "submit_preliminary_service_request": r = preliminary(body); break;
            case "get_places": r = places(me); break;
            case "logout": need(me); tokens.remove(bare(authorization)); r = ok("Signed out."); break;
            case "get_profile_info": r = profileInfo(need(me), body); break;
            case "set_profile_info": r = setProfile(need(me), body); break;
            case "set_push_token": r = pushToken(need(me), body); break;
            case "submit_service_request": r = submit(need(me), body); break;
            case "get_my_requests": r = myRequests(need(me)); break;
            case "get_request_detail": r = detail(need(me), body); break;
            case "get_available_requests": r = available(need(me)); break;
            case "answer_service_request": r = answer(need(me), body); break;
            case "submit_checkin": r = checkin(need(me), body); break;
            case "complete_service_request": r = complete(need(me), body); break;
            case "requeue_request": r = requeue(need(me), body); break;
            case "get_provider_locations": r = providerLocations(need(me), body); break;
            case "set_current_location": r = setLocation(need(me), body); break;
            case "set_availability_status": r = availability(need(me), body); break;
            case "get_my_earnings": r = earnings(need(me)); break;
            default: throw new HttpError(404, "Unknown endpoint: " + path);
        }
        if (!r.has("braintree_success")) r.addProperty("braintree_success", true);
        if (!r.has("braintree_message")) r.addProperty("braintree_message", "");
        return r;
    }

    private static JsonObject ok(String message, Object... keysAndValues) {
        JsonObject r = Json.obj(keysAndValues);
        r.addProperty("success", true);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject fail(String message) {
        return Json.obj("success", false, "message", message);
    }

    private static String bare(String authorization) {
        if (authorization == null) return null;
        String t = authorization.trim();
        return t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    /** The user of the Authorization token; null without a header; 401 for an unknown token. */
    private User caller(String authorization) {
        String token = bare(authorization);
        if (token == null || token.isEmpty()) return null;
        Integer id = tokens.get(token);
        if (id == null) throw new HttpError(401, "Your session has expired. Please sign in again.");
        return users.get(id);
    }

    private static User need(User me) {
        if (me == null) throw new HttpError(401, "Please sign in first.");
        return me;
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    }

    // ---------------------------------------------------------------- accounts and profiles

    private JsonObject registrationInfo(JsonObject body) {
        int type = Json.integer(body, "user_type", 0);
        JsonObject t = cat.userType(type);
        if (t == null) return fail("Unknown user type " + type);
        JsonArray list = definitions(cat.userDefs(type, "registration"));
        for (JsonElement e : list) e.getAsJsonObject().add("realm", t.get("registration_realm"));
        return ok("", "attrib_list", list);
    }

    private JsonObject register(JsonObject body) {
        String username = trimmed(Json.str(body, "username"));
        String password = Json.str(body, "password");
        int type = Json.integer(body, "user_type", 0);
        if (username.isEmpty()) return fail("A username is required.");
        if (password == null || password.isEmpty()) return fail("A password is required.");
        if (type != REQUESTER && type != PROVIDER) return fail("Unknown user type " + type);
        if (userNamed(username) != null) return fail("An account with the username " + username + " already exists.");
        User u = new User(nextUserId++, type);
        u.username = username;
        u.password = password;
        u.status = cat.setting("new_user_status");
        applyProfile(u, Json.array(body, "profile_info"));
        users.put(u.id, u);
        JsonObject r = ok("Your account has been created.", "user_id", u.id);
        payment(r, body);
        return r;
    }

    /** Braintree cannot be reached: a nonce is reported as not verified, no nonce as nothing to verify. */
    private static void payment(JsonObject r, JsonObject body) {
        boolean nonce = Json.str(body, "braintree_payment_method_nonce") != null;
        r.addProperty("braintree_success", !nonce);
        r.addProperty("braintree_message", nonce ? "Card payments are not available on this server, so the card was not verified." : "");
    }

    private JsonObject login(JsonObject body) {
        User u = userNamed(trimmed(Json.str(body, "username")));
        String password = Json.str(body, "password");
        if (u == null || password == null || !password.equals(u.password)) return fail("Invalid username or password.");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(u.id + "-");
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), u.id);
        JsonObject r = ok("Signed in.", "token", token.toString(), "user_id", u.id, "user_type", u.type, "status", u.status,
                "uses_braintree", false, "previous_login", u.previousLogin, "profile_info", new JsonArray());
        u.previousLogin = true;
        return r;
    }

    private JsonObject forgotPassword(JsonObject body) {
        String username = trimmed(Json.str(body, "username"));
        User u = userNamed(username);
        if (u == null) return fail("No account was found for " + username + ".");
        u.passwordResets++;
        return ok("Instructions to reset your password were sent to " + u.username + ".");
    }

    private User userNamed(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    /** Stores profile entries by attrib_id (or name); username and password only change through their own keys. */
    private void applyProfile(User u, JsonArray entries) {
        List<Catalogue.Def> defs = cat.userDefs(u.type, "profile");
        for (JsonElement e : entries) {
            if (!e.isJsonObject()) continue;
            JsonObject entry = e.getAsJsonObject();
            Catalogue.Def def = Catalogue.find(defs, entry);
            if (def == null) {
                JsonObject loc = Json.object(entry, "value_location");
                if (loc != null) spreadAddress(u, defs, Catalogue.location(loc));
                continue;
            }
            if (def.name.equals("username") || def.name.equals("password")) continue;
            if (def.type.equals("image")) {
                storeImage(u, def, entry);
            } else {
                JsonElement v = def.valueOf(entry);
                if (v != null) u.values.put(def.name, v);
            }
        }
        u.values.put("username", new JsonPrimitive(u.username));
    }

    /** A whole address sent as one location entry fills the separate address fields of the profile. */
    private void spreadAddress(User u, List<Catalogue.Def> defs, JsonObject loc) {
        for (String k : new String[]{"address_line_1", "address_line_2", "city", "state", "zip_code"}) {
            Catalogue.Def def = Catalogue.byName(defs, k);
            if (def == null || Json.str(loc, k).isEmpty()) continue;
            JsonElement v = def.valueOf(Json.obj("value_text", Json.str(loc, k)));
            if (v != null) u.values.put(k, v);
        }
    }

    private void storeImage(User u, Catalogue.Def def, JsonObject entry) {
        List<JsonObject> records = u.images.computeIfAbsent(def.name, k -> new ArrayList<>());
        int recordId = Json.integer(entry, "record_id", -1);
        if (Boolean.TRUE.equals(Json.bool(entry, "delete_flag"))) {
            records.removeIf(r -> recordId <= 0 || r.get("record_id").getAsInt() == recordId);
            return;
        }
        String data = Json.str(entry, "value_image");
        if (data == null || data.trim().isEmpty()) return;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.trim());
        } catch (IllegalArgumentException notBase64) {
            return;
        }
        if (bytes.length == 0) return;
        String path = storeMedia(bytes);
        for (JsonObject r : records) {
            if (r.get("record_id").getAsInt() == recordId) {
                r.addProperty("path", path);
                return;
            }
        }
        if (def.instances == 1) records.clear();
        if (records.size() < def.instances) records.add(Json.obj("record_id", nextRecordId++, "path", path));
    }

    private String storeMedia(byte[] bytes) {
        boolean png = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = UUID.randomUUID() + (png ? ".png" : ".jpg");
        media.put(name, bytes);
        return "/media/" + name;
    }

    synchronized byte[] media(String name) {
        return media.get(name);
    }

    private JsonObject profileInfo(User me, JsonObject body) {
        int userId = Json.integer(body, "user_id", 0), requestId = Json.integer(body, "request_id", 0);
        User target = userId <= 0 ? me : users.get(userId);
        if (target == null) return fail("No such user.");
        if (target != me && !related(me, target, requestId)) return fail("You can only see the profiles of people on your bookings.");
        return ok("", "profile_info", profileEntries(target, target != me), "status", target.status, "user_type", target.type,
                "average_rating", rating(target), "rating_count", target.ratings.size(), "uses_braintree", false);
    }

    private JsonArray profileEntries(User u, boolean publicOnly) {
        JsonArray list = new JsonArray();
        for (Catalogue.Def def : cat.userDefs(u.type, "profile")) {
            if (publicOnly && cat.isPrivate(def.name)) continue;
            if (def.type.equals("image")) {
                List<JsonObject> records = u.images.getOrDefault(def.name, List.of());
                if (records.isEmpty()) list.add(def.profileEntry(null, -1));
                for (JsonObject r : records) list.add(def.profileEntry(r.get("path"), r.get("record_id").getAsInt()));
            } else if (def.type.equals("password")) {
                list.add(def.profileEntry(new JsonPrimitive(""), -1));
            } else {
                list.add(def.profileEntry(u.values.get(def.name), -1));
            }
        }
        return list;
    }

    private static double rating(User u) {
        return u.ratings.isEmpty() ? 0 : u.ratings.stream().mapToInt(Integer::intValue).average().orElse(0);
    }

    /** Whether me may see target's profile: both are on one booking (the given one when request_id > 0). */
    private boolean related(User me, User target, int requestId) {
        for (Req r : requests.values()) {
            if (requestId > 0 && r.id != requestId) continue;
            boolean targetOn = r.requesterId == target.id || (r.providerId != 0 && r.providerId == target.id);
            boolean meOn = r.requesterId == me.id || r.providerId == me.id || r.responses.containsKey(me.id) || isAvailableTo(me, r);
            if (targetOn && meOn) return true;
        }
        return false;
    }

    private JsonObject setProfile(User me, JsonObject body) {
        String newUsername = Json.str(body, "new_username");
        if (newUsername != null && !newUsername.trim().isEmpty()) {
            User other = userNamed(newUsername.trim());
            if (other != null && other != me) return fail("The username " + newUsername.trim() + " is already taken.");
            me.username = newUsername.trim();
        }
        String newPassword = Json.str(body, "new_password");
        if (newPassword != null && !newPassword.isEmpty()) me.password = newPassword;
        applyProfile(me, Json.array(body, "profile_info"));
        JsonObject r = ok("Your profile has been saved.");
        payment(r, body);
        return r;
    }

    private JsonObject pushToken(User me, JsonObject body) {
        String oldToken = Json.str(body, "old_token"), newToken = Json.str(body, "new_token");
        if (oldToken != null) me.pushTokens.remove(oldToken);
        if (newToken != null && !newToken.isEmpty()) {
            for (User u : users.values()) u.pushTokens.remove(newToken);
            me.pushTokens.add(newToken);
        }
        return ok("Push token saved.");
    }

    /** Records the push the server would send to every device of the user (data-only, string values). */
    private void push(int userId, Req r, String title, String message) {
        User u = users.get(userId);
        if (u == null) return;
        JsonArray to = new JsonArray();
        u.pushTokens.forEach(to::add);
        JsonObject data = Json.obj("request_id", String.valueOf(r.id), "title", title, "message", message);
        outbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(Json.obj("user_id", userId, "to", to, "data", data,
                "sent_at", now().toString()));
    }

    synchronized List<JsonObject> pushes(int userId) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : outbox.getOrDefault(userId, List.of())) copy.add(o.deepCopy());
        return copy;
    }

    synchronized int userId(String username) {
        User u = userNamed(username);
        return u == null ? 0 : u.id;
    }

    private String displayName(User u) {
        String name = (text(u, "first_name") + " " + text(u, "last_name")).trim();
        return name.isEmpty() ? u.username : name;
    }

    private static String text(User u, String field) {
        JsonElement v = u == null ? null : u.values.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String picture(User u) {
        List<JsonObject> records = u == null ? null : u.images.get("profile_picture");
        return records == null || records.isEmpty() ? "" : records.get(0).get("path").getAsString();
    }

    // ---------------------------------------------------------------- requests

    private static JsonArray definitions(List<Catalogue.Def> defs) {
        JsonArray list = new JsonArray();
        for (Catalogue.Def d : defs) list.add(d.definition());
        return list;
    }

    private String newPartyId(int length) {
        length = Math.max(4, Math.min(length, 9));
        String id;
        do {
            StringBuilder s = new StringBuilder().append(1 + random.nextInt(9));
            while (s.length() < length) s.append(random.nextInt(10));
            id = s.toString();
        } while (partyIds.contains(id));
        partyIds.add(id);
        return id;
    }

    private JsonObject submit(User me, JsonObject body) {
        if (me.type != REQUESTER) return fail("Only requester accounts can book staff.");
        Map<String, JsonElement> values = new LinkedHashMap<>();
        for (JsonElement e : Json.array(body, "attrib_list")) {
            if (!e.isJsonObject()) continue;
            Catalogue.Def def = Catalogue.find(cat.requestFields, e.getAsJsonObject());
            if (def == null || def.name.startsWith("price_")) continue;
            JsonElement v = def.valueOf(e.getAsJsonObject());
            if (v != null) values.put(def.name, v);
        }
        JsonElement staff = values.get("party_staff_type");
        if (staff == null) return fail("Choose the kind of staff to book (party_staff_type).");
        LocalDateTime when = values.containsKey("date_time") ? Catalogue.parseDateTime(values.get("date_time").getAsString()) : null;
        if (when == null) return fail("The party date and time are required (date_time, MMddyyyy HHmm).");
        if (!values.containsKey("location") && Json.has(body, "to_address_line_1")) {
            JsonObject to = new JsonObject();
            for (Map.Entry<String, JsonElement> k : body.entrySet()) {
                if (k.getKey().startsWith("to_")) to.add(k.getKey().substring(3), k.getValue());
            }
            values.put("location", Catalogue.location(to));
        }
        JsonObject location = values.containsKey("location") ? values.get("location").getAsJsonObject() : null;
        if (location == null || Json.str(location, "address_line_1").isEmpty()) return fail("The party address is required.");
        location.addProperty("location_id", locationId(me, location));
        places.remember(location);
        if (!values.containsKey("duration") || values.get("duration").getAsInt() <= 0) {
            values.put("duration", new JsonPrimitive(cat.setting("default_duration_minutes")));
        }
        String partyId = values.containsKey("party_id") ? values.get("party_id").getAsString().trim() : "";
        if (partyId.isEmpty()) partyId = newPartyId(6);
        partyIds.add(partyId);
        values.put("party_id", new JsonPrimitive(partyId));
        int staffId = staff.getAsInt();
        double cost = cat.price(staffId) * hours(values.get("duration").getAsInt());
        values.put("price_session_cost", new JsonPrimitive(money(cost)));
        values.put("price_session_earnings", new JsonPrimitive(money(cost)));
        values.put("price_pro_completed_bill_amount", new JsonPrimitive(""));
        values.put("sched_fee", new JsonPrimitive("$" + money(cost)));

        int type = Json.integer(body, "type", 1) == 2 ? 2 : 1;
        Req r = new Req(nextRequestId++, me.id, partyId, staffId, type, values);
        r.submitted = now();
        r.requestAt = when;
        r.requestWait = waitMinutes(r);
        requests.put(r.id, r);
        announce(r);
        JsonArray providers = providerList(r);
        return ok("Your request has been submitted.", "request_id", r.id, "status", status(r.status),
                "submit_date", DAY.format(r.submitted), "submit_time", TIME.format(r.submitted),
                "request_date", DAY.format(r.requestAt), "request_time", TIME.format(r.requestAt),
                "request_wait", r.requestWait, "provider_list", providers, "provider_total", providers.size(),
                "cancelled_reason", 0);
    }

    /** Providers may answer until the party starts, but at least the catalogue's minimum. */
    private int waitMinutes(Req r) {
        long untilStart = ChronoUnit.MINUTES.between(r.submitted, r.requestAt);
        return (int) Math.max(cat.setting("min_request_wait_minutes"), Math.min(untilStart, Integer.MAX_VALUE));
    }

    private void announce(Req r) {
        for (User p : users.values()) {
            if (isAvailableTo(p, r)) {
                push(p.id, r, "New job available", staffName(r) + " needed on " + r.requestAt.toLocalDate() + " in "
                        + Json.str(r.values.get("location").getAsJsonObject(), "city") + ".");
            }
        }
    }

    private int locationId(User me, JsonObject loc) {
        String key = (Json.str(loc, "address_line_1") + "|" + Json.str(loc, "address_line_2") + "|" + Json.str(loc, "city") + "|"
                + Json.str(loc, "zip_code")).toLowerCase(Locale.US);
        return me.locationIds.computeIfAbsent(key, k -> nextLocationId++);
    }

    private static int hours(int minutes) {
        return minutes / 60;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private String staffName(Req r) {
        Catalogue.Choice c = Catalogue.byName(cat.requestFields, "party_staff_type").choice(r.staffChoiceId);
        return c == null ? "Staff" : c.name;
    }

    /** A provider who may take this kind of job (approved, available, offering the staff type, not declined it). */
    private boolean eligible(User p, Req r) {
        if (p.type != PROVIDER || p.status >= 100 || p.availability == 0) return false;
        if (Integer.valueOf(DECLINED).equals(r.responses.get(p.id))) return false;
        JsonElement offers = p.values.get("staff_types");
        return offers == null || !offers.isJsonArray() || offers.getAsJsonArray().size() == 0
                || offers.getAsJsonArray().contains(new JsonPrimitive(r.staffChoiceId));
    }

    private boolean isAvailableTo(User p, Req r) {
        return r.status == OPEN && r.providerId == 0 && eligible(p, r) && now().isBefore(r.submitted.plusMinutes(r.requestWait));
    }

    /** Owner, assigned or answering provider, or a provider the job was offered to (so the app can tell them it was taken). */
    private boolean canSee(User me, Req r) {
        return r.requesterId == me.id || r.providerId == me.id || r.responses.containsKey(me.id) || eligible(me, r);
    }

    private JsonArray providerList(Req r) {
        JsonArray list = new JsonArray();
        for (User p : users.values()) {
            boolean answered = r.responses.containsKey(p.id);
            if (!answered && !(r.status == OPEN && r.providerId == 0 && eligible(p, r))) continue;
            list.add(Json.obj("provider_id", p.id, "response", r.responses.getOrDefault(p.id, 0),
                    "latitude", p.latitude == null ? 0 : p.latitude, "longitude", p.longitude == null ? 0 : p.longitude));
        }
        return list;
    }

    private static JsonObject status(int s) {
        return Json.obj("name", STATUS_NAMES[s], "color", STATUS_COLORS[s], "type", s);
    }

    /** One request in the VelvotiaRequestResponse shape. */
    private JsonObject requestJson(Req r) {
        User requester = users.get(r.requesterId), provider = users.get(r.providerId);
        JsonObject loc = r.values.get("location").getAsJsonObject();
        JsonArray attribs = new JsonArray();
        for (Catalogue.Def d : cat.requestFields) attribs.add(d.withValue(r.values.get(d.name)));
        for (Catalogue.Def d : cat.providerReview) {
            // service_total_time is always there (0 minutes until the session ends); the rest once the provider submitted them.
            if (d.name.equals("service_total_time")) attribs.add(d.withValue(r.providerReview.getOrDefault(d.name, new JsonPrimitive(0))));
            else if (r.providerReview.containsKey(d.name)) attribs.add(d.withValue(r.providerReview.get(d.name)));
        }
        for (Catalogue.Def d : cat.requesterReview) {
            if (r.requesterReview.containsKey(d.name)) attribs.add(d.withValue(r.requesterReview.get(d.name)));
        }
        JsonArray submitAttribs = definitions(cat.requesterReview);
        for (Catalogue.Def d : cat.providerReview) {
            // A field that names staff types (the photographer's photo link) is asked of those jobs only.
            JsonArray only = Json.array(d.json, "staff_types");
            if (only.size() == 0 || only.contains(new JsonPrimitive(r.staffChoiceId))) submitAttribs.add(d.definition());
        }
        JsonArray providers = providerList(r);
        String partyDigits = r.partyId.matches("\\d{1,9}") ? r.partyId : "0";
        JsonObject o = Json.obj("request_id", r.id, "party_id", Integer.parseInt(partyDigits), "status", status(r.status),
                "type", r.type, "request_date", DAY.format(r.requestAt), "request_time", TIME.format(r.requestAt),
                "submit_date", DAY.format(r.submitted), "submit_time", TIME.format(r.submitted), "request_wait", r.requestWait,
                "cancelled_reason", r.cancelledReason, "service_checkin", r.serviceCheckin, "service_complete", r.serviceComplete,
                "requester_complete", r.requesterComplete, "charge_status", false,
                "from_latitude", Json.dbl(loc, "latitude", 0), "from_longitude", Json.dbl(loc, "longitude", 0),
                "from_address_line_1", Json.str(loc, "address_line_1"), "from_address_line_2", Json.str(loc, "address_line_2"),
                "from_city", Json.str(loc, "city"), "from_state", Json.str(loc, "state"), "from_zip_code", Json.str(loc, "zip_code"),
                "from_country", Json.str(loc, "country"),
                "req_first_name", text(requester, "first_name"), "req_last_name", text(requester, "last_name"), "req_user_id", r.requesterId,
                "serv_first_name", text(provider, "first_name"), "serv_last_name", text(provider, "last_name"), "serv_user_id", r.providerId,
                "provider_id", r.providerId, "serv_provider_id", r.providerId,
                "provider_profile_image_url", picture(provider), "serv_profile_picture", picture(provider),
                "provider_total", providers.size(), "provider_list", providers, "attrib_list", attribs, "submit_attribs", submitAttribs);
        if (r.checkinAt != null) {
            o.addProperty("checkin_date", DAY.format(r.checkinAt));
            o.addProperty("checkin_time", TIME.format(r.checkinAt));
        }
        return o;
    }

    private JsonObject myRequests(User me) {
        List<Req> mine = new ArrayList<>();
        for (Req r : requests.values()) if (me.type == REQUESTER ? r.requesterId == me.id : r.providerId == me.id) mine.add(r);
        return ok("", "request_list", requestArray(mine));
    }

    private JsonArray requestArray(List<Req> list) {
        list.sort(Comparator.comparing((Req r) -> r.submitted).thenComparingInt(r -> r.id).reversed());
        JsonArray a = new JsonArray();
        for (Req r : list) a.add(requestJson(r));
        return a;
    }

    private Req request(JsonObject body) {
        return requests.get(Json.integer(body, "request_id", 0));
    }

    private JsonObject detail(User me, JsonObject body) {
        Req r = request(body);
        if (r == null || !canSee(me, r)) return fail("Request not found.");
        JsonObject o = requestJson(r);
        o.addProperty("success", true);
        o.addProperty("message", "");
        return o;
    }

    private JsonObject available(User me) {
        if (me.type != PROVIDER) return fail("Only staff accounts can see available jobs.");
        List<Req> open = new ArrayList<>();
        for (Req r : requests.values()) if (isAvailableTo(me, r)) open.add(r);
        return ok("", "request_list", requestArray(open));
    }

    private JsonObject answer(User me, JsonObject body) {
        if (me.type != PROVIDER) return fail("Only staff accounts can answer job requests.");
        Req r = request(body);
        Boolean accept = Json.bool(body, "answer");
        if (r == null) return fail("Request not found.");
        if (accept == null) return fail("answer is required.");
        if (r.providerId == me.id) return fail("You have already accepted this job.");
        if (!accept) {
            if (!canSee(me, r)) return fail("Request not found.");
            r.responses.put(me.id, DECLINED);
            return ok("Job declined.");
        }
        if (!isAvailableTo(me, r)) return fail("This job is no longer available.");
        r.providerId = me.id;
        r.status = COMMITTED;
        r.responses.put(me.id, ACCEPTED);
        push(r.requesterId, r, "Staff confirmed", displayName(me) + " will be your " + staffName(r) + " on " + r.requestAt.toLocalDate() + ".");
        return ok("Job accepted.");
    }

    private JsonObject checkin(User me, JsonObject body) {
        Req r = request(body);
        if (r == null || !canSee(me, r)) return fail("Request not found.");
        if (r.providerId != me.id) return fail("This job is not assigned to you.");
        if (r.status != COMMITTED) return fail(r.status == ACTIVE ? "You are already checked in." : "This job cannot be checked in now.");
        double lat = Json.dbl(body, "latitude", 0), lng = Json.dbl(body, "longitude", 0);
        if (lat != 0 || lng != 0) {
            me.latitude = lat;
            me.longitude = lng;
        }
        r.status = ACTIVE;
        r.serviceCheckin = true;
        r.checkinAt = now();
        push(r.requesterId, r, "Staff checked in", displayName(me) + " has checked in at your party.");
        return ok("Checked in.");
    }

    private JsonObject complete(User me, JsonObject body) {
        Req r = request(body);
        if (r == null || !canSee(me, r)) return fail("Request not found.");
        int endType = Json.integer(body, "end_type", 0);
        if (endType == 3) {
            if (r.requesterId != me.id) return fail("Only the requester can cancel this booking.");
            if (r.status == COMPLETED) return fail("This session is already completed.");
            if (r.status == CANCELED) return fail("This booking is already cancelled.");
            r.status = CANCELED;
            r.cancelledReason = 1;
            if (r.providerId != 0) {
                push(r.providerId, r, "Booking cancelled", "The " + staffName(r) + " booking on " + r.requestAt.toLocalDate() + " was cancelled.");
            }
            return ok("The booking has been cancelled.");
        }
        if (endType != 1) return fail("Unsupported end_type " + endType + ".");
        if (r.providerId == me.id) return endSession(me, r, Json.array(body, "attrib_list"));
        if (r.requesterId == me.id) return review(r, Json.array(body, "attrib_list"));
        return fail("This booking is not yours.");
    }

    private JsonObject endSession(User me, Req r, JsonArray attribs) {
        if (r.status != ACTIVE) return fail(r.status == COMPLETED ? "This session is already completed." : "Check in before ending the session.");
        Map<String, JsonElement> given = values(cat.providerReview, attribs);
        int minutes = given.containsKey("service_total_time") ? given.get("service_total_time").getAsInt() : r.values.get("duration").getAsInt();
        if (minutes < 0) return fail("The time worked cannot be negative.");
        given.put("service_total_time", new JsonPrimitive(minutes));
        r.providerReview.putAll(given);
        r.bill = cat.price(r.staffChoiceId) * hours(minutes);
        r.values.put("price_pro_completed_bill_amount", new JsonPrimitive(money(r.bill)));
        r.status = COMPLETED;
        r.serviceComplete = true;
        r.completedAt = now();
        push(r.requesterId, r, "Session completed", displayName(me) + " ended the session: " + hours(minutes) + " hour(s), $" + money(r.bill) + ".");
        return ok("The session has been completed.");
    }

    private JsonObject review(Req r, JsonArray attribs) {
        if (r.status != COMPLETED) return fail("You can review the staff once the session is completed.");
        if (r.requesterComplete) return fail("You have already reviewed this session.");
        Map<String, JsonElement> given = values(cat.requesterReview, attribs);
        int stars = given.containsKey("service_review") ? given.get("service_review").getAsInt() : 0;
        if (stars < 1 || stars > 5) return fail("Please rate the staff from 1 to 5 stars.");
        r.requesterReview.putAll(given);
        r.requesterComplete = true;
        User provider = users.get(r.providerId);
        provider.ratings.add(stars);
        push(provider.id, r, "New review", "You received " + stars + " star(s) for the " + staffName(r) + " session on " + r.requestAt.toLocalDate() + ".");
        return ok("Thank you for your review.");
    }

    private static Map<String, JsonElement> values(List<Catalogue.Def> defs, JsonArray entries) {
        Map<String, JsonElement> out = new LinkedHashMap<>();
        for (JsonElement e : entries) {
            if (!e.isJsonObject()) continue;
            Catalogue.Def d = Catalogue.find(defs, e.getAsJsonObject());
            JsonElement v = d == null ? null : d.valueOf(e.getAsJsonObject());
            if (v != null) out.put(d.name, v);
        }
        return out;
    }

    private JsonObject requeue(User me, JsonObject body) {
        Req r = request(body);
        if (r == null || !canSee(me, r)) return fail("Request not found.");
        if (r.requesterId != me.id) return fail("Only the requester can replace staff.");
        if (r.providerId == 0 || (r.status != COMMITTED && r.status != ACTIVE)) return fail("This booking has no staff to replace.");
        int old = r.providerId;
        r.responses.put(old, DECLINED);
        r.providerId = 0;
        r.status = OPEN;
        r.serviceCheckin = false;
        r.checkinAt = null;
        r.submitted = now();
        r.requestWait = waitMinutes(r);
        push(old, r, "Removed from a job", "The requester asked for another " + staffName(r) + " for " + r.requestAt.toLocalDate() + ".");
        announce(r);
        return ok("We are looking for new staff.");
    }

    private JsonObject places(User me) {
        Map<Integer, JsonObject> seen = new LinkedHashMap<>();
        if (me != null) {
            List<Req> mine = new ArrayList<>();
            for (Req r : requests.values()) if (me.type == REQUESTER ? r.requesterId == me.id : r.providerId == me.id) mine.add(r);
            mine.sort(Comparator.comparing((Req r) -> r.submitted).reversed());
            for (Req r : mine) {
                JsonObject loc = r.values.get("location").getAsJsonObject();
                seen.putIfAbsent(loc.get("location_id").getAsInt(), loc.deepCopy());
            }
        }
        return ok("", "location_list", Json.arr(seen.values()));
    }

    private JsonObject preliminary(JsonObject body) {
        Map<String, JsonElement> given = values(cat.requestFields, Json.array(body, "attrib_list"));
        JsonElement staff = given.get("party_staff_type");
        if (staff == null) return fail("Choose the kind of staff to book (party_staff_type).");
        Req probe = new Req(0, 0, "", staff.getAsInt(), 1, given);
        double lat = Json.dbl(body, "to_latitude", 0), lng = Json.dbl(body, "to_longitude", 0);
        List<User> found = new ArrayList<>();
        for (User p : users.values()) if (eligible(p, probe)) found.add(p);
        found.sort(Comparator.comparingDouble((User p) -> p.latitude == null || (lat == 0 && lng == 0) ? Double.MAX_VALUE
                : Math.hypot(p.latitude - lat, p.longitude - lng)).thenComparing(p -> -rating(p)));
        JsonArray list = new JsonArray();
        for (User p : found) {
            JsonArray info = profileEntries(p, true);
            for (JsonElement e : info) {
                JsonObject entry = e.getAsJsonObject();
                if (entry.get("data").isJsonNull() && entry.get("type").getAsString().equals("text")) entry.addProperty("data", "");
            }
            list.add(Json.obj("provider_id", p.id, "profile_info", info, "average_rating", rating(p), "rating_count", p.ratings.size()));
        }
        return ok("", "provider_total", list.size(), "provider_list", list);
    }

    private JsonObject providerLocations(User me, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.array(body, "provider_list")) {
            User p;
            try {
                p = users.get(e.getAsInt());
            } catch (RuntimeException notAnId) {
                continue;
            }
            if (p == null || p.latitude == null || !(p == me || workingFor(p, me))) continue;
            list.add(Json.obj("location_id", 0, "provider_id", p.id, "name", displayName(p), "latitude", p.latitude,
                    "longitude", p.longitude, "address_line_1", "", "address_line_2", "", "city", "", "state", "",
                    "zip_code", "", "country", ""));
        }
        return ok("", "provider_list", list);
    }

    private boolean workingFor(User provider, User requester) {
        for (Req r : requests.values()) if (r.requesterId == requester.id && r.providerId == provider.id) return true;
        return false;
    }

    private static JsonObject setLocation(User me, JsonObject body) {
        if (!Json.has(body, "latitude") || !Json.has(body, "longitude")) return fail("latitude and longitude are required.");
        me.latitude = Json.dbl(body, "latitude", 0);
        me.longitude = Json.dbl(body, "longitude", 0);
        return ok("Location saved.");
    }

    private static JsonObject availability(User me, JsonObject body) {
        if (!Json.has(body, "status")) return fail("status is required.");
        me.availability = Json.integer(body, "status", 1);
        return ok("Availability saved.");
    }

    private JsonObject earnings(User me) {
        if (me.type != PROVIDER) return fail("Only staff accounts have earnings.");
        List<Req> done = new ArrayList<>();
        for (Req r : requests.values()) if (r.providerId == me.id && r.status == COMPLETED) done.add(r);
        done.sort(Comparator.comparing((Req r) -> r.completedAt).reversed());
        JsonArray rows = new JsonArray();
        for (Req r : done) {
            rows.add(Json.obj("request_id", r.id, "total_amount", r.bill, "request_date", DAY.format(r.requestAt),
                    "request_time", TIME.format(r.requestAt), "value_location", r.values.get("location").deepCopy()));
        }
        JsonArray months = new JsonArray();
        YearMonth month = YearMonth.from(now());
        for (int i = 0; i < 12; i++, month = month.minusMonths(1)) {
            double sum = 0;
            for (Req r : done) if (YearMonth.from(r.completedAt).equals(month)) sum += r.bill;
            months.add(Json.obj("month_id", month.getMonthValue(), "total_amount", sum));
        }
        return ok("", "monthly_list", months, "request_list", rows);
    }
}
