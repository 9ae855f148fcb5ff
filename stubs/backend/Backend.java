// Stand-in for the app's WordPress-style REST server (the wp/v2 and jwt-auth/v1 endpoints behind
// listings.example, rental.example, rentals.example, homes.example and app.example).
// Users, towers, listings, uploads, bookings and contracts are seeded from data.json and kept in memory.
// Run: java -cp <classes>:<gson.jar> Backend <bindIp> <keystore.p12> <storePassword> <data.json> <filesDir>

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs an HTTPS server on port 443 with one synchronized handler, so requests are served one at a
 * time against shared static state. Paths under the uploads prefix are served as files, from the
 * temporary upload folder first and then from the files folder. Every other request has its query,
 * form or multipart body read into a Req, where a Bearer token maps back to a user. It is then
 * routed by path once the wp-json prefix and any trailing slash are removed; apart from sign-in,
 * the listing feed and media, each route needs that user. Listing photos must be uploaded as
 * allimg for the same unit and building before createListing, which moves them into the new
 * listing. Booking dates hold the rental flow: a booking stays pending until the owner rejects it
 * or sends a draft contract, and only a sent contract can be signed by the tenant.
 */
public class Backend {

    static final String HOST = "https://listings.example";
    static final String UPLOADS = "/wp-content/uploads/";
    // The wizard's bedroom / bathroom names; the index is the count
    static final List<String> COUNTS = Arrays.asList("zero", "one", "two", "three", "four", "five", "six");
    static final Map<String, String> SERVICES = Map.of("dewa", "19", "gas", "20", "du", "21", "ac", "51");
    // The furniture names the wizard sends (arrays.xml furnitureListRealNames) -> the codes Item maps
    static final Map<String, String> FURNITURE = Map.ofEntries(Map.entry("bath", "17"), Map.entry("bed", "29"),
            Map.entry("fridge", "25"), Map.entry("ac", "26"), Map.entry("closet", "28"), Map.entry("tv", "30"),
            Map.entry("diningset", "31"), Map.entry("sofa", "33"), Map.entry("washer", "27"), Map.entry("dwasher", "18"),
            Map.entry("oven", "32"), Map.entry("stove", "34"), Map.entry("balcony", "35"));

    static class User { String id, email, password, phone, fname, lname, userType, qbid; }
    static class Tower { String id, name, area, lat, lng, rentUsd, rentAed; List<String> facilities = new ArrayList<>(); }
    static class Listing {
        String id, owner, tower, bldg, area, unitNumber, lat, lng, price, bedrooms, bathrooms, cheques, sqft, parking,
                rating, rentType, unitType, toiletIn, propType, dewa, description, recPrice, houseType, timing,
                timingStart, timingDay;
        List<String> features = new ArrayList<>(), services = new ArrayList<>(), bldgfacility = new ArrayList<>(),
                photos = new ArrayList<>();
    }
    static class Doc { String user, source, file; }
    static class Upload { String user, element, unit, bldg, file; }
    static class Booking { String unit, tenant, start, requested, contractReady = "", signed = "", contract = "", reason = ""; boolean rejected; }
    static class Data {
        List<User> users; List<Tower> towers; List<Listing> listings; List<Doc> docs; List<Upload> uploads;
        List<Booking> bookings; Map<String, List<String>> viewed;
    }
    static class Req { Map<String, String> f = new HashMap<>(); String fileName; byte[] file; User user; int status = 200; }

