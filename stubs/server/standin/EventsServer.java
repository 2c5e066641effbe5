// Stand-in for the app's backend (the real one cannot be had here): a small HTTPS server on this
// machine that keeps users, organisers and events in memory and answers the paths the app calls,
// from its store and the request. Tests start it in-process; the README's start command starts it
// too. Partners' data comes from stubs/server/seed.json. Its key is a self-signed certificate for
// 127.0.0.1 in stubs/server/server.p12; stubs/server/trust.p12 holds the same certificate, which
// the test JVM and the start trust (javax.net.ssl.trustStore). A one-to-one message's push is kept
// for its receiver as the push service would get it, a OneSignal payload: "title" the sender's
// name, "body" the message, "additionalData" {"CustomKey": "OneToOneMessage", "event_id"}.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * handle() merges query fields and the url-encoded or multipart body into one form map, and each
 * uploaded file's stored name becomes its field's value. Paths under /files/ and the QR path are
 * answered first, so the busy wait and the troubled table never hold back or fail them. Every
 * other path waits while busy is set, then is cut off if listed in troubled. Otherwise it goes to
 * its routes entry, then the directions path, then a chat_rooms/<id>/message_new match. Logging
 * the request and running its handler both happen under the server's own lock, which is also what
 * reset() takes, so the plain lists are changed by one request at a time. A path with no handler
 * gets 404 with a success-0 JSON body; a handler that returns null gets the same body with status
 * 200.
 */
public class EventsServer {
    public static final String API = "/app/mobile/organiser_mobile/mobile/";
    private static EventsServer running;

