// Stand-in for the PartyTap app's backend (local runs and tests): the fixed data file, attribute definitions and value shapes.
package com.velvotia.partytap.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {
    static final int REALM_REQUEST = 3, REALM_REQUESTER_REVIEW = 7, REALM_PROVIDER_REVIEW = 8, REALM_PROFILE = -1;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("MMddyyyy HHmm", Locale.US);

    /** One choice of a list attribute. */
    static final class Choice {
        final int id;
        final String name, desc;

        Choice(JsonObject o) {
            id = o.get("choice_id").getAsInt();
            name = Json.str(o, "name");
            desc = Json.str(o, "desc");
        }

        JsonObject toJson(boolean selected) {
            JsonObject o = Json.obj("choice_id", id, "name", name, "selected", selected);
            if (desc != null) o.addProperty("desc", desc);
            return o;
        }
    }

    /** One attribute definition: the catalogue entry as the app reads it, plus its realm. */
    static final class Def {
        final JsonObject json;
        final int id, realm, instances;
        final String name, type;
        final List<Choice> choices = new ArrayList<>();

        Def(JsonObject raw, int realm, Map<String, List<Choice>> choiceSets) {
            json = raw.deepCopy();
            this.realm = realm;
            id = json.get("attrib_id").getAsInt();
            name = json.get("name").getAsString();
            type = json.get("type").getAsString();
            instances = Math.max(1, Json.integer(json, "instance_count", 1));
            String set = Json.str(json, "choice_set");
            json.remove("choice_set");
            if (set != null) choices.addAll(choiceSets.get(set));
            for (JsonElement c : Json.array(json, "choice_list")) choices.add(new Choice(c.getAsJsonObject()));
            json.remove("choice_list");
            json.addProperty("realm", realm);
        }

        boolean isList() {
            return type.equals("single_list") || type.equals("multi_list");
        }

        Choice choice(int choiceId) {
            for (Choice c : choices) if (c.id == choiceId) return c;
            return null;
        }

        Choice choiceByText(String text) {
            for (Choice c : choices) {
                if (c.name.equalsIgnoreCase(text) || (c.desc != null && c.desc.equalsIgnoreCase(text))) return c;
            }
            return null;
        }

        /** The definition as a form field: every choice, none selected. */
        JsonObject definition() {
            JsonObject o = json.deepCopy();
            if (isList()) o.add("choice_list", choiceArray(null));
            return o;
        }

        JsonArray choiceArray(JsonElement selected) {
            JsonArray a = new JsonArray();
            for (Choice c : choices) a.add(c.toJson(isSelected(selected, c.id)));
            return a;
        }

        /** The definition carrying a stored value, as VelvotiaAttribute (lists: the selected choices only). */
        JsonObject withValue(JsonElement v) {
            JsonObject o = json.deepCopy();
            boolean none = v == null || v.isJsonNull();
            switch (type) {
                case "text": case "password": case "date": case "date_time":
                    if (!none) o.add("value_text", v);
                    else if (!type.startsWith("date")) o.addProperty("value_text", "");
                    break;
                case "single_list": case "multi_list": {
                    JsonArray sel = new JsonArray();
                    for (Choice c : choices) if (isSelected(v, c.id)) sel.add(c.toJson(true));
                    o.add("value_list", sel);
                    break;
                }
                case "count":
                    if (!none) o.add("value_count", v);
                    break;
                case "flag":
                    if (!none) o.add("value_flag", v);
                    break;
                case "location":
                    if (!none) o.add("value_location", v);
                    break;
                default:
                    break;
            }
            return o;
        }

        /** One profile_info entry (ProfileInfo shape); data is always present, JSON null when unset. */
        JsonObject profileEntry(JsonElement v, int recordId) {
            JsonObject o = Json.obj("attrib_id", id, "name", name, "display_name", Json.str(json, "display_name"),
                    "type", type, "order", Json.integer(json, "order", 0), "widget_type", Json.integer(json, "widget_type", 0),
                    "record_id", recordId);
            for (String k : new String[]{"min_amount", "max_amount", "inc_amount"}) if (json.has(k)) o.add(k, json.get(k));
            if (isList()) {
                JsonArray list = new JsonArray();
                for (Choice c : choices) {
                    JsonObject e = Json.obj("choice_id", c.id, "name", c.name, "selected", isSelected(v, c.id));
                    if (c.desc != null) e.addProperty("description", c.desc);
                    list.add(e);
                }
                o.add("choice_list", list);
                o.add("data", JsonNull.INSTANCE);
            } else {
                o.add("data", v == null ? JsonNull.INSTANCE : v);
            }
            return o;
        }

        /**
         * The value an app entry carries for this definition, normalised for storage, or null when the
         * entry carries none (or an unusable one). Images are handled by the caller.
         */
        JsonElement valueOf(JsonObject entry) {
            switch (type) {
                case "text": case "password": case "date":
                    if (!entry.has("value_text")) return null;
                    String t = Json.str(entry, "value_text");
                    return new JsonPrimitive(t == null ? "" : t.trim());
                case "date_time": {
                    LocalDateTime when = parseDateTime(Json.str(entry, "value_text"));
                    return when == null ? null : new JsonPrimitive(DATE_TIME.format(when));
                }
                case "single_list": {
                    Choice c = Json.has(entry, "value_single_list") ? choice(Json.integer(entry, "value_single_list", -1)) : null;
                    if (c == null && Json.str(entry, "value_text") != null) c = choiceByText(Json.str(entry, "value_text"));
                    return c == null ? null : new JsonPrimitive(c.id);
                }
                case "multi_list": {
                    if (!entry.has("value_multi_list")) return null;
                    JsonArray ids = new JsonArray();
                    for (JsonElement e : Json.array(entry, "value_multi_list")) {
                        try {
                            // The app sends {"choice_id": n} objects; a plain id is taken too.
                            Choice c = choice(e.isJsonObject() ? e.getAsJsonObject().get("choice_id").getAsInt() : e.getAsInt());
                            if (c != null && !ids.contains(new JsonPrimitive(c.id))) ids.add(c.id);
                        } catch (RuntimeException ignored) {
                            // not a choice id
                        }
                    }
                    return ids;
                }
                case "count":
                    return Json.has(entry, "value_count") ? new JsonPrimitive(Json.integer(entry, "value_count", 0)) : null;
                case "decimal":
                    return Json.has(entry, "value_decimal") ? new JsonPrimitive(Json.dbl(entry, "value_decimal", 0)) : null;
                case "flag":
                    Boolean b = Json.bool(entry, "value_flag");
                    return b == null ? null : new JsonPrimitive(b);
                case "location":
                    JsonObject loc = Json.object(entry, "value_location");
                    return loc == null ? null : location(loc);
                default:
                    return null;
            }
        }
    }

    final JsonObject root;
    final Map<String, List<Choice>> choiceSets = new LinkedHashMap<>();
    final Map<String, Def> userFields = new LinkedHashMap<>();
    final List<Def> requestFields = new ArrayList<>(), requesterReview = new ArrayList<>(), providerReview = new ArrayList<>();

    Catalogue(String resource) {
        try (InputStream in = Catalogue.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the class path");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
        for (Map.Entry<String, JsonElement> set : root.getAsJsonObject("choice_sets").entrySet()) {
            List<Choice> list = new ArrayList<>();
            for (JsonElement c : set.getValue().getAsJsonArray()) list.add(new Choice(c.getAsJsonObject()));
            choiceSets.put(set.getKey(), list);
        }
        for (JsonElement e : root.getAsJsonArray("user_fields")) {
            Def d = new Def(e.getAsJsonObject(), REALM_PROFILE, choiceSets);
            userFields.put(d.name, d);
        }
        load("request_fields", REALM_REQUEST, requestFields);
        load("requester_review_fields", REALM_REQUESTER_REVIEW, requesterReview);
        load("provider_review_fields", REALM_PROVIDER_REVIEW, providerReview);
    }

    private void load(String key, int realm, List<Def> into) {
        for (JsonElement e : root.getAsJsonArray(key)) into.add(new Def(e.getAsJsonObject(), realm, choiceSets));
    }

    int setting(String name) {
        return root.getAsJsonObject("settings").get(name).getAsInt();
    }

    /** general_data as the app reads it: the settings plus one "<choiceId>_price" per priced staff type. */
    JsonArray generalData() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("general_data").entrySet()) {
            list.add(Json.obj("data_name", e.getKey(), "data_content", e.getValue().getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("prices").entrySet()) {
            list.add(Json.obj("data_name", e.getKey() + "_price", "data_content", e.getValue().getAsString()));
        }
        return list;
    }

    String generalValue(String name) {
        return Json.str(root.getAsJsonObject("general_data"), name);
    }

    /** Hourly price of a staff type, 0 when the catalogue has none. */
    int price(int choiceId) {
        return Json.integer(root.getAsJsonObject("prices"), String.valueOf(choiceId), 0);
    }

    JsonObject userType(int userType) {
        return Json.object(root.getAsJsonObject("user_types"), String.valueOf(userType));
    }

    List<Def> userDefs(int userType, String list) {
        List<Def> defs = new ArrayList<>();
        JsonObject t = userType(userType);
        if (t != null) for (JsonElement n : t.getAsJsonArray(list)) defs.add(userFields.get(n.getAsString()));
        return defs;
    }

    boolean isPrivate(String fieldName) {
        for (JsonElement e : root.getAsJsonArray("private_user_fields")) if (e.getAsString().equals(fieldName)) return true;
        return false;
    }

    JsonArray places() {
        return root.getAsJsonArray("places");
    }

    static Def find(List<Def> defs, JsonObject entry) {
        int id = Json.integer(entry, "attrib_id", 0);
        String name = Json.str(entry, "name");
        for (Def d : defs) if (id > 0 && d.id == id) return d;
        for (Def d : defs) if (d.name.equals(name)) return d;
        return null;
    }

    static Def byName(List<Def> defs, String name) {
        for (Def d : defs) if (d.name.equals(name)) return d;
        return null;
    }

    static boolean isSelected(JsonElement v, int choiceId) {
        if (v == null || v.isJsonNull()) return false;
        if (v.isJsonArray()) return v.getAsJsonArray().contains(new JsonPrimitive(choiceId));
        return v.getAsInt() == choiceId;
    }

    /** "MMddyyyy kkmm" (hour 24 = midnight) or "MMddyyyy HHmm", UTC; null when unreadable. */
    static LocalDateTime parseDateTime(String s) {
        if (s == null || !s.trim().matches("\\d{8} \\d{4}")) return null;
        s = s.trim();
        try {
            LocalDate day = LocalDate.of(Integer.parseInt(s.substring(4, 8)), Integer.parseInt(s.substring(0, 2)),
                    Integer.parseInt(s.substring(2, 4)));
            int hour = Integer.parseInt(s.substring(9, 11)), minute = Integer.parseInt(s.substring(11, 13));
            if (hour == 24) hour = 0;
            return day.atTime(hour, minute);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A location object in the shape the app's VelvotiaLocation reads. */
    static JsonObject location(JsonObject in) {
        JsonObject o = new JsonObject();
        o.addProperty("location_id", Json.integer(in, "location_id", 0));
        String line1 = text(in, "address_line_1");
        String name = text(in, "name");
        o.addProperty("name", name.isEmpty() ? line1 : name);
        o.addProperty("latitude", Json.dbl(in, "latitude", 0));
        o.addProperty("longitude", Json.dbl(in, "longitude", 0));
        o.addProperty("address_line_1", line1);
        o.addProperty("address_line_2", text(in, "address_line_2"));
        for (String k : new String[]{"city", "state", "zip_code", "country"}) o.addProperty(k, text(in, k));
        return o;
    }

    static String text(JsonObject o, String key) {
        String s = Json.str(o, key);
        return s == null ? "" : s.trim();
    }
}