    static Data data;
    static Path filesDir, uploadDir;
    static final Map<String, String> tokens = new HashMap<>();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws Exception {
        data = gson.fromJson(Files.readString(Paths.get(args[3])), Data.class);
        filesDir = Paths.get(args[4]);
        uploadDir = Files.createTempDirectory("backend-uploads");
        char[] pass = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(args[0], 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend ready");
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(UPLOADS)) {
                serveFile(ex, path.substring(UPLOADS.length()));
                return;
            }
            Req r = read(ex);
            Object answer = route(r, path.replaceAll("^/wp-json/", "").replaceAll("/$", ""));
            send(ex, r.status, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", "{\"code\":\"internal_error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object route(Req r, String route) throws IOException {
        switch (route) {
            case "jwt-auth/v1/token": return token(r);
            case "jwt-auth/v1/token/validate": return validate(r);
            case "wp/v2/listing": return feed();
            case "wp/v2/media": return media(r);
        }
        if (r.user == null) return fail(r, 403, "jwt_auth_invalid_token", "Signature verification failed");
        switch (route) {
            case "jwt-auth/v1/get_unit_for_view": return unitForView(r);
            case "jwt-auth/v1/get_uploaded_docs": return uploadedDocs(r);
            case "jwt-auth/v1/andr_upload": return uploadDoc(r);
            case "jwt-auth/v1/andr_delete_doc": return deleteDoc(r);
            case "jwt-auth/v1/towers": return towers(r);
            case "jwt-auth/v1/avg_by_bdrmqty_json": return averagePrice(r);
            case "jwt-auth/v1/listing_img_upload": return uploadListingImage(r);
            case "jwt-auth/v1/listing_img_delete": return deleteListingImage(r);
            case "jwt-auth/v1/createListing_json": return createListing(r);
            case "jwt-auth/v1/listed-prop": return listedProp(r);
            case "jwt-auth/v1/reject_tenant_rest": return rejectTenant(r);
            case "jwt-auth/v1/owner_send_draft_contract": return sendDraftContract(r);
            case "jwt-auth/v1/viewed-prop": return viewedProp(r);
            case "jwt-auth/v1/book_unit": return bookUnit(r);
            case "jwt-auth/v1/tenant_accept_booking": return acceptContract(r);
            case "jwt-auth/v1/remove_from_viewed_prop": return removeFromViewed(r);
            case "jwt-auth/v1/my-contracts": return myContracts(r);
        }
        return fail(r, 404, "rest_no_route", "No route was found matching the URL and request method");
    }

    // ---- sign in

    static Object token(Req r) {
        String name = f(r, "username");
        User u = null;
        for (User x : data.users) {
            if (x.email.equalsIgnoreCase(name) || x.phone.equals(name)) u = x;
        }
        if (u == null) return fail(r, 403, "[jwt_auth] invalid_username", "Unknown e-mail address or phone number.");
        if (!u.password.equals(f(r, "password"))) return fail(r, 403, "[jwt_auth] incorrect_password", "The password you entered is incorrect.");
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return map("token", token, "user_email", u.email, "fname", u.fname, "lname", u.lname, "phone", u.phone,
                "userType", u.userType, "qbid", u.qbid);
    }

    static Object validate(Req r) {
        if (r.user == null) return fail(r, 403, "jwt_auth_invalid_token", "Signature verification failed");
        return map("code", "jwt_auth_valid_token", "data", map("status", 200));
    }

    // ---- feed and listing

    static Object feed() {
        List<Object> out = new ArrayList<>();
        for (Listing l : data.listings) {
            User o = user(l.owner);
            out.add(0, map("id", l.id,
                    // as in WordPress, a listing without a featured image embeds none
                    "_embedded", l.photos.isEmpty() ? map() : map("wp:featuredmedia", List.of(map("source_url", featured(l)))),
                    "_listing_price", l.price, "_listing_bedrooms", l.bedrooms, "_listing_bathrooms", l.bathrooms,
                    "_listing_cheques", l.cheques, "_listing_area", l.area, "_listing_bldg", l.bldg,
                    "_listing_r_total", l.rating, "_listing_sqft", l.sqft, "_listing_latitude", l.lat,
                    "_listing_longitude", l.lng, "_listing_parking", l.parking, "real_author", l.owner,
                    "_aqbid", o.qbid, "_listing_toiletIn", l.toiletIn,
                    "renttypes", List.of(l.rentType), "unittype", l.unitType.isEmpty() ? List.of() : List.of(l.unitType),
                    "features", l.features, "services", l.services, "bldgfacility", l.bldgfacility));
        }
        return out;
    }

    static Object media(Req r) {
        List<Object> out = new ArrayList<>();
        Listing l = listing(f(r, "parent"));
        if (l != null) {
            for (String p : l.photos) out.add(map("source_url", url(p)));
        }
        return out;
    }

    static Object unitForView(Req r) {
        Listing l = listing(f(r, "unitID"));
        if (l == null) return fail(r, 404, "rest_post_invalid_id", "Invalid unit ID.");
        List<String> viewed = data.viewed.computeIfAbsent(r.user.id, k -> new ArrayList<>());
        if (!viewed.contains(l.id)) viewed.add(l.id);
        return map("house_type", l.houseType, "timing", l.timing, "timing_start", l.timingStart,
                "timing_day", l.timingDay, "is_all_docs", doc(r.user.id, "pfp_") != null && doc(r.user.id, "idf_") != null,
                "unit_number", l.unitNumber);
    }

    // ---- account documents

    static Object uploadedDocs(Req r) {
        List<Object> out = new ArrayList<>();
        for (Doc d : data.docs) {
            if (d.user.equals(r.user.id)) out.add(map("url", url(d.file), "doctype", docType(d.source)));
        }
        return out;
    }

    static Object uploadDoc(Req r) throws IOException {
        if (r.file == null) return fail(r, 400, "no_file", "No file was uploaded.");
        String source = f(r, "source");
        data.docs.removeIf(d -> d.user.equals(r.user.id) && d.source.equals(source));
        Doc d = new Doc();
        d.user = r.user.id;
        d.source = source;
        d.file = store(r);
        data.docs.add(d);
        return map("url", url(d.file), "response", "SUCCESS", "source", source);
    }

    static Object deleteDoc(Req r) {
        String source = f(r, "source");
        boolean removed = data.docs.removeIf(d -> d.user.equals(r.user.id) && d.source.equals(source));
        return map("response", removed ? "SUCCESS" : "NOT_FOUND", "source", source);
    }

    // ---- list your unit

    static Object towers(Req r) {
        String keyword = f(r, "keyword").toLowerCase();
        List<List<String>> cols = new ArrayList<>();
        for (int i = 0; i < 7; i++) cols.add(new ArrayList<>());
        for (Tower t : data.towers) {
            if (!t.name.toLowerCase().contains(keyword)) continue;
            String[] row = {t.lat, t.lng, t.area, t.rentUsd, t.id, t.name, t.rentAed};
            for (int i = 0; i < 7; i++) cols.get(i).add(row[i]);
        }
        return cols;
    }

    static Object averagePrice(Req r) {
        int bedrooms = COUNTS.indexOf(f(r, "bdrm"));
        long sum = 0;
        int n = 0;
        for (Listing l : data.listings) {
            if (l.tower.equals(f(r, "dbuid")) && l.rentType.equals("24") && bedroomCount(l) == bedrooms) {
                sum += Long.parseLong(l.price);
                n++;
            }
        }
        if (n == 0) return map("response", "EMPTY");
        return map("response", "SUCCESS", "prbyunit", String.valueOf(Math.round((double) sum / n)));
    }

    static Object uploadListingImage(Req r) throws IOException {
        if (r.file == null) return fail(r, 400, "no_file", "No file was uploaded.");
        Upload u = new Upload();
        u.user = r.user.id;
        u.element = f(r, "element");
        u.unit = f(r, "unit");
        u.bldg = f(r, "bldg");
        if (u.element.equals("tideed")) data.uploads.removeIf(x -> same(x, r.user.id, "tideed", u.unit, u.bldg));
        u.file = store(r);
        data.uploads.add(u);
        return map("url", url(u.file), "response", "SUCCESS", "source", u.element, "filename", u.file);
    }

    static Object deleteListingImage(Req r) {
        String source = f(r, "source");
        boolean removed = data.uploads.removeIf(x -> source.equals("allimg")
                ? x.user.equals(r.user.id) && x.element.equals("allimg") && x.file.equals(f(r, "filename"))
                : same(x, r.user.id, source, f(r, "unit"), f(r, "bldg")));
        return map("response", removed ? "SUCCESS" : "NOT_FOUND", "source", source);
    }

    static Object createListing(Req r) {
        Listing l = new Listing();
        int id = 100;
        for (Listing x : data.listings) id = Math.max(id, Integer.parseInt(x.id));
        l.id = String.valueOf(id + 1);
        l.owner = r.user.id;
        l.tower = f(r, "reidingID");
        l.bldg = f(r, "bldgName");
        l.area = f(r, "areaName");
        l.unitNumber = f(r, "unitNumber");
        l.lat = f(r, "latitude");
        l.lng = f(r, "longitude");
        l.recPrice = f(r, "recPrice");
        l.price = price(f(r, "unitPrice"), l.recPrice);
        int bedrooms = COUNTS.indexOf(f(r, "numberOfBedRoom"));
        l.bedrooms = bedrooms > 0 ? String.valueOf(bedrooms) : "Studio";
        l.bathrooms = String.valueOf(Math.max(0, COUNTS.indexOf(f(r, "numberOfBathRoom"))));
        l.cheques = f(r, "chequesQTY");
        l.sqft = f(r, "size");
        l.parking = f(r, "numberOfParking");
        l.rating = "0";
        boolean room = f(r, "rentalType").equals("room");
        l.rentType = room ? "39" : "24";
        l.unitType = room ? "90" : "";
        l.toiletIn = room && !l.bathrooms.equals("0") ? "toiletIn" : "toiletNot";
        l.propType = f(r, "propType");
        l.dewa = f(r, "dewaNumber");
        l.description = f(r, "description");
        l.houseType = "Private";
        l.timing = "By appointment";
        l.timingStart = "";
        l.timingDay = "";
        for (String name : list(f(r, "amenities"))) {
            if (FURNITURE.containsKey(name)) l.features.add(FURNITURE.get(name));
        }
        for (String name : list(f(r, "includedsrv"))) {
            if (SERVICES.containsKey(name)) l.services.add(SERVICES.get(name));
        }
        Tower t = tower(l.tower);
        if (t != null) l.bldgfacility.addAll(t.facilities);
        for (Iterator<Upload> it = data.uploads.iterator(); it.hasNext(); ) {
            Upload u = it.next();
            if (same(u, r.user.id, "allimg", l.unitNumber, l.bldg)) {
                l.photos.add(u.file);
                it.remove();
            }
        }
        data.listings.add(l);
        return map("response", "SUCCESS", "id", l.id);
    }

    // ---- landlord's units, bookings, contracts

    static Object listedProp(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Listing l : data.listings) {
            if (l.owner.equals(r.user.id)) rows.add(row(l, current(l.id), false));
        }
        return rows.isEmpty() ? map("response", "EMPTY") : map("response", "SUCCESS", "data", rows);
    }

    static Object rejectTenant(Req r) {
        Booking b = ownersBooking(r);
        if (b == null) return fail(r, 404, "no_booking", "No booking of this tenant for your unit.");
        b.rejected = true;
        b.reason = f(r, "reason");
        return map("response", "SUCCESS");
    }

    static Object sendDraftContract(Req r) throws IOException {
        Booking b = ownersBooking(r);
        if (b == null || b.rejected) return fail(r, 404, "no_booking", "No booking of this tenant for your unit.");
        Listing l = listing(b.unit);
        StringBuilder text = new StringBuilder("Draft tenancy contract\n\n")
                .append("Unit: ").append(l.bldg).append(" ").append(l.unitNumber).append(", ").append(l.area).append("\n")
                .append("Landlord: ").append(name(user(l.owner))).append("\n")
                .append("Tenant: ").append(name(user(b.tenant))).append("\n")
                .append("Start date: ").append(b.start).append("\n")
                .append("Yearly rent: ").append(l.price).append(" AED in ").append(l.cheques).append(" cheques\n")
                .append("\nShort-term clauses:\n");
        for (String t : list(f(r, "terms"))) text.append("- ").append(t).append("\n");
        text.append("\nLong-term clauses:\n");
        for (String t : list(f(r, "terms2"))) text.append("- ").append(t).append("\n");
        b.contract = "contract_" + l.id + "_" + b.tenant + "_" + System.currentTimeMillis() + ".txt";
        Files.writeString(uploadDir.resolve(b.contract), text);
        b.contractReady = today();
        return map("response", "SUCCESS");
    }

    static Object myContracts(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Booking b : data.bookings) {
            Listing l = listing(b.unit);
            boolean landlord = l.owner.equals(r.user.id);
            if (!landlord && !b.tenant.equals(r.user.id)) continue;
            int percentage = !b.signed.isEmpty() ? 100 : !b.contractReady.isEmpty() ? 66 : 33;
            rows.add(0, map("request_date", b.requested, "contract_ready_date", b.contractReady, "contract_signed", b.signed,
                    "unit_name", l.bldg + " " + l.unitNumber, "tenant_id", b.tenant, "owner_id", l.owner,
                    "owner_name", name(user(l.owner)), "tenant_name", name(user(b.tenant)), "unit_id", l.id,
                    "percentage", percentage, "is_rejected", b.rejected, "is_ready_contract", !b.contractReady.isEmpty(),
                    "is_landlord", landlord));
        }
        return rows.isEmpty() ? map("response", "EMPTY") : map("response", "SUCCESS", "data", rows);
    }

