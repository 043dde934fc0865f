/*
 * Stand-in for the app's back end and the outside servers it calls (see README): one small HTTP
 * server on this machine that every host the app names reaches through the JVM's proxy setting.
 * It keeps its state in memory, checks the Basic credentials the app sends (401 when they don't
 * match) and computes its answers from what it was sent and its data file.
 */
package com.melbelio.stubs;

import com.melbelio.dto.MenuItemMobile;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.login.LoginResultMobile;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.dto.model.ActivityUploadList;
import com.melbelio.dto.model.AndroidPurchase;
import com.melbelio.dto.model.FreeWorkoutCategory;
import com.melbelio.dto.model.FreeWorkoutResults;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.TrainingProgramCategory;
import com.melbelio.dto.model.TrainingProgramCategoryResults;
import com.melbelio.dto.model.TrainingProgramMobile;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.TrainingWorkout;
import com.melbelio.dto.model.TrainingWorkoutResult;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.dto.model.WorkoutUploadStatusV2;
import com.melbelio.dto.payment.GooglePlayInformation;
import com.melbelio.model.trainingprogram.enums.GoalDistances;
import com.melbelio.utils.ipoint.IPoint;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.time.DateUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import dk.obberel.common.client.util.training.MobileTrainingPlanUtils;
import dk.obberel.mtd.server.controller.mobile.MobileOrderData;
import dk.obberel.mtd.server.util.MD5CheckSum;

public class BackendServer {

    private static final String ACCOUNTS = "/mtd/s/mobile-account";
    /** The ids of the free workouts start here. */
    static final long FREE_WORKOUT_IDS = 900000;
    private static final Pattern STATUS = Pattern.compile("/v1/users/(\\d+)/status");
    private static final String CATEGORIES = "/mtd/rest/v1/trainingplans/categories";
    private static final Pattern PURCHASE = Pattern.compile("/mtd/rest/v2/users/(\\d+)/purchase");
    private static final String SINGLE_WORKOUTS = "/mtd/rest/v1/singleworkouts";
    private static final Pattern ACTIVITIES = Pattern.compile("/v1/users/(\\d+)/activities(?:/(\\d+))?");
    private static final Pattern PLAN = Pattern.compile("/mtd/rest/v1/users/(\\d+)/trainingplans/(\\d+)");

    final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final HttpsTunnel https;
    /** The data file, stubs/backend-data.json. */
    final JsonNode data;
    private final TrainingPlans trainingPlans = new TrainingPlans(mapper);

    /** The accounts, by id. */
    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    /** The Facebook users that the Graph stand-in knows, by access token. */
    final Map<String, Map<String, String>> facebookTokens = new HashMap<String, Map<String, String>>();
    /** The courses of the runs posted to the Graph API. */
    public final List<String> facebookPosts = new ArrayList<String>();
    private long nextId = 1;
    private long nextTrainingId = 1;

    /** A person's account: what the app knows of it (PersonMobile) and its password. */
    public static class Account {
        public final PersonMobile person = new PersonMobile();
        public String email;
        public String facebookId;
        public TrainingPlan plan;
        public Date subscriptionValidUntil;
        /** The person's trainings, oldest first. */
        public final List<TrainingMobile> trainings = new ArrayList<TrainingMobile>();
        /** How many of the trainings were free workouts. */
        public int freeWorkoutsDone;
        /** The order ids of the Play purchases registered. */
        public final List<String> orders = new ArrayList<String>();
    }

    /** The answer to one request. */
    static class Reply {
        final int status;
        final Object body;
        final String type;