    private static final char[] KEY_PASSWORD = "standin".toCharArray();
    private final HttpsServer http;
    private final Gson gson = new Gson();
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    /** Users by "countrycode phone". */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Events by id, with every field the app sent and the server's own (status, url). */
    public final Map<String, Map<String, Object>> events = new ConcurrentHashMap<>();
    /** Invitations: eventid, userid, countrycode, phone, user_status. */
    public final List<Map<String, Object>> invitees = new ArrayList<>();
    /** Organisers by "countrycode phone": id, name, email, email_verified, countrycode, phone. */
    public final Map<String, Map<String, Object>> organisers = new ConcurrentHashMap<>();
    /** Uploaded files by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How many invitees an event may have. */
    public int inviteLimit = 25;
    /** Requests to be invited: "Invite me" on a promotion (phone, id) and on a partner event (eventid, phone). */
    public final List<Map<String, String>> inviteRequests = new ArrayList<>();
    public final List<Map<String, String>> partnerEventInvites = new ArrayList<>();
    /** The partners' data from seed.json: "coupons", "promotions", "partner_events"; read afresh at each reset. */
    public final Map<String, List<Map<String, Object>>> seed = new ConcurrentHashMap<>();
    /** Push messages: id, eventid, push_message, attachment, attachmentname, time_stamp, push_from, organiser_name. */
    public final List<Map<String, Object>> pushMessages = new ArrayList<>();
    /** The texts sent to organisers about a contact shared with them, as the app sent them. */
    public final List<Map<String, String>> sharedContactTexts = new ArrayList<>();
    /** Group-chat messages posted to chat_rooms/<id>/message_new: chat_room_id, user_id, message, timestamp. */
    public final List<Map<String, String>> chatRoomMessages = new ArrayList<>();
    /** One-to-one pushes for the partner of a conversation, as the app sent them. */
    public final List<Map<String, String>> oneToOnePushes = new ArrayList<>();
    /** The push notifications for each receiving user id, as JSON payloads for the push service. */
    public final Map<String, List<String>> notifications = new ConcurrentHashMap<>();
    /** API paths (as "event/getOrganiserEvent") answered as a server in trouble: with this HTTP status, or for 0 not at all. */
    public final Map<String, Integer> troubled = new ConcurrentHashMap<>();
    /** While set, API answers are held back, as by a busy server; cleared, they go. */
    public volatile boolean busy;
    /** Every request the app made, as path and its form fields, in order. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();

    /** Starts the server once on a free port of 127.0.0.1 and points the app at it. */
    public static synchronized EventsServer start() {
        if (running == null) {
            try {
                running = new EventsServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("events.server", running.url());
        }
        return running;
    }

    public EventsServer(int port) throws IOException {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            http.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        readSeed();
        http.start();
        api("user/login", this::login);
        api("event/list_of_events", form -> listOfEvents(form, false));
        api("event/list_of_concluded_Event", form -> listOfEvents(form, true));
        api("event/event_detials", this::eventDetails);
        api("event/answerInvitation", this::answerInvitation);
        api("event/getEventMailbag", this::eventMailbag);
        api("event/sendShareContactSMS", form -> {
            sharedContactTexts.add(form);
            return result(1, "Text sent");
        });
        api("chat/upload_video", form -> form.get("video") == null ? result(0, "No video") : result(1, url() + "/files/" + form.get("video")));
        api("register/organiserMobile_Register", this::registerOrganiser);
        api("register/verify_email", this::verifyEmail);
        api("organiser/checkOrganiserExist", this::checkOrganiserExist);
        api("organiser/invitecount_info", form -> java.util.Collections.singletonMap("number", String.valueOf(inviteLimit)));
        api("coupon/getCoupons", form -> coupons(c -> String.valueOf(c.get("city")).equalsIgnoreCase(form.get("city"))));
        api("coupon/searchCoupons", form -> coupons(c -> (c.get("city") + " " + c.get("name") + " " + c.get("code") + " "
                + c.get("establishment")).toLowerCase().contains(form.get("text").trim().toLowerCase())));
        api("event/create_event", this::createEvent);
        api("event/getOrganiserEvent", this::organiserEvents);
        api("event/cancelEventData", this::changeEventStatus);
        api("event/invitee_list", this::inviteeList);
        api("event/getinviteedata", this::inviteeData);
        api("event/inviteMultipleUsers", form -> invite(users.values().stream()
                .filter(u -> u.get("id").equals(form.get("user_id"))).findFirst().orElse(null), form.get("event_id")));
        api("event/addcontact", this::addContact);
        api("event/reinviteContact", form -> updateInvitee(form, "user_status", "1"));
        api("event/update_payto_participate", form -> updateInvitee(form, "paid_participants", form.get("paid")));
        api("event/getCouponDetails", this::couponDetails);
        api("event/getOrganiserPushmessage", this::organiserPushMessages);
        api("event/newPushMessage", this::newPushMessage);
        api("promotion/fetchPromotions", this::fetchPromotions);
        api("promotion/getPromotinalImages", form -> promotionalImages());
        api("promotion/fetchPartnerEvents", form -> partnerEvents());
        api("promotion/fetchPartnerEventDetails", form -> partnerEvent(form.get("eventid")) != null
                ? partnerEvent(form.get("eventid")) : result(0, "Unknown event"));
        api("promotion/invitePartnerEvent", this::invitePartnerEvent);
        api("user/sendOnesignalMail", this::sendOnesignalMail);
        // The invite-me button of a notification posts to the same job under /api/.
        routes.put("/api/mobile/organiser_mobile/mobile/user/sendOnesignalMail", this::sendOnesignalMail);
        api("event/pushMessage_Onetoone", form -> {
            if (!events.containsKey(String.valueOf(form.get("event_id")))) {
                return result(0, "Unknown event");
            }
            oneToOnePushes.add(form);
            Map<String, Object> push = new LinkedHashMap<>();
            push.put("title", form.get("sender_name"));
            push.put("body", form.get("message"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("CustomKey", "OneToOneMessage");
            data.put("event_id", form.get("event_id"));
            push.put("additionalData", data);
            notifications.computeIfAbsent(form.get("reciever_id"), id -> new ArrayList<>()).add(gson.toJson(push));
            return result(1, "Push sent");
        });
    }

    public String url() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets everything the app sent, for a test that starts from nothing. */
    public synchronized void reset() {
        users.clear();
        events.clear();
        invitees.clear();
        organisers.clear();
        files.clear();
        pushMessages.clear();
        sharedContactTexts.clear();
        chatRoomMessages.clear();
        oneToOnePushes.clear();
        notifications.clear();
        inviteLimit = 25;
        requests.clear();
        inviteRequests.clear();
        partnerEventInvites.clear();
        troubled.clear();
        busy = false;
        readSeed();
    }

    private void readSeed() {
        try {
            seed.putAll(gson.fromJson(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType()));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void api(String path, Function<Map<String, String>, Object> handler) {
        routes.put(API + path, handler);
    }

    private Object login(Map<String, String> form) {
        String cc = form.get("countrycode"), phone = form.get("phone");
        if (cc == null || phone == null || !phone.matches("[0-9]{1,15}")) {
            return result(0, "Invalid number");
        }
        return users.computeIfAbsent(cc + " " + phone, key -> {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", String.valueOf(users.size() + 1));
            user.put("countrycode", cc);
            user.put("mobile", phone);
            user.put("user_type", organisers.containsKey(key) ? 2 : 1);
            return user;
        });
    }

    /** The events the number is invited to, as the home list reads them. */
    /** The events the number is invited to, as the home list reads them; concluded ones only, or the rest. */
    private Object listOfEvents(Map<String, String> form, boolean concluded) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> invitee : invitees) {
            Map<String, Object> event = events.get(String.valueOf(invitee.get("eventid")));
            if (event != null && form.get("countrycode").equals(invitee.get("countrycode"))
                    && form.get("phone").equals(invitee.get("phone")) && concluded == "3".equals(event.get("status"))) {
                Map<String, Object> organiser = organiserById(event.get("orgniser_id"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("eventId", event.get("id"));
                row.put("eventTitle", event.get("name"));
                row.put("eventStatus", event.get("status"));
                row.put("userAttendingStatus", invitee.get("user_status"));
                row.put("organiserId", event.get("orgniser_id"));
                row.put("inviterName", organiser.get("name"));
                row.put("invitedname", (invitee.get("name") + " " + invitee.get("last_name")).trim());
                row.put("countrycode", organiser.get("countrycode"));
                row.put("phone", organiser.get("phone"));
                row.put("date", event.get("date"));
                row.put("time", event.get("time"));
                row.put("type", event.get("type"));
                row.put("chatW", event.get("chat"));
                row.put("shareDetail", event.get("share_detail"));
                row.put("artwork", event.get("artwork") == null || "".equals(event.get("artwork")) ? "" : url() + "/files/" + event.get("artwork"));
                row.put("acknw", "0");
                row.put("latitude", event.get("lati"));
                row.put("longitude", event.get("longi"));
                row.put("logo", "");
                row.put("tagline", organiser.getOrDefault("tagline", ""));
                list.add(row);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", false);
        answer.put("eventResponse", list);
        return answer;
    }

    private Map<String, Object> organiserById(Object id) {
        return organisers.values().stream().filter(o -> o.get("orgniser_id").equals(id)).findFirst().orElse(new LinkedHashMap<>());
    }

    private Map<String, Object> invitation(String eventId, String countrycode, String phone) {
        for (Map<String, Object> invitee : invitationsOf(eventId)) {
            if (invitee.get("countrycode").equals(countrycode) && invitee.get("phone").equals(phone)) {
                return invitee;
            }
        }
        return null;
    }

    /** An event's details for one of its invitees or its organiser, as the details tab reads them. */
    private Object eventDetails(Map<String, String> form) {
        Map<String, Object> event = events.get(String.valueOf(form.get("eventid")));
        Map<String, Object> organiser = event == null ? null : organiserById(event.get("orgniser_id"));
        boolean isOrganiser = organiser != null && form.get("countrycode").equals(organiser.get("countrycode")) && form.get("phone").equals(organiser.get("phone"));
        Map<String, Object> invitee = event == null ? null : invitation(form.get("eventid"), form.get("countrycode"), form.get("phone"));
        if (invitee == null && !isOrganiser) {
            return null;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("event_creater_username", organiser.get("name"));
        answer.put("iOrganiser", String.valueOf(isOrganiser));
        answer.put("logo", "");
        answer.put("tagline", "");
        answer.put("organiserId", event.get("orgniser_id"));
        answer.put("event_creator_phone", organiser.get("countrycode") + "" + organiser.get("phone"));
        answer.put("description", event.get("description"));
        answer.put("event_date", event.get("date"));
        answer.put("event_time", event.get("time"));
        answer.put("timezone", event.get("timezone_val"));
        answer.put("no_of_days", event.get("no_of_days"));
        answer.put("pay_to_participate", event.get("pay_to_participate"));
        answer.put("paid_participants", invitee == null ? "0" : invitee.get("paid_participants"));
        answer.put("payment", event.get("payment"));
        answer.put("dresscode", event.get("dresscode"));
        for (Map<String, Object> coupon : seed.get("coupons")) {
            if (coupon.get("id").equals(event.get("coupon_id"))) {
                answer.put("establishment", coupon.get("establishment"));
            }
        }
        answer.put("event_address", event.get("address"));
        answer.put("survey_link", event.get("survey_link") == null ? "" : event.get("survey_link"));
        answer.put("onetoone_messaging", event.get("chat_organiser"));
        return answer;
    }

    private Object answerInvitation(Map<String, String> form) {
        if (!form.get("status").matches("[23]")) {
            return result(0, "Unknown answer");
        }
        return updateInvitee(form, "user_status", form.get("status"));
    }

    /** The organiser's push messages of an event, as its invitees' mailbag reads them. */
    private Object eventMailbag(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> push : pushMessages) {
            if (push.get("eventid").equals(form.get("event_id"))) {
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("attachmentname", push.get("attachmentname"));
                message.put("attachment", "".equals(push.get("attachment")) ? "" : url() + "/files/" + push.get("attachment"));
                message.put("pushtype", push.get("push_from"));
                message.put("title", push.get("organiser_name"));
                message.put("description", push.get("push_message"));
                message.put("timestamp", push.get("time_stamp"));
                message.put("push_message", push.get("push_message"));
                list.add(message);
            }
        }
        return list;
    }

    private Object registerOrganiser(Map<String, String> form) {
        String key = form.get("countrycode").replaceAll("[^0-9]", "") + " " + form.get("phone");
        if (organisers.containsKey(key)) {
            return result(0, "This number is already registered");
        }
        Map<String, Object> organiser = new LinkedHashMap<>();
        organiser.put("orgniser_id", String.valueOf(100 + organisers.size() + 1));
        organiser.put("name", (form.get("firstname") + " " + form.get("lastname")).trim());
        organiser.put("email", form.get("email"));
        organiser.put("email_verified", "0");
        organiser.put("countrycode", key.split(" ")[0]);
        organiser.put("phone", form.get("phone"));
        organisers.put(key, organiser);
        return result(1, "Registered; please verify your email");
    }

    /** The link sent by e-mail: marks the organiser's e-mail verified. */
    private Object verifyEmail(Map<String, String> form) {
        for (Map<String, Object> organiser : organisers.values()) {
            if (organiser.get("email").equals(form.get("email"))) {
                organiser.put("email_verified", "1");
                return result(1, "Email verified");
            }
        }
        return result(0, "Unknown email");
    }

    private Object checkOrganiserExist(Map<String, String> form) {
        Map<String, Object> organiser = organisers.get(form.get("countrycode") + " " + form.get("phone"));
        if (organiser == null) {
            return result(0, "Not an organiser");
        }
        Map<String, Object> answer = new LinkedHashMap<>(organiser);
        answer.put("success", 1);
        return answer;
    }

    private Object coupons(java.util.function.Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> coupon : seed.get("coupons")) {
            if (match.test(coupon)) {
                list.add(coupon);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", list.isEmpty() ? 0 : 1);
        answer.put("url", url() + "/files/");
        answer.put("coupondata", list);
        return answer;
    }

    private Object createEvent(Map<String, String> form) {
        if (organiserById(form.get("orgniser_id")).isEmpty()) {
            return result(0, "Unknown organiser");
        }
        if (form.get("name") == null || form.get("name").isEmpty() || form.get("date") == null || form.get("date").isEmpty()) {
            return result(0, "Title and date are required");
        }
        Map<String, Object> event = new LinkedHashMap<>(form);
        String id = String.valueOf(events.size() + 1);
        event.put("id", id);
        event.put("status", "1");
        event.put("type", "1");
        event.put("owner", form.get("orgniser_id"));
        events.put(id, event);
        Map<String, Object> answer = result(1, "Event created");
        answer.put("id", id);
        return answer;
    }

    private Object organiserEvents(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> event : events.values()) {
            if (event.get("owner").equals(form.get("organiser_id"))) {
                Map<String, Object> row = new LinkedHashMap<>(event);
                row.put("invite_count", invitationsOf(String.valueOf(event.get("id"))).size());
                list.add(row);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("url", url() + "/files/");
        answer.put("event_data", list);
        return answer;
    }

    private Map<String, Object> ownEvent(Map<String, String> form) {
        Map<String, Object> event = events.get(String.valueOf(form.get("event_id")));
        return event != null && event.get("owner").equals(form.get("organiser_id")) ? event : null;
    }

    private Object changeEventStatus(Map<String, String> form) {
        Map<String, Object> event = ownEvent(form);
        if (event == null || !form.get("status").matches("[2-6]")) {
            Map<String, Object> answer = result(0, "Unknown event");
            answer.put("result", 0);
            return answer;
        }
        event.put("status", form.get("status"));
        Map<String, Object> answer = result(1, "Event updated");
        answer.put("result", 1);
        return answer;
    }

    private List<Map<String, Object>> invitationsOf(String eventId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> invitee : invitees) {
            if (invitee.get("eventid").equals(eventId)) {
                list.add(invitee);
            }
        }
        return list;
    }

    private Object inviteeList(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", ownEvent(form) == null ? 0 : 1);
        answer.put("inviteedata", ownEvent(form) == null ? new ArrayList<>() : invitationsOf(form.get("event_id")));
        return answer;
    }

    /** The app's users other than the organiser, and who of them is invited to the event. */
    private Object inviteeData(Map<String, String> form) {
        Map<String, Object> organiser = organiserById(form.get("organiser_id"));
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> user : users.values()) {
            if (!(user.get("countrycode") + " " + user.get("mobile")).equals(organiser.get("countrycode") + " " + organiser.get("phone"))) {
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("id", user.get("id"));
                person.put("name", user.getOrDefault("name", ""));
                person.put("last_name", user.getOrDefault("last_name", ""));
                person.put("countrycode", user.get("countrycode"));
                person.put("phone", user.get("mobile"));
                person.put("owner", form.get("organiser_id"));
                people.add(person);
            }
        }
        List<Map<String, Object>> invited = new ArrayList<>();
        for (Map<String, Object> invitee : invitationsOf(form.get("event_id"))) {
            invited.add(java.util.Collections.singletonMap("userid", invitee.get("userid")));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("server_response", people);
        answer.put("alreadyinvited", invited);
        return answer;
    }

    private Object invite(Map<String, Object> user, String eventId) {
        Map<String, Object> event = events.get(String.valueOf(eventId));
        if (user == null || event == null) {
            return result(0, "Unknown user or event");
        }
        for (Map<String, Object> invitee : invitationsOf(eventId)) {
            if (invitee.get("userid").equals(user.get("id"))) {
                return result(0, "Already Invited for this Event");
            }
        }
        Map<String, Object> invitee = new LinkedHashMap<>();
        invitee.put("userid", user.get("id"));
        invitee.put("eventid", eventId);
        invitee.put("owner", event.get("owner"));
        invitee.put("name", user.getOrDefault("name", ""));
        invitee.put("last_name", user.getOrDefault("last_name", ""));
        invitee.put("countrycode", user.get("countrycode"));
        invitee.put("phone", user.get("mobile"));
        invitee.put("user_status", "1");
        invitee.put("paid_participants", "0");
        invitees.add(invitee);
        return result(1, "Invitation sent");
    }

    /** Invites a phone contact: he becomes a user of the app with his number. */
    private Object addContact(Map<String, String> form) {
        if (ownEvent(form) == null) {
            return result(0, "Unknown event");
        }
        String cc = form.get("countrycode").replaceAll("[^0-9]", "");
        Map<String, Object> user = users.computeIfAbsent(cc + " " + form.get("mobile"), key -> {
            Map<String, Object> created = new LinkedHashMap<>();
            created.put("id", String.valueOf(users.size() + 1));
            created.put("countrycode", cc);
            created.put("mobile", form.get("mobile"));
            created.put("user_type", 1);
            return created;
        });
        user.putIfAbsent("name", form.get("fname"));
        user.putIfAbsent("last_name", form.get("lname"));
        return invite(user, form.get("event_id"));
    }

    private Object updateInvitee(Map<String, String> form, String key, String value) {
        for (Map<String, Object> invitee : invitationsOf(form.get("event_id"))) {
            if (invitee.get("userid").equals(form.get("user_id"))) {
                invitee.put(key, value);
                return result(1, "Updated");
            }
        }
        return result(0, "Unknown invitee");
    }

    private Object couponDetails(Map<String, String> form) {
        Map<String, Object> event = events.get(String.valueOf(form.get("event_id")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> coupon : seed.get("coupons")) {
            if (event != null && coupon.get("id").equals(event.get("coupon_id"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("couponname", coupon.get("name"));
                row.put("couponartwork", coupon.get("artwork"));
                row.put("couponcode", coupon.get("code"));
                row.put("amount", coupon.get("amt_perc"));
                row.put("coupontype", coupon.get("type"));
                row.put("establishment", coupon.get("establishment"));
                row.put("eventname", event.get("name"));
                row.put("eventdate", event.get("date"));
                row.put("eventtime", event.get("time"));
                list.add(row);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", list.isEmpty() ? 0 : 1);
        answer.put("coupon_data", list);
        return answer;
    }

    private Object organiserPushMessages(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> push : pushMessages) {
            if (push.get("eventid").equals(form.get("event_id"))) {
                list.add(push);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("url", url() + "/files/");
        answer.put("mailbag_data", list);
        return answer;
    }

    private Object newPushMessage(Map<String, String> form) {
        Map<String, Object> event = ownEvent(form);
        if (event == null || form.get("push_message") == null || form.get("push_message").trim().isEmpty()) {
            return result(0, "Unknown event or empty message");
        }
        Map<String, Object> organiser = organiserById(form.get("organiser_id"));
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("id", String.valueOf(pushMessages.size() + 1));
        push.put("eventid", form.get("event_id"));
        push.put("push_message", form.get("push_message"));
        push.put("attachment", form.getOrDefault("attachment", ""));
        push.put("attachmentname", form.containsKey("attachment") ? form.get("attachment").substring(form.get("attachment").indexOf('/') + 1) : "");
        push.put("time_stamp", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        push.put("push_from", "organiser");
        push.put("organiser_name", organiser.getOrDefault("name", ""));
        pushMessages.add(push);
        return result(1, "Message sent");
    }

    /** The promotions by position: count "0" all, else that many. Images are the server's files. */
    private Object fetchPromotions(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> promotion : seed.get("promotions")) {
            Map<String, Object> row = new LinkedHashMap<>(promotion);
            row.put("position", ((Number) promotion.get("position")).intValue());
            row.put("image_url", url() + "/" + promotion.get("image_url"));
            list.add(row);
        }
        list.sort((a, b) -> (Integer) a.get("position") - (Integer) b.get("position"));
        int count = Integer.parseInt(form.get("count"));
        return count == 0 || count >= list.size() ? list : list.subList(0, count);
    }

    private Object promotionalImages() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> promotion : seed.get("promotions")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("partner_name", promotion.get("name"));
            row.put("latitude", promotion.get("latitude"));
            row.put("longitude", promotion.get("longitude"));
            row.put("image_url", url() + "/" + promotion.get("image_url"));
            list.add(row);
        }
        return list;
    }

    private Object partnerEvents() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> event : seed.get("partner_events")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("eventids", event.get("id"));
            row.put("imagelocation", url() + "/" + event.get("image"));
            list.add(row);
        }
        return list;
    }

    private Map<String, Object> partnerEvent(String id) {
        for (Map<String, Object> event : seed.get("partner_events")) {
            if (event.get("id").equals(id)) {
                return event;
            }
        }
        return null;
    }

    private Object invitePartnerEvent(Map<String, String> form) {
        if (partnerEvent(form.get("eventid")) == null) {
            return result(0, "Unknown event");
        }
        partnerEventInvites.add(form);
        return result(1, "Your request is sent to the partner");
    }

    private Object sendOnesignalMail(Map<String, String> form) {
        if (seed.get("promotions").stream().noneMatch(p -> p.get("object_id").equals(form.get("id")))) {
            return result(0, "Unknown promotion");
        }
        inviteRequests.add(form);
        return result(1, "Request noted");
    }

    /** A group-chat message of an event's chat room (the room id is the event id), kept in order. */
    private Object chatRoomMessage(String roomId, Map<String, String> form) {
        if (!events.containsKey(roomId) || form.get("message") == null || form.get("message").trim().isEmpty()) {
            return result(0, "Unknown chat room or empty message");
        }
        Map<String, String> message = new LinkedHashMap<>(form);
        message.put("chat_room_id", roomId);
        chatRoomMessages.add(message);
        return result(1, "Message sent");
    }

    /** Google's directions, reduced to the distance on the sphere between origin and destination. */
    private Object directions(Map<String, String> form) {
        // Google's Directions service measures the route along roads and also answers with a
        // status field and many more route and leg fields. Here only routes[0].legs[0].distance is
        // filled in, from the haversine great-circle distance on a sphere of radius 6371 km, so it
        // never follows roads. For example, origin "0,0" to destination "0,1" gives 6371000 ×
        // π/180 ≈ 111195 m, shown as "111.2 km".
        String[] from = form.get("origin").split(","), to = form.get("destination").split(",");
        double lat1 = Math.toRadians(Double.parseDouble(from[0])), lat2 = Math.toRadians(Double.parseDouble(to[0]));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        long metres = Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        Map<String, Object> distance = new LinkedHashMap<>();
        distance.put("value", metres);
        distance.put("text", String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000.0));
        Map<String, Object> route = java.util.Collections.singletonMap("legs",
                java.util.Collections.singletonList(java.util.Collections.singletonMap("distance", distance)));
        return java.util.Collections.singletonMap("routes", java.util.Collections.singletonList(route));
    }

    /** The QR code of the data, as a PNG of size "WxH". */
    private static byte[] qrCode(Map<String, String> form) throws IOException {
        String[] size = form.getOrDefault("size", "100x100").split("x");
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(form.get("data"),
                    com.google.zxing.BarcodeFormat.QR_CODE, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    static Map<String, Object> result(int success, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form);
        }
        if (path.startsWith("/files/") || path.equals("/v1/create-qr-code/")) {
            byte[] file = path.startsWith("/v1/") ? qrCode(form) : files.get(path.substring(7));
            File seedFile = new File("stubs/server" + path);
            if (file == null && seedFile.isFile()) {
                file = Files.readAllBytes(seedFile.toPath());
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (file != null) {
                    os.write(file);
                }
            }
            return;
        }
        while (busy) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        Integer trouble = troubled.get(path.replace(API, ""));
        if (trouble != null) {
            if (trouble > 0) {
                exchange.sendResponseHeaders(trouble, -1);
            }
            exchange.close();
            return;
        }
        Function<Map<String, String>, Object> route = path.equals("/maps/api/directions/json") ? this::directions : routes.get(path);
        java.util.regex.Matcher chatRoom = java.util.regex.Pattern.compile(".*/chat_rooms/([^/]+)/message_new").matcher(path);
        if (route == null && chatRoom.matches()) {
            route = f -> chatRoomMessage(chatRoom.group(1), f);
        }
        Object answer;
        synchronized (this) {
            requests.add(new java.util.AbstractMap.SimpleEntry<>(path, form));
            answer = route == null ? null : route.apply(form);
        }
        byte[] out = gson.toJson(answer == null ? result(0, "Unknown path " + path) : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form fields as text; each file is kept under a new name, which becomes its field's value. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                String stored = (files.size() + 1) + "/" + file.group(1);
                files.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
                into.put(name.group(1), stored);
            } else {
                into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

}