    // ---- tenant's viewed units

    static Object viewedProp(Req r) {
        List<Object> rows = new ArrayList<>();
        for (String id : data.viewed.getOrDefault(r.user.id, List.of())) {
            Listing l = listing(id);
            if (l != null) rows.add(row(l, booking(id, r.user.id), true));
        }
        return rows.isEmpty() ? map("response", "EMPTY") : map("response", "SUCCESS", "data", rows);
    }

    static Object bookUnit(Req r) {
        Listing l = listing(f(r, "pid"));
        if (l == null) return fail(r, 404, "rest_post_invalid_id", "Invalid unit ID.");
        Booking cur = current(l.id);
        if (cur != null && !cur.rejected) return map("response", "ALREADY_BOOKED");
        Booking b = new Booking();
        b.unit = l.id;
        b.tenant = r.user.id;
        b.start = f(r, "start");
        b.requested = today();
        data.bookings.add(b);
        List<String> viewed = data.viewed.computeIfAbsent(r.user.id, k -> new ArrayList<>());
        if (!viewed.contains(l.id)) viewed.add(l.id);
        return map("response", "SUCCESS");
    }

    static Object acceptContract(Req r) {
        Booking b = booking(f(r, "pid"), r.user.id);
        if (b == null || b.rejected || b.contractReady.isEmpty()) return fail(r, 404, "no_contract", "No contract to sign for this unit.");
        b.signed = today();
        return map("response", "SUCCESS");
    }

