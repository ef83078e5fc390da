// Stand-in for the PartyTap app's backend (local runs and tests): the place search (autocomplete and details in Google's JSON shape).
package com.velvotia.partytap.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static final Pattern STREET_NUMBER = Pattern.compile("^(\\d+[A-Za-z]?)\\s+(.+)$");

    private final Catalogue catalogue;
    /** Gazetteer entries: place_id, address_line_1, city, state, state_code, zip_code, country, country_code, latitude, longitude. */
    private final List<JsonObject> places = new ArrayList<>();
    private int seen;

    Places(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (JsonElement e : catalogue.places()) places.add(e.getAsJsonObject().deepCopy());
    }

    /** Adds an address the server saw in a submitted request (a VelvotiaLocation object), unless already known. */
    synchronized void remember(JsonObject location) {
        String line1 = Catalogue.text(location, "address_line_1");
        String city = Catalogue.text(location, "city");
        if (line1.isEmpty() || city.isEmpty()) return;
        String state = Catalogue.text(location, "state"), stateCode = state;
        Catalogue.Choice st = catalogue.userFields.get("state").choiceByText(state);
        if (st != null) {
            state = st.name;
            stateCode = st.desc;
        }
        String country = Catalogue.text(location, "country"), countryCode = country;
        if (country.isEmpty() || country.matches("(?i)us|usa|united states( of america)?")) {
            country = "United States";
            countryCode = "US";
        }
        JsonObject p = Json.obj("place_id", null, "address_line_1", line1, "city", city, "state", state,
                "state_code", stateCode, "zip_code", Catalogue.text(location, "zip_code"), "country", country,
                "country_code", countryCode, "latitude", Json.dbl(location, "latitude", 0),
                "longitude", Json.dbl(location, "longitude", 0));
        for (JsonObject known : places) if (formatted(known).equalsIgnoreCase(formatted(p))) return;
        p.addProperty("place_id", "seen-" + (++seen));
        places.add(p);
    }

    /** GET .../place/autocomplete/json?input=...: every word of the input must occur in the address. */
    synchronized JsonObject autocomplete(String input) {
        if (input == null || input.trim().isEmpty()) {
            return Json.obj("status", "INVALID_REQUEST", "predictions", new JsonArray(), "error_message", "input is required");
        }
        String[] words = input.toLowerCase(Locale.US).trim().split("[\\s,]+");
        JsonArray predictions = new JsonArray();
        // Matches are a plain substring test of every input word against this local list, in list
        // order, unlike Google's service, which searches its own place data and ranks what it
        // finds.
        for (JsonObject p : places) {
            String description = formatted(p);
            String haystack = description.toLowerCase(Locale.US);
            boolean all = true;
            for (String w : words) all &= haystack.contains(w);
            if (all && predictions.size() < MAX_PREDICTIONS) {
                // Each prediction here carries only description, place_id and types; Google's
                // autocomplete predictions also carry fields such as terms, matched_substrings and
                // structured_formatting.
                predictions.add(Json.obj("description", description, "place_id", Json.str(p, "place_id"),
                        "types", types("street_address", "geocode")));
            }
        }
        return Json.obj("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    /** GET .../place/details/json?placeid=...; an unknown id answers status NOT_FOUND. */
    synchronized JsonObject details(String placeId) {
        if (placeId == null || placeId.isEmpty()) {
            return Json.obj("status", "INVALID_REQUEST", "error_message", "placeid is required");
        }
        for (JsonObject p : places) {
            if (!placeId.equals(Json.str(p, "place_id"))) continue;
            String line1 = Json.str(p, "address_line_1");
            JsonArray components = new JsonArray();
            Matcher m = STREET_NUMBER.matcher(line1);
            if (m.matches()) {
                components.add(component(m.group(1), m.group(1), "street_number"));
                components.add(component(m.group(2), m.group(2), "route"));
            } else {
                components.add(component(line1, line1, "route"));
            }
            components.add(component(Json.str(p, "city"), Json.str(p, "city"), "locality", "political"));
            components.add(component(Json.str(p, "state"), Json.str(p, "state_code"), "administrative_area_level_1", "political"));
            components.add(component(Json.str(p, "country"), Json.str(p, "country_code"), "country", "political"));
            components.add(component(Json.str(p, "zip_code"), Json.str(p, "zip_code"), "postal_code"));
            // Geometry holds only the location point here; Google's details result also gives a
            // viewport.
            JsonObject geometry = Json.obj("location", Json.obj("lat", Json.dbl(p, "latitude", 0), "lng", Json.dbl(p, "longitude", 0)));
            JsonObject result = Json.obj("place_id", placeId, "name", line1, "formatted_address", formatted(p),
                    "geometry", geometry, "address_components", components, "types", types("street_address"));
            return Json.obj("status", "OK", "result", result, "html_attributions", new JsonArray());
        }
        return Json.obj("status", "NOT_FOUND", "html_attributions", new JsonArray());
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        return Json.obj("long_name", longName, "short_name", shortName, "types", types(types));
    }

    private static JsonArray types(String... types) {
        JsonArray a = new JsonArray();
        for (String t : types) a.add(t);
        return a;
    }

    private static String formatted(JsonObject p) {
        String country = "US".equals(Json.str(p, "country_code")) ? "USA" : Json.str(p, "country");
        return Json.str(p, "address_line_1") + ", " + Json.str(p, "city") + ", " + Json.str(p, "state_code") + " "
                + Json.str(p, "zip_code") + ", " + country;
    }
}
