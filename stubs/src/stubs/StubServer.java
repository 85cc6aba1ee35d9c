// Stand-in for the app's servers, for tests and the start command: serves every request the app makes (see ENDPOINTS.md), composed from stubs/data.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One handler for http (port 80) and https (port 443) on 127.0.0.1, for every host; it dispatches
 * on the path. Each answer is built from the data files and the request; anything unknown gets 404.
 * Test hooks (System properties, shared by all class loaders of the JVM): "stubs.status" replaces
 * the app-status body, "stubs.fail" lists path fragments that get HTTP 500.
 */
public class StubServer {

    static final String DIR = System.getProperty("stubs.dir", "stubs") + "/";
    static final char[] PASSWORD = "changeit".toCharArray();
    static final ZoneId ROME = ZoneId.of("Europe/Rome");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DAY_DASH = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter LONG_DAY = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ITALIAN);
    static final DateTimeFormatter LONG_TIME = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy 'ore' HH:mm", Locale.ITALIAN);

    static final String API = "/api_mobile/android/draws/";
    static final String DETAIL = "/gntn-info-web/rest/gioco/";
    static final String CHECK = "/gntn-info-verifica-schedina-nlp/rest/";

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubs: http on 127.0.0.1:80, https on 127.0.0.1:443");
        new CountDownLatch(1).await();
    }

    /** Starts both servers, and the https handler of AndroidHttps, once per JVM; the guard is a System property because several class loaders may load this class. */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("stubs.started") != null) {
                return;
            }
            try {
                ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                    Thread t = new Thread(r, "stubs");
                    t.setDaemon(true);
                    return t;
                });
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                http.createContext("/", StubServer::handle);
                http.setExecutor(pool);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", StubServer::handle);
                https.setExecutor(pool);
                http.start();
                https.start();
                AndroidHttps.install();
                System.setProperty("stubs.started", "true");
            } catch (Exception e) {
                throw new IllegalStateException("stubs: cannot start", e);
            }
        }
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] input = exchange.getRequestBody().readAllBytes();
            if (failing(query == null ? path : path + "?" + query)) {
                code = 500;
                body = "{\"error\":\"forced failure\"}";
            } else {
                body = route(exchange.getRequestMethod(), path, params(query), new String(input, StandardCharsets.UTF_8));
                if (body == null) {
                    code = 404;
                    body = "{\"error\":\"not found\"}";
                } else if (path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static boolean failing(String pathAndQuery) {
        String fail = System.getProperty("stubs.fail");
        if (fail == null) {
            return false;
        }
        for (String fragment : fail.split(",")) {
            if (!fragment.trim().isEmpty() && pathAndQuery.contains(fragment.trim())) {
                return true;
            }
        }
        return false;
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    /** Returns the body, or null for 404. */
    static String route(String method, String path, Map<String, String> query, String body) throws Exception {
        if (method.equals("POST")) {
            if (path.equals("/serviziFE/verifica/qrcode.json")) {
                return checkQrCode("qrcode", body);
            }
            if (path.equals("/serviziFE/verifica/qrcode2.json")) {
                return checkQrCode("qrcode2", body);
            }
            return null;
        }
        if (!method.equals("GET")) {
            return null;
        }
        if (path.equals("/apps/android/draws/")) {
            String status = System.getProperty("stubs.status");
            if (status != null) {
                return status;
            }
            JSONObject data = load("status");
            JSONObject out = new JSONObject();
            for (String key : new String[] {"status", "version", "message"}) {
                out.put(key, data.getString(key));
            }
            return out.toString();
        }
        if (path.equals("/apps/android/draws/default_adv.asp")) {
            return advertising(query.get("page"));
        }
        if (path.matches("/adv/[a-z0-9_]+\\.html") && Files.exists(Paths.get(DIR + "data" + path))) {
            return read("data" + path);
        }
        if (path.startsWith(API)) {
            return archive(path.substring(API.length()), query);
        }
        if (path.startsWith(DETAIL)) {
            return detail(path.substring(DETAIL.length()).split("/"));
        }
        if (path.startsWith(CHECK)) {
            return checkPath(path.substring(CHECK.length()).split("/"));
        }
        return null;
    }

    // ---- data helpers

    static String read(String name) throws IOException {
        Path file = Paths.get(DIR + name);
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static JSONObject load(String game) throws Exception {
        return new JSONObject(read("data/" + game + ".json"));
    }

    static JSONArray draws(JSONObject game) throws JSONException {
        return game.getJSONArray("estrazioni");
    }

    static JSONObject newest(JSONObject game) throws JSONException {
        return draws(game).getJSONObject(0);
    }

    static String str(Object value) {
        return String.valueOf(value);
    }

    static long num(Object value) {
        return Long.parseLong(String.valueOf(value));
    }

    static boolean contains(JSONArray array, long value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (num(array.get(i)) == value) {
                return true;
            }
        }
        return false;
    }

    /** Puts prefix1..prefixN as strings. */
    static void numbers(JSONObject out, String prefix, JSONArray values) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            out.put(prefix + (i + 1), str(values.get(i)));
        }
    }

    static JSONArray ints(JSONArray values) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < values.length(); i++) {
            out.put(num(values.get(i)));
        }
        return out;
    }

    /** The draw with that year and number, or null. */
    static JSONObject byNumber(JSONObject game, String year, String number) throws JSONException {
        JSONArray all = draws(game);
        for (int i = 0; i < all.length(); i++) {
            JSONObject draw = all.getJSONObject(i);
            if (str(draw.get("anno")).equals(year) && str(draw.get("numero")).equals(number)) {
                return draw;
            }
        }
        return null;
    }

    /** The draw whose key holds that value, or null. */
    static JSONObject byValue(JSONObject game, String key, String value) throws JSONException {
        JSONArray all = draws(game);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The instant of a draw: its dd/MM/yyyy day at the game's first daily time, in Rome. */
    static ZonedDateTime drawTime(JSONObject game, JSONObject draw) throws JSONException {
        LocalDate day = LocalDate.parse(draw.getString("data"), DAY);
        LocalTime time = LocalTime.parse(game.getJSONObject("orario").getJSONArray("ore").getString(0));
        return day.atTime(time).atZone(ROME);
    }

    /** The game's next scheduled slot after now (orario: ISO week days and times, in Rome). */
    static ZonedDateTime nextDraw(JSONObject game) throws JSONException {
        JSONObject schedule = game.getJSONObject("orario");
        ZonedDateTime now = ZonedDateTime.now(ROME);
        for (int day = 0; day < 8; day++) {
            LocalDate date = now.toLocalDate().plusDays(day);
            if (!contains(schedule.getJSONArray("giorni"), date.getDayOfWeek().getValue())) {
                continue;
            }
            JSONArray times = schedule.getJSONArray("ore");
            for (int i = 0; i < times.length(); i++) {
                ZonedDateTime slot = date.atTime(LocalTime.parse(times.getString(i))).atZone(ROME);
                if (slot.isAfter(now)) {
                    return slot;
                }
            }
        }
        throw new IllegalStateException("no draw day in orario");
    }

    // ---- 1.2 advertising

    static String advertising(String page) throws Exception {
        JSONObject all = load("adv");
        if (page == null || !page.startsWith("page_") || all.optString(page).isEmpty()
                || all.optString("dialog_" + page).isEmpty()) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.put(page, all.getJSONObject(page));
        out.put("dialog_" + page, all.getJSONObject("dialog_" + page));
        return out.toString();
    }

    // ---- 2.x archives and the latest-results document

    static String archive(String name, Map<String, String> query) throws Exception {
        if (name.equals("ultimeEstrazioni.php")) {
            return latest().toString();
        }
        if (name.equals("archivio10eLottoUltimaEstrazione.php")) {
            return new JSONArray().put(tenLotto(newest(load("10elotto")), false)).toString();
        }
        if (name.equals("archivio10eLottoByDataeProgressivo.php")) {
            JSONObject draw = tenLottoDraw(query.get("data"), query.get("progressivo"));
            return draw == null ? null : new JSONArray().put(tenLotto(draw, false)).toString();
        }
        String game;
        if (name.equals("archivioSuperEnalotto.php")) {
            game = "superenalotto";
        } else if (name.equals("archivioVinciCasa.php")) {
            game = "vincicasa";
        } else if (name.equals("archivioSiVinceTutto.php")) {
            game = "sivincetutto";
        } else if (name.equals("archivioEurojackpot.php")) {
            game = "eurojackpot";
        } else if (name.equals("archivioMillionDay.php")) {
            game = "millionday";
        } else if (name.equals("archivioLotto.php")) {
            game = "lotto";
        } else {
            return null;
        }
        JSONObject data = load(game);
        JSONArray all = draws(data);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            out.put(archiveItem(game, data, all.getJSONObject(i)));
        }
        return out.toString();
    }

    static JSONObject archiveItem(String game, JSONObject data, JSONObject draw) throws JSONException {
        if (game.equals("lotto")) {
            return lotto(data, draw, false);
        }
        JSONObject out = new JSONObject();
        if (game.equals("millionday")) {
            out.put("data", draw.getString("data"));
            numbers(out, "n", draw.getJSONArray("numeri"));
            return out;
        }
        out = numbered(draw);
        if (game.equals("superenalotto")) {
            out.put("numero_jolly", str(draw.get("jolly")));
            out.put("numero_superstar", str(draw.get("superstar")));
        } else if (game.equals("eurojackpot")) {
            numbers(out, "en", draw.getJSONArray("euronumeri"));
        }
        return out;
    }

    /** numero, data, anno and n1..nN of a numbered contest. */
    static JSONObject numbered(JSONObject draw) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("numero", str(draw.get("numero")));
        out.put("data", draw.getString("data"));
        out.put("anno", str(draw.get("anno")));
        numbers(out, "n", draw.getJSONArray("numeri"));
        return out;
    }

    /** A Lotto draw with its wheels and its 10eLotto row, derived from the wheels. */
    static JSONObject lotto(JSONObject data, JSONObject draw, boolean latest) throws JSONException {
        JSONArray names = data.getJSONArray("ruote");
        JSONArray wheels = draw.getJSONArray("estratti");
        String day = draw.getString("data");
        JSONObject out = new JSONObject();
        out.put("data", day);
        JSONArray rows = new JSONArray();
        // 10eLotto row: the first two numbers of each wheel but NAZIONALE, a repeat giving way to
        // the next number of the same wheel; numero oro and doppio oro are BARI's first two.
        List<Long> picked = new ArrayList<>();
        JSONArray bari = null;
        for (int i = 0; i < names.length(); i++) {
            JSONArray wheel = wheels.getJSONArray(i);
            JSONObject row = new JSONObject();
            row.put("ruota", names.getString(i));
            row.put("data", day);
            numbers(row, "estratto", wheel);
            rows.put(row);
            if (names.getString(i).equals("BARI")) {
                bari = wheel;
            }
            if (names.getString(i).equals("NAZIONALE")) {
                continue;
            }
            int added = 0;
            for (int k = 0; k < wheel.length() && added < 2; k++) {
                if (!picked.contains(num(wheel.get(k)))) {
                    picked.add(num(wheel.get(k)));
                    added++;
                }
            }
        }
        out.put("ruote", rows);
        JSONObject ten = new JSONObject();
        String dashed = LocalDate.parse(day, DAY).format(DAY_DASH);
        ten.put("data_estrazione", dashed);
        tenNumbers(ten, dashed, picked, bari.get(0), bari.get(1), latest);
        out.put("10elotto", ten);
        return out;
    }

    /** data_estrazione_formattata (latest document only), n1..n20 ascending, numero_oro, numero_doppio_oro. */
    static void tenNumbers(JSONObject out, String dashed, List<Long> drawn, Object gold, Object doubleGold, boolean latest)
            throws JSONException {
        if (latest) {
            out.put("data_estrazione_formattata", LocalDate.parse(dashed, DAY_DASH).format(LONG_DAY));
        }
        List<Long> sorted = new ArrayList<>(drawn);
        Collections.sort(sorted);
        for (int i = 0; i < sorted.size(); i++) {
            out.put("n" + (i + 1), str(sorted.get(i)));
        }
        out.put("numero_oro", str(gold));
        out.put("numero_doppio_oro", str(doubleGold));
    }

    /** A 10eLotto draw: numbers stored in drawing order; oro is the first drawn, doppio oro the second. */
    static JSONObject tenLotto(JSONObject draw, boolean latest) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("progressivo", str(draw.get("progressivo")));
        out.put("data_estrazione", draw.getString("data_estrazione"));
        JSONArray drawn = draw.getJSONArray("numeri");
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < drawn.length(); i++) {
            list.add(num(drawn.get(i)));
        }
        tenNumbers(out, draw.getString("data_estrazione"), list, drawn.get(0), drawn.get(1), latest);
        return out;
    }

    /** The 10eLotto draw for data=yyyy-M-d (unpadded) and progressivo, or null. */
    static JSONObject tenLottoDraw(String date, String progressive) throws Exception {
        LocalDate day;
        long number;
        try {
            String[] parts = date.split("-");
            day = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            number = Long.parseLong(progressive);
        } catch (RuntimeException e) {
            return null;
        }
        JSONArray all = draws(load("10elotto"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject draw = all.getJSONObject(i);
            if (LocalDate.parse(draw.getString("data_estrazione"), DAY_DASH).equals(day) && num(draw.get("progressivo")) == number) {
                return draw;
            }
        }
        return null;
    }

    /** Next-contest fields: the contest after the newest stored one, at the game's next slot after now. */
    static void next(JSONObject out, JSONObject game, JSONObject newest, boolean numbered) throws JSONException {
        if (numbered) {
            out.put("numero_prossimo_concorso", str(num(newest.get("numero")) + 1));
            out.put("anno_prossimo_concorso", str(newest.get("anno")));
        }
        ZonedDateTime slot = nextDraw(game);
        out.put("data_prossimo_concorso", str(slot.toInstant().toEpochMilli()));
        out.put("data_formattata_prossimo_concorso", slot.format(LONG_TIME));
    }

    /** 2.9: the newest draw of each game. */
    static JSONObject latest() throws Exception {
        JSONObject doc = new JSONObject();

        JSONObject game = load("superenalotto");
        JSONObject draw = newest(game);
        JSONObject out = archiveItem("superenalotto", game, draw);
        next(out, game, draw, true);
        out.put("jackpot_prossimo_concorso", str(draw.get("jackpot_prossimo")));
        doc.put("superenalotto", out);

        doc.put("10eLotto", tenLotto(newest(load("10elotto")), true));

        game = load("lotto");
        doc.put("lotto", lotto(game, newest(game), true));

        game = load("vincicasa");
        draw = newest(game);
        out = numbered(draw);
        next(out, game, draw, true);
        // houses won: the winners of the top category (PUNTI 5)
        out.put("numero_case_vinte", str(draw.getJSONArray("quote").getJSONArray(0).get(0)));
        doc.put("vincicasa", out);

        game = load("sivincetutto");
        draw = newest(game);
        out = numbered(draw);
        next(out, game, draw, true);
        long total = 0;
        JSONArray prizes = draw.getJSONArray("quote");
        for (int i = 0; i < prizes.length(); i++) {
            total += num(prizes.getJSONArray(i).get(0)) * num(prizes.getJSONArray(i).get(1));
        }
        out.put("totale_vincite", str(total));
        doc.put("sivincetutto", out);

        game = load("eurojackpot");
        draw = newest(game);
        out = numbered(draw);
        numbers(out, "euronumero", draw.getJSONArray("euronumeri"));
        next(out, game, draw, true);
        out.put("jackpot", str(draw.get("jackpot_prossimo")));
        doc.put("eurojackpot", out);

        game = load("millionday");
        draw = newest(game);
        out = new JSONObject();
        out.put("progressivo", str(draw.get("progressivo")));
        out.put("data", draw.getString("data"));
        out.put("data_formattata", drawTime(game, draw).format(LONG_TIME));
        numbers(out, "n", draw.getJSONArray("numeri"));
        next(out, game, draw, false);
        doc.put("millionday", out);
        return doc;
    }

    // ---- 3.1-3.4 draw details

    /** parts: game, "estrazioni", "dettaglioconcorso", year, number (the app sends the year first). */
    static String detail(String[] parts) throws Exception {
        if (parts.length != 5 || !parts[1].equals("estrazioni") || !parts[2].equals("dettaglioconcorso")) {
            return null;
        }
        String name = parts[0];
        if (!name.equals("superenalotto") && !name.equals("vincicasa") && !name.equals("sivincetutto") && !name.equals("eurojackpot")) {
            return null;
        }
        JSONObject game = load(name);
        JSONObject draw = byNumber(game, parts[3], parts[4]);
        if (draw == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        JSONObject contest = new JSONObject();
        contest.put("numero", str(draw.get("numero")));
        contest.put("anno", str(draw.get("anno")));
        out.put("concorso", contest);
        if (name.equals("superenalotto")) {
            out.put("versioneGioco", game.getString("versioneGioco"));
            out.put("tipoGioco", num(game.get("tipoGioco")));
        }
        out.put("dataEstrazione", drawTime(game, draw).toInstant().toEpochMilli());
        JSONObject combination = new JSONObject();
        combination.put("estratti", ints(draw.getJSONArray("numeri")));
        if (name.equals("superenalotto")) {
            combination.put("numeroJolly", str(draw.get("jolly")));
            combination.put("superstar", str(draw.get("superstar")));
        }
        if (name.equals("eurojackpot")) {
            combination.put("euronumeri", ints(draw.getJSONArray("euronumeri")));
        }
        out.put("combinazioneVincente", combination);
        if (name.equals("eurojackpot")) {
            out.put("montepremi", num(draw.get("montepremi")));
            out.put("jackpot", num(draw.get("jackpot")));
        } else {
            out.put("dettaglioDisponibile", 1);
            JSONObject pool = new JSONObject();
            if (name.equals("superenalotto")) {
                long carried = num(draw.get("riporto"));
                long contestPool = num(draw.get("montepremi"));
                pool.put("riportoMontepremiPrecedente", carried);
                pool.put("riportoMontepremiDecreto", num(draw.get("decreto")));
                pool.put("montepremiConcorso", contestPool);
                pool.put("montepremiTotale", carried + contestPool);
            } else {
                pool.put("montepremiTotale", num(draw.get("montepremi")));
            }
            out.put("montepremi", pool);
        }
        out.put("dettaglioVincite", prizes(game, draw, name.equals("eurojackpot")));
        if (name.equals("vincicasa")) {
            return new JSONObject().put("dettaglioConcorso", out).toString();
        }
        return out.toString();
    }

    /** The prize rows: categories of the game joined with the draw's quote rows ([winners, amount] or [winners, winnersItaly, amount]). */
    static JSONObject prizes(JSONObject game, JSONObject draw, boolean euro) throws JSONException {
        JSONArray categories = game.getJSONArray("categorie");
        JSONArray quotes = draw.getJSONArray("quote");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = new JSONObject(categories.getJSONObject(i).toString());
            JSONArray quote = quotes.getJSONArray(i);
            JSONObject row = new JSONObject();
            row.put("numero", str(quote.get(0)));
            if (euro) {
                row.put("numeroItalia", str(quote.get(1)));
            }
            JSONObject share = new JSONObject();
            share.put("categoriaVincita", category);
            share.put("importo", num(quote.get(euro ? 2 : 1)));
            row.put("quota", share);
            rows.put(row);
        }
        return new JSONObject().put("vincite", rows);
    }

    // ---- 3.5-3.7 and 4.1-4.2 ticket checks

    static String checkPath(String[] parts) throws Exception {
        if (parts.length == 5 && parts[0].equals("sn") && parts[1].equals("vincicasa")) {
            JSONObject ticket = ticket("vincicasa", parts[2]);
            if (ticket == null || !str(ticket.get("anno")).equals(parts[3]) || !str(ticket.get("numero")).equals(parts[4])) {
                return null;
            }
            return verify(ticket);
        }
        if (parts.length == 3 && parts[1].equals("superenalotto") && (parts[0].equals("sn") || parts[0].equals("barcode"))) {
            return verify(ticket(parts[0], parts[2]));
        }
        return null;
    }

    static String checkQrCode(String service, String body) throws Exception {
        String code;
        try {
            code = new JSONObject(body).getString("qrCode").trim();
        } catch (JSONException e) {
            return null;
        }
        return verify(ticket(service, code));
    }

    static JSONObject ticket(String service, String code) throws Exception {
        JSONArray all = new JSONObject(read("data/tickets.json")).getJSONArray("biglietti");
        for (int i = 0; i < all.length(); i++) {
            JSONObject ticket = all.getJSONObject(i);
            if (ticket.getString("servizio").equals(service) && ticket.getString("codice").equals(code)) {
                return ticket;
            }
        }
        return null;
    }

    /** Compares the ticket's numbers with its draw's; null (404) when the ticket or its draw is unknown. */
    static String verify(JSONObject ticket) throws Exception {
        if (ticket == null) {
            return null;
        }
        String name = ticket.getString("gioco");
        JSONObject game = load(name);
        JSONObject draw;
        JSONArray drawn;
        JSONObject described = new JSONObject();
        described.put("gioco", name);
        if (name.equals("lotto")) {
            draw = byValue(game, "data", ticket.getString("data"));
            drawn = null;
            JSONArray names = game.getJSONArray("ruote");
            for (int i = 0; draw != null && i < names.length(); i++) {
                if (names.getString(i).equals(ticket.getString("ruota"))) {
                    drawn = draw.getJSONArray("estratti").getJSONArray(i);
                }
            }
            if (drawn == null) {
                return null;
            }
            described.put("ruota", ticket.getString("ruota"));
        } else {
            if (name.equals("10elotto")) {
                draw = null;
                JSONArray all = draws(game);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject one = all.getJSONObject(i);
                    if (one.getString("data_estrazione").equals(ticket.getString("data_estrazione"))
                            && num(one.get("progressivo")) == num(ticket.get("progressivo"))) {
                        draw = one;
                    }
                }
            } else if (name.equals("millionday")) {
                draw = byValue(game, "data", ticket.getString("data"));
            } else {
                draw = byNumber(game, str(ticket.get("anno")), str(ticket.get("numero")));
            }
            if (draw == null) {
                return null;
            }
            drawn = draw.getJSONArray("numeri");
        }
        String[] keys = {"anno", "numero", "data", "data_estrazione", "progressivo", "jolly", "superstar"};
        for (String key : keys) {
            if (!draw.optString(key).isEmpty()) {
                described.put(key, draw.optString(key));
            }
        }
        described.put("numeri", ints(drawn));
        JSONArray played = ticket.getJSONArray("numeri");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < played.length(); i++) {
            if (contains(drawn, num(played.get(i)))) {
                matching.put(num(played.get(i)));
            }
        }
        JSONObject out = new JSONObject();
        out.put("ticket", ticket);
        out.put("draw", described);
        out.put("matching", matching);
        out.put("punti", matching.length());
        return out.toString();
    }
}