    static Object removeFromViewed(Req r) {
        boolean removed = data.viewed.getOrDefault(r.user.id, new ArrayList<>()).remove(f(r, "pid"));
        return map("response", removed ? "SUCCESS" : "NOT_FOUND");
    }

    // One row of listed-prop (landlord's view of the unit's current booking) or viewed-prop (the tenant's own booking)
    static Map<String, Object> row(Listing l, Booking b, boolean tenantView) {
        boolean booked = b != null && !b.rejected;
        boolean sent = booked && !b.contractReady.isEmpty();
        boolean rented = sent && !b.signed.isEmpty();
        String tenant = b == null ? "" : b.tenant;
        String status = b == null ? "available" : b.rejected ? "denied" : sent ? "approved" : "pending";
        String who = b == null ? "" : name(user(b.tenant));
        String text;
        if (tenantView) {
            text = b == null ? "Not booked yet" : b.rejected ? "Rejected by the owner" + (b.reason.isEmpty() ? "" : ": " + b.reason) : rented ? "Contract signed, move in on " + b.start
                    : sent ? "Contract ready: read and accept it" : "Waiting for the owner's approval";
        } else {
            text = b == null ? "Listed, no booking requests yet" : b.rejected ? "Request of " + who + " denied"
                    : rented ? "Rented by " + who + " from " + b.start : sent ? "Draft contract sent to " + who + ", waiting for signature"
                    : who + " asks to rent from " + b.start;
        }
        Map<String, Object> m = map("prop_status", status, "is_room_rent", l.rentType.equals("39"),
                "bedroom_qty", l.rentType.equals("39") ? "0" : String.valueOf(bedroomCount(l)),
                "bathroom_qty", l.bathrooms, "bedrooms", bedroomText(l), "tenant_id", tenant, "cheques_qty", l.cheques,
                "rating_total", l.rating, "bname", l.bldg, "price", l.price, "area", l.area, "image", featured(l),
                "unit_id", l.id, "is_unit_rented", rented, "is_unit_booked", booked, "is_contract_sent", sent,
                "idf", docUrl(tenant, "idf_"), "idb", docUrl(tenant, "idb_"), "vip", docUrl(tenant, "pfp_"),
                "std", b == null ? "" : b.start, "rentedById", rented ? tenant : "", "resultTxt", text,
                "unit_number", l.unitNumber);
        m.put("owner_id", l.owner);
        m.put("is_rejected", b != null && b.rejected);
        m.put("is_contract_prepared", sent);
        m.put("is_contract_signed", rented);
        m.put("owner_qbid", user(l.owner).qbid);
        m.put("contract_url", sent ? url(b.contract) : "");
        return m;
    }