        Reply(int status, Object body) {
            this(status, body, body instanceof byte[] ? "image/png" : "application/json");
        }

        Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    public BackendServer() throws Exception {
        data = mapper.readTree(new File("stubs/backend-data.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        https = new HttpsTunnel(this::handle, "www.backend.example", "www.training-plan.example", "graph.facebook.com", "*.facebook.com");
    }

    /** The port of the http proxy. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The port of the https proxy (CONNECT). */
    public int getHttpsPort() {
        return https.getProxyPort();
    }

    /** Trusts the https hosts' certificate. */
    public SSLContext getClientSslContext() {
        return https.clientContext;
    }

    /** Lets the Graph stand-in answer "me" for token with this Facebook user. */
    public synchronized void addFacebookUser(String token, String facebookId, String name) {
        Map<String, String> me = new LinkedHashMap<String, String>();
        me.put("id", facebookId);
        me.put("name", name);
        facebookTokens.put(token, me);
    }

    /**
     * Gives the account a plan of the program with folderId that ends on endDate, at the VDOT of
     * a 5 km in secondsFor5K.
     */
    public synchronized TrainingPlan createPlan(Account account, long folderId, Date endDate, long secondsFor5K) throws IOException {
        JsonNode program = program(folderId);
        if (program == null) {
            return null;
        }
        account.plan = trainingPlans.make(program, endDate, IPoint.calculateVDotMax(secondsFor5K, 5000), account.person.getId() * 1000 + folderId);
        return account.plan;
    }

    /**
     * Records a training of the account, as the result of the plan's workout with workoutId (0 for
     * none).
     */
    public synchronized void addTraining(Account account, long workoutId, TrainingMobile training) {
        account.trainings.add(training);
        if (workoutId >= FREE_WORKOUT_IDS) {
            account.freeWorkoutsDone++;
        }
        if (account.plan != null) {
            for (WeekMobile week : account.plan.getWeeks()) {
                for (WorkoutMobile workout : week.getWorkoutMobiles()) {
                    if (workout.getId() == workoutId) {
                        workout.setTraining_id(training.getId());
                        workout.setScore(training.getScore());
                        workout.setTrainingDistance(training.getDistance());
                        workout.setTrainingDate(training.getDate());
                    }
                }
            }
        }
    }

    /** The plan's or the free workout with this id, or null. */
    private WorkoutMobile workout(Account account, long workoutId) throws IOException {
        List<WorkoutMobile> workouts = new ArrayList<WorkoutMobile>();
        if (account.plan != null) {
            for (WeekMobile week : account.plan.getWeeks()) {
                workouts.addAll(week.getWorkoutMobiles());
            }
        }
        for (FreeWorkoutCategory category : freeWorkouts(account).getCategories()) {
            workouts.addAll(category.getWorkouts());
        }
        for (WorkoutMobile workout : workouts) {
            if (workout.getId() == workoutId) {
                return workout;
            }
        }
        return null;
    }

    /**
     * The weather API's answer for a position: clear, a light breeze, and a temperature that
     * falls from 30 degrees at the equator towards the poles.
     */
    static Map<String, Object> weather(double latitude) {
        // Temperatures are in kelvin, as the weather API gives them by default: 303.15 K is 30 °C
        // at the equator, and at latitude 45 the value is 303.15 - 18 = 285.15 K. Unlike the real
        // API, which reports measured weather, this stub never changes the clear sky (id 800, icon
        // 01d) or the 3.0 wind speed.
        Map<String, Object> main = new LinkedHashMap<String, Object>();
        main.put("temp", 303.15 - 0.4 * Math.abs(latitude));
        Map<String, Object> wind = new LinkedHashMap<String, Object>();
        wind.put("speed", 3.0);
        Map<String, Object> sky = new LinkedHashMap<String, Object>();
        sky.put("id", 800);
        sky.put("icon", "01d");
        Map<String, Object> weather = new LinkedHashMap<String, Object>();
        weather.put("main", main);
        weather.put("wind", wind);
        weather.put("weather", java.util.Collections.singletonList(sky));
        return weather;
    }

    JsonNode program(long folderId) {
        for (JsonNode category : data.get("categories")) {
            for (JsonNode program : category.get("programs")) {
                if (program.get("folderId").asLong() == folderId) {
                    return program;
                }
            }
        }
        return null;
    }

    public synchronized Account findAccount(String userNameOrEmail) {
        for (Account account : accounts.values()) {
            if (userNameOrEmail.equalsIgnoreCase(account.person.getUserName()) || userNameOrEmail.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI(), exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, e.toString());
        }
        byte[] body = reply.body == null ? new byte[0]
                : reply.body instanceof byte[] ? (byte[]) reply.body : mapper.writeValueAsBytes(reply.body);
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    synchronized Reply route(String method, URI uri, HttpExchange exchange) throws IOException {
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = uri.getPath();
        Map<String, String> query = query(uri);
        // This stub keeps only the run's course field and answers with an id of run-1, run-2 and
        // so on in posting order, where the Graph API publishes the action and returns its own
        // object id.
        if (host.equals("graph.facebook.com") && path.endsWith("/me/fitness.runs") && method.equals("POST")) {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            Map<String, String> form = form(new String(body.readAllBytes(), "UTF-8"));
            if (!facebookTokens.containsKey(form.get("access_token"))) {
                // This stub gives a flat error string, while the Graph API answers a bad token
                // with an error object that carries a message, a type and a code.
                return new Reply(400, error("Invalid OAuth access token."));
            }
            facebookPosts.add(form.get("course"));
            Map<String, String> posted = new HashMap<String, String>();
            posted.put("id", "run-" + facebookPosts.size());
            return new Reply(200, posted);
        }
        if (host.equals("maps.googleapis.com")) {
            // Only size is read: this stub draws StaticMap.png for that size whatever center,
            // zoom, markers or path the request names, where the Static Maps API renders that map.
            String[] size = query.get("size").split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            // As the real API does, an empty size is refused.
            return width < 1 || height < 1 ? new Reply(400, error("Invalid size")) : new Reply(200, StaticMap.png(width, height));
        }
        if (host.equals("graph.facebook.com") && path.endsWith("/me")) {
            Map<String, String> me = facebookTokens.get(query.get("access_token"));
            return me == null ? new Reply(400, error("Invalid OAuth access token.")) : new Reply(200, me);
        }
        if (path.startsWith(ACCOUNTS)) {
            // Passwords travel in these requests, so they are answered over https only.
            return !(exchange instanceof HttpsExchange) ? new Reply(403, error("https only")) : accounts(method, path.substring(ACCOUNTS.length()), query);
        }
        Account account = authenticated(exchange);
        for (JsonNode item : data.get("menuItems")) {
            URI page = URI.create(item.get("url").asText());
            if (page.getHost().equals(host) && page.getPath().equals(path)) {
                return account == null ? unauthorized() : new Reply(200, menuPage(item), "text/html; charset=UTF-8");
            }
        }
        if (path.equals("/mtd/rest/v1/trainingplans/sku")) {
            GooglePlayInformation information = new GooglePlayInformation();
            information.setPublicKey(PlayBillingService.publicKey());
            for (JsonNode sku : PlayBillingService.skus()) {
                information.getSkus().add(sku.get("sku").asText());
            }
            return new Reply(200, information);
        }
        if (path.equals(CATEGORIES) && method.equals("GET")) {
            return new Reply(200, categories());
        }
        if (path.startsWith(CATEGORIES + "/") && method.equals("GET")) {
            return category(Long.parseLong(path.substring(CATEGORIES.length() + 1)));
        }
        if (path.startsWith(CATEGORIES + "/") && method.equals("POST")) {
            if (account == null) {
                return unauthorized();
            }
            MobileOrderData order = mapper.readValue(exchange.getRequestBody(), MobileOrderData.class);
            TrainingPlan plan = createPlan(account, Long.parseLong(path.substring(CATEGORIES.length() + 1)), order.getEndDate(), order.getSecondsFor5K());
            return plan == null ? new Reply(404, error("No such program")) : new Reply(200, status(account));
        }
        if (path.equals(SINGLE_WORKOUTS)) {
            return new Reply(200, freeWorkouts(account));
        }
        if (path.equals(SINGLE_WORKOUTS + "/freeLeft")) {
            return account == null ? unauthorized() : new Reply(200, account.freeWorkoutsDone < data.get("freeWorkoutsPerMonth").asInt());
        }
        Matcher purchase = PURCHASE.matcher(path);
        if (purchase.matches() && method.equals("POST")) {
            if (account == null || account.person.getId() != Long.parseLong(purchase.group(1))) {
                return unauthorized();
            }
            if (!encrypt(data.get("paymentSecret").asText() + account.person.getId()).equals(query.get("md5"))) {
                return new Reply(403, error("Wrong checksum"));
            }
            register(account, mapper.readValue(exchange.getRequestBody(), AndroidPurchase.class));
            return new Reply(200, status(account));
        }
        Matcher activities = ACTIVITIES.matcher(path);
        if (activities.matches()) {
            if (account == null || account.person.getId() != Long.parseLong(activities.group(1))) {
                return unauthorized();
            }
            if (activities.group(2) != null) {
                TrainingMobile training = null;
                for (TrainingMobile candidate : account.trainings) {
                    if (candidate.getId() == Long.parseLong(activities.group(2))) {
                        training = candidate;
                    }
                }
                if (training == null) {
                    return new Reply(404, error("No such training"));
                }
                if (method.equals("DELETE")) {
                    account.trainings.remove(training);
                    return new Reply(204, null);
                }
                return new Reply(200, training);
            }
            if (method.equals("GET")) {
                TrainingWorkoutResult result = new TrainingWorkoutResult();
                result.setResults(new ArrayList<TrainingWorkout>());
                for (TrainingMobile training : account.trainings) {
                    TrainingWorkout row = new TrainingWorkout();
                    row.setTrainingId(training.getId());
                    row.setDate(training.getDate());
                    row.setDistance(training.getDistance());
                    row.setSeconds(training.getDurationInSecond());
                    row.setScore(training.getScore());
                    row.setEncodedRoute(training.getEncodedRoute());
                    result.getResults().add(row);
                }
                return new Reply(200, result);
            }
            if (method.equals("POST")) {
                WorkoutUploadStatusV2 uploaded = new WorkoutUploadStatusV2();
                for (ActivityUpload upload : mapper.readValue(exchange.getRequestBody(), ActivityUploadList.class).getWorkouts()) {
                    TrainingMobile training = Uploads.training(upload, nextTrainingId++, workout(account, upload.getWorkoutId()));
                    addTraining(account, upload.getWorkoutId(), training);
                    uploaded.setTraining(training);
                }
                return new Reply(200, uploaded);
            }
        }
        if (host.equals("api.openweathermap.org")) {
            // Only lat is read, so the longitude and any units parameter the app sends have no
            // effect in this stub, while the real weather API answers for the exact position in
            // the units asked for.
            return new Reply(200, weather(Double.parseDouble(query.get("lat"))));
        }
        Matcher plan = PLAN.matcher(path);
        if (plan.matches() && method.equals("DELETE")) {
            if (account == null || account.person.getId() != Long.parseLong(plan.group(1))) {
                return unauthorized();
            }
            if (account.plan == null || account.plan.getId() != Long.parseLong(plan.group(2))) {
                return new Reply(404, error("No such plan"));
            }
            account.plan = null;
            return new Reply(204, null);
        }
        Matcher status = STATUS.matcher(path);
        if (status.matches()) {
            if (account == null) {
                return unauthorized();
            }
            // Signed in, but asking for another person's status.
            return account.person.getId() != Long.parseLong(status.group(1)) ? new Reply(403, error("Forbidden")) : new Reply(200, status(account));
        }
        return new Reply(404, error("No such resource: " + uri));
    }

    private Reply accounts(String method, String path, Map<String, String> query) {
        if (method.equals("POST") && path.equals("/create")) {
            String email = query.get("email");
            if (findAccount(email) != null) {
                return new Reply(200, LoginResultMobile.EmailOrUserNameInUse());
            }
            Account account = createAccount(query.get("name"), email, query.get("pwd"));
            return new Reply(200, new LoginResultMobile(account.person, LoginResultMobile.OK));
        }
        if (method.equals("POST") && path.equals("/create/anonymous")) {
            long id = nextId;
            Account account = newAccount(null, "anonymous" + id, "anonymous-" + id + "-" + System.nanoTime());
            return new Reply(200, new LoginResultMobile(account.person, LoginResultMobile.OK));
        }
        if (method.equals("GET") && path.equals("/login")) {
            Account account = findAccount(query.get("username"));
            if (account == null) {
                return new Reply(200, new LoginResultMobile(LoginResultMobile.WRONG_USERNAME));
            }
            if (!encrypt(query.get("pwd")).equals(account.person.getEncryptedPwd())) {
                return new Reply(200, new LoginResultMobile(LoginResultMobile.WRONG_PWD));
            }
            return new Reply(200, new LoginResultMobile(account.person, LoginResultMobile.OK));
        }
        if (method.equals("GET") && path.equals("/loginfacebook")) {
            Map<String, String> me = facebookTokens.get(query.get("accessToken"));
            if (me == null) {
                return new Reply(401, error("Unknown Facebook access token"));
            }
            for (Account account : accounts.values()) {
                if (me.get("id").equals(account.facebookId)) {
                    return new Reply(200, new LoginResultMobile(account.person, LoginResultMobile.OK));
                }
            }
            Account account = newAccount(me.get("name"), "facebook" + me.get("id"), "facebook-" + me.get("id") + "-" + System.nanoTime());
            account.facebookId = me.get("id");
            return new Reply(200, new LoginResultMobile(account.person, LoginResultMobile.OK));
        }
        return new Reply(404, error("No such account resource: " + path));
    }

    /**
     * A subscription bought in the Play store runs its months from the purchase, once per order.
     */
    private void register(Account account, AndroidPurchase purchase) throws IOException {
        if (account.orders.contains(purchase.getOrderId())) {
            return;
        }
        account.orders.add(purchase.getOrderId());
        for (JsonNode sku : PlayBillingService.skus()) {
            if (sku.get("sku").asText().equals(purchase.getSku()) && sku.get("type").asText().equals("subs")) {
                Date from = new Date(purchase.getPurchaseTime());
                if (account.subscriptionValidUntil != null && account.subscriptionValidUntil.after(from)) {
                    from = account.subscriptionValidUntil;
                }
                account.subscriptionValidUntil = DateUtils.addMonths(from, sku.get("months").asInt());
            }
        }
    }

    /**
     * The free workouts by category, at the person's VDOT (the plan's, or that of a 5 km in 30
     * minutes).
     */
    FreeWorkoutResults freeWorkouts(Account account) throws IOException {
        double vdot = account != null && account.plan != null ? account.plan.getWeeks().get(0).getWorkoutMobiles().get(0).getvDot()
                : IPoint.calculateVDotMax(1800, 5000);
        FreeWorkoutResults results = new FreeWorkoutResults();
        long id = FREE_WORKOUT_IDS;
        for (JsonNode node : data.get("freeWorkouts")) {
            FreeWorkoutCategory category = new FreeWorkoutCategory();
            category.setName(node.get("name").asText());
            for (JsonNode template : node.get("workouts")) {
                WorkoutMobile workout = trainingPlans.workout(template, vdot);
                workout.setId(id++);
                category.getWorkouts().add(workout);
            }
            results.getCategories().add(category);
        }
        return results;
    }

    /** One category per goal, without its programs. */
    TrainingProgramCategoryResults categories() {
        TrainingProgramCategoryResults results = new TrainingProgramCategoryResults();
        for (JsonNode node : data.get("categories")) {
            results.getCategories().add(category(node));
        }
        return results;
    }

    private TrainingProgramCategory category(JsonNode node) {
        TrainingProgramCategory category = new TrainingProgramCategory();
        category.setId(node.get("id").asLong());
        category.setName(node.get("name").asText());
        category.setCategory(GoalDistances.valueOf(node.get("category").asText()));
        category.setSkuId(node.get("skuId").asText());
        return category;
    }

    /**
     * A category with its programs; each program offers the end dates from its fewest to its most
     * weeks from today.
     */
    private Reply category(long id) {
        for (JsonNode node : data.get("categories")) {
            if (node.get("id").asLong() == id) {
                TrainingProgramCategory category = category(node);
                Date today = DateUtils.truncate(new Date(), Calendar.DATE);
                for (JsonNode program : node.get("programs")) {
                    TrainingProgramMobile mobile = new TrainingProgramMobile();
                    mobile.setName(program.get("name").asText());
                    mobile.setDescription(program.get("description").asText());
                    mobile.setSkuId(program.get("skuId").asText());
                    mobile.setFolderId(program.get("folderId").asLong());
                    mobile.setMinWeeks(program.get("minWeeks").asInt());
                    mobile.setMaxWeeks(program.get("maxWeeks").asInt());
                    mobile.setWorkoutSpan(program.get("workoutSpan").asText());
                    for (int weeks = mobile.getMinWeeks(); weeks <= mobile.getMaxWeeks(); weeks++) {
                        mobile.getAvailableDates().add(DateUtils.addWeeks(today, weeks));
                    }
                    category.getTrainingPrograms().add(mobile);
                }
                return new Reply(200, category);
            }
        }
        return new Reply(404, error("No such category"));
    }

    /**
     * The person's state: the plan with its sums and next workout, the points, the last run, the
     * subscription and the back-end menu pages.
     */
    PersonStatus status(Account account) throws IOException {
        PersonStatus status = new PersonStatus();
        status.setPersonMobile(account.person);
        if (account.plan != null) {
            TrainingPlans.sum(account.plan);
            status.setTrainingPlan(account.plan);
            status.setNextWorkout(MobileTrainingPlanUtils.findNextWorkout(account.plan));
        }
        long totalScored = 0;
        for (TrainingMobile training : account.trainings) {
            totalScored += training.getScore();
        }
        status.setTotalScored(totalScored);
        status.setLastRun(account.trainings.isEmpty() ? null : account.trainings.get(account.trainings.size() - 1));
        status.setSubscriptionValidUntilDate(account.subscriptionValidUntil);
        List<MenuItemMobile> menuItems = mapper.readValue(data.get("menuItems"), new TypeReference<List<MenuItemMobile>>() {
        });
        status.setMenuItems(menuItems);
        return status;
    }

    /** A back-end menu page: its title and its line of text. */
    static byte[] menuPage(JsonNode item) throws UnsupportedEncodingException {
        String title = item.get("title").asText();
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + item.get("text").asText()
                + "</p></body></html>").getBytes("UTF-8");
    }

    static Reply unauthorized() {
        return new Reply(401, error("Unauthorized"));
    }

    /** A new account with an e-mail as its user name, as a sign-up makes it. */
    public synchronized Account createAccount(String name, String email, String pwd) {
        Account account = newAccount(name, email, pwd);
        account.email = email;
        return account;
    }

    private Account newAccount(String name, String userName, String pwd) {
        Account account = new Account();
        account.person.setId(nextId++);
        account.person.setUserName(userName);
        account.person.setFirstName(name);
        account.person.setEncryptedPwd(encrypt(pwd));
        accounts.put(account.person.getId(), account);
        return account;
    }

    /**
     * The account whose user name and encrypted password the request's Basic credentials give,
     * or null.
     */
    Account authenticated(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim())).split(":", 2);
        Account account = credentials.length == 2 ? findAccount(credentials[0]) : null;
        return account != null && credentials[1].equals(account.person.getEncryptedPwd()) ? account : null;
    }

    static String encrypt(String pwd) {
        try {
            return MD5CheckSum.MD5(pwd);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> error(String message) {
        Map<String, String> error = new HashMap<String, String>();
        error.put("error", message);
        return error;
    }

    /**
     * The fields of a form body, multipart (as the Facebook SDK posts) or URL-encoded.
     */
    static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>();
        Matcher part = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)").matcher(body);
        while (part.find()) {
            form.put(part.group(1), part.group(2));
        }
        if (form.isEmpty()) {
            form.putAll(query(URI.create("?" + body)));
        }
        return form;
    }

    static Map<String, String> query(URI uri) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }
}
