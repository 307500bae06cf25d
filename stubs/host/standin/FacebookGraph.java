// Stand-in for Facebook's Graph API, part of the Facebook sign-in stand-in (ServiceScreen): Graph can't
// be reached here. It answers the app's own friends request (graph.<domain>/<version>/me/friends)
// with the other Facebook accounts signed in on this host, each with id and name, a page of `limit` at a
// time after the `after` cursor, as Graph pages. Every other request goes on to the network as before.
package standin;

import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacebookGraph extends URLStreamHandler {
    /** The Facebook accounts signed in on this host: user id by access token, in sign-in order. */
    private static final Map<String, String> accounts = new LinkedHashMap<>();
    /** A URL with the JVM's own https handler, which every other request goes through. */
    private static URL network;

    /** Puts Graph's stand-in in the JVM's way to https (once), with no one signed in yet. */
    public static synchronized void install() throws IOException {
        accounts.clear();
        if (network == null) {
            network = new URL("https://graph.facebook.com/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new FacebookGraph() : null);
        }
    }

    static synchronized void signedIn(String accessToken, String userId) {
        accounts.put(accessToken, userId);
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return isFriendsRequest(url) ? new Friends(url) : new URL(network, url.toString()).openConnection();
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return isFriendsRequest(url) ? new Friends(url) : new URL(network, url.toString()).openConnection(proxy);
    }

    private static boolean isFriendsRequest(URL url) {
        return url.getHost().equals("graph." + FacebookSdk.getFacebookDomain()) && url.getPath().endsWith("/me/friends");
    }

    /** Graph's answer to a friends request. */
    private static class Friends extends HttpURLConnection {
        private int status;
        private byte[] body;

        Friends(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (body != null) {
                return;
            }
            Map<String, String> query = GameServer.parseForm(url.getQuery());
            JSONObject answer = new JSONObject();
            try {
                String me;
                List<String> friends = new ArrayList<>();
                synchronized (FacebookGraph.class) {
                    me = accounts.get(query.get("access_token"));
                    for (String user : accounts.values()) {
                        if (!user.equals(me) && !friends.contains(user)) {
                            friends.add(user);
                        }
                    }
                }
                if (me == null) {
                    status = 400;
                    answer.put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                            .put("type", "OAuthException").put("code", 190));
                } else {
                    status = 200;
                    int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25;
                    String after = query.get("after");
                    int from = after == null ? 0 : friends.indexOf(new String(Base64.getDecoder().decode(after), StandardCharsets.UTF_8)) + 1;
                    List<String> page = friends.subList(Math.min(from, friends.size()), Math.min(from + limit, friends.size()));
                    JSONArray data = new JSONArray();
                    for (String friend : page) {
                        data.put(new JSONObject().put("id", friend).put("name", friend));
                    }
                    answer.put("data", data);
                    if (!page.isEmpty()) {
                        // the cursor after this page: its last friend
                        String last = Base64.getEncoder().encodeToString(page.get(page.size() - 1).getBytes(StandardCharsets.UTF_8));
                        JSONObject paging = new JSONObject().put("cursors", new JSONObject().put("after", last));
                        if (from + limit < friends.size()) {
                            paging.put("next", "https://" + url.getHost() + url.getPath() + "?access_token=" + query.get("access_token")
                                    + "&limit=" + limit + "&after=" + URLEncoder.encode(last, StandardCharsets.UTF_8));
                        }
                        answer.put("paging", paging);
                    }
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return status;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (getResponseCode() >= 400) {
                throw new IOException("Server returned HTTP response code: " + status + " for URL: " + url);
            }
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return status >= 400 ? new ByteArrayInputStream(body) : null;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