    // ---- lookups

    static User user(String id) {
        for (User u : data.users) if (u.id.equals(id)) return u;
        return null;
    }

    static Tower tower(String id) {
        for (Tower t : data.towers) if (t.id.equals(id)) return t;
        return null;
    }

    static Listing listing(String id) {
        for (Listing l : data.listings) if (l.id.equals(id)) return l;
        return null;
    }

    static Doc doc(String user, String source) {
        for (Doc d : data.docs) if (d.user.equals(user) && d.source.equals(source)) return d;
        return null;
    }

    // The unit's latest booking, by anyone
    static Booking current(String unit) {
        Booking found = null;
        for (Booking b : data.bookings) if (b.unit.equals(unit)) found = b;
        return found;
    }

    // This tenant's latest booking of the unit
    static Booking booking(String unit, String tenant) {
        Booking found = null;
        for (Booking b : data.bookings) if (b.unit.equals(unit) && b.tenant.equals(tenant)) found = b;
        return found;
    }

    // The booking named by pid and tid, when the signed-in user owns the unit
    static Booking ownersBooking(Req r) {
        Listing l = listing(f(r, "pid"));
        if (l == null || !l.owner.equals(r.user.id)) return null;
        return booking(l.id, f(r, "tid"));
    }

    static boolean same(Upload u, String user, String element, String unit, String bldg) {
        return u.user.equals(user) && u.element.equals(element) && u.unit.equals(unit) && u.bldg.equals(bldg);
    }

    static String docType(String source) {
        switch (source) {
            case "pfp_": return "passport_front";
            case "idf_": return "id_front";
            case "idb_": return "id_back";
            default: return source.replaceAll("_$", "");
        }
    }

    static String docUrl(String user, String source) {
        Doc d = doc(user, source);
        return url(d == null ? "no-document.png" : d.file);
    }

    static String featured(Listing l) {
        return url(l.photos.isEmpty() ? "no-photo.png" : l.photos.get(0));
    }

    static int bedroomCount(Listing l) {
        return l.bedrooms.equals("Studio") ? 0 : Integer.parseInt(l.bedrooms);
    }

    static String bedroomText(Listing l) {
        if (l.rentType.equals("39")) return l.unitType.equals("92") ? "Bedspace" : "Master Room";
        int n = bedroomCount(l);
        return n == 0 ? "Studio" : n == 1 ? "1 Bedroom" : n + " Bedrooms";
    }

    // The chosen price, or the recommended one when none was chosen; the feed needs a whole number
    static String price(String chosen, String recommended) {
        for (String s : new String[]{chosen, recommended}) {
            try {
                int p = Integer.parseInt(s.trim());
                if (p > 0) return String.valueOf(p);
            } catch (NumberFormatException e) {
                // try the next one
            }
        }
        return "0";
    }

    static String name(User u) {
        return u.fname + " " + u.lname;
    }

    static String url(String file) {
        return HOST + UPLOADS + file;
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    static List<String> list(String json) {
        List<String> l = json.isEmpty() ? null : gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return l == null ? Collections.emptyList() : l;
    }

    static String f(Req r, String name) {
        return r.f.getOrDefault(name, "");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Object fail(Req r, int status, String code, String message) {
        r.status = status;
        return map("code", code, "message", message, "data", map("status", status));
    }

    // ---- HTTP plumbing

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.f);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.f);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.user = user(tokens.get(auth.substring(7)));
        return r;
    }

    static void form(String s, Map<String, String> f) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // Latin-1 keeps one char per byte, so file parts come back byte for byte
    static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                r.fileName = new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                r.f.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // Saves the uploaded file under a new unique name and returns that name
    static String store(Req r) throws IOException {
        String name = UUID.randomUUID().toString().substring(0, 8) + "_"
                + (r.fileName == null ? "upload" : r.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(uploadDir.resolve(name), r.file);
        return name;
    }

    static void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = uploadDir.resolve(name);
        if (!Files.exists(p)) p = filesDir.resolve(name);
        if (!Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Map<String, String> types = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "gif", "image/gif", "webp", "image/webp", "txt", "text/plain; charset=UTF-8", "pdf", "application/pdf");
        send(ex, 200, types.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(p));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
