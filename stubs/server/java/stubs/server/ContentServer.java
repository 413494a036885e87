/*
 * STAND-IN for the publisher's content web service, which cannot be had here.
 *
 * A small HTTP server on the JDK's com.sun.net.httpserver. It answers the WS*.json endpoints the
 * app calls from the sample data set in stubs/server/data (content.json and placeholder images),
 * computing each answer from the request. Sign-in accepts the subscriber e-mail listed in the
 * data; billing always answers "not paid"; audits and bug reports are recorded and answered with
 * success. Started in-process by the tests and by the README's start command.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final String base;
    private final File dataDir;
    private final JsonNode data;
    private final Map<String, List<Map<String, String>>> received =
            Collections.synchronizedMap(new HashMap<String, List<Map<String, String>>>());

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.base = "http://localhost:" + port;
        String text = new String(Files.readAllBytes(new File(dataDir, "content.json").toPath()),
                StandardCharsets.UTF_8);
        this.data = MAPPER.readTree(text.replace("{base}", base));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port given, with the sample data of stubs/server/data. */
    public static ContentServer start(int port) throws IOException {
        return start(port, new File("stubs/server/data"));
    }

    /** Starts the server on the port given, with the data set of the folder given. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer s = new ContentServer(port, dataDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request received by an endpoint, e.g. "WSAudit.json". */
    public List<Map<String, String>> received(String endpoint) {
        synchronized (received) {
            List<Map<String, String>> list = received.get(endpoint);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("Content stand-in listening");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        synchronized (received) {
            received.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>()).add(params);
        }
        if (path.contains("/images/")) {
            File image = new File(new File(dataDir, "images"), name);
            send(exchange, image.isFile() ? 200 : 404, "image/png",
                    image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
        } else if (name.endsWith(".json")) {
            String json = MAPPER.writeValueAsString(answer(name, params));
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            String body = name.equals("navigator.html") ? navigator(params.get("doc")) : "<h1>" + name + "</h1>";
            String html = "<html><body>" + body + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonNode answer(String endpoint, Map<String, String> p) {
        String docUrl = p.get("documentUrl");
        switch (endpoint) {
            case "WSCollection.json":
                return envelope("CollectionMetadata", collection(p.get("subscriberId")));
            case "WSDocument.json": {
                ObjectNode doc = document(docUrl, p.get("subscriberId"));
                return doc == null ? error("DocumentDetails", "unknown document " + docUrl)
                        : envelope("DocumentDetails", doc);
            }
            case "WSPages.json":
            case "WSPageLinks.json":
                return pages(endpoint, docUrl, p);
            case "WSArticle.json":
                return articles(docUrl, p.get("articleId"), !"false".equals(p.get("includeContents")));
            case "WSFeed.json": {
                ArrayNode feeds = MAPPER.createArrayNode();
                int max = p.containsKey("batchSize") ? Integer.parseInt(p.get("batchSize")) : Integer.MAX_VALUE;
                for (JsonNode feed : data.get("feeds")) {
                    if (feeds.size() < max) {
                        feeds.add(feed);
                    }
                }
                return list(feeds);
            }
            case "WSSearch.json":
                return search(p.get("searchQuery"));
            case "WSMessages.json": {
                ObjectNode m = MAPPER.createObjectNode();
                m.put("status", "success");
                m.put("messages", data.get("messages"));
                return envelope("MessageMetadata", m);
            }
            case "WSAdvertisement.json":
                return advertisements(p);
            case "WSSubscriber.json":
                return subscriber(p.get("emailAddress"));
            case "WSInAppProductList.json":
                return products();
            case "WSInAppPurchase.json": {
                ObjectNode r = status("failure", "not paid");
                r.put("foundExistingSubscriber", false);
                return envelope("PurchaseMetadata", r);
            }
            case "WSAudit.json":
            case "WSBugReport.json":
                return envelope("WSBase", status("success", "recorded"));
            default:
                return error("WSBase", "unknown endpoint " + endpoint);
        }
    }

    private ObjectNode collection(String subscriberId) {
        ObjectNode c = copy(data.get("collection"));
        c.put("status", "success");
        if (subscriberId != null) {
            c.put("subscriberId", subscriberId);
        }
        ArrayNode docs = c.putArray("documents");
        for (JsonNode d : data.get("documents")) {
            docs.add(document(d.get("url").getTextValue(), subscriberId));
        }
        c.put("latestDocumentDetails", docs.get(0));
        return c;
    }

    /** The document named, without its pages and articles, authorized when free or subscribed. */
    private ObjectNode document(String url, String subscriberId) {
        JsonNode d = findDocument(url);
        if (d == null) {
            return null;
        }
        ObjectNode doc = copy(d);
        doc.remove("pages");
        doc.remove("articles");
        boolean subscribed = false;
        for (JsonNode s : doc.remove("subscribers")) {
            subscribed |= s.getTextValue().equals(subscriberId);
        }
        doc.put("authorized", "NO_LOGIN".equals(doc.get("loginType").getTextValue()) || subscribed);
        String id = doc.get("documentId").asText();
        doc.put("thumbnailImage", imageUrl("cover", "doc=" + id));
        doc.put("lgImage", imageUrl("cover", "doc=" + id + "&size=large"));
        doc.put("status", "success");
        return doc;
    }

    private JsonNode findDocument(String url) {
        for (JsonNode d : data.get("documents")) {
            if (d.get("url").getTextValue().equals(url)) {
                return d;
            }
        }
        return null;
    }

    /** The pages of a document with image URLs; for page links only the pages asked for. */
    private JsonNode pages(String endpoint, String docUrl, Map<String, String> p) {
        JsonNode d = findDocument(docUrl);
        if (d == null) {
            return error("PagesMetadata", "unknown document " + docUrl);
        }
        int first = 1;
        int last = Integer.MAX_VALUE;
        if (endpoint.equals("WSPageLinks.json")) {
            first = Integer.parseInt(p.get("startPage"));
            int count = Integer.parseInt(p.get("batchSize")) * ("2".equals(p.get("pageMode")) ? 2 : 1);
            last = first + count - 1;
        }
        ArrayNode pages = MAPPER.createArrayNode();
        for (JsonNode page : d.get("pages")) {
            int number = page.get("pageNumber").getIntValue();
            if (number >= first && number <= last) {
                ObjectNode copy = copy(page);
                String query = "doc=" + d.get("documentId").asText() + "&page=" + number;
                copy.put("image", imageUrl("page", query));
                copy.put("tnImage", imageUrl("thumb", query));
                copy.put("hasLinks", page.has("links"));
                if (!page.has("links")) {
                    copy.putArray("links");
                }
                copy.put("landscapeLinks", copy.get("links"));
                copy.put("landscapePopups", copy.get("popups"));
                copy.put("shareUrl", base + "/pages/page.html?" + query);
                // two-page spreads in landscape: the cover alone, then even and odd pages together
                ArrayNode spread = copy.putArray("spread");
                int left = number == 1 ? 1 : number - number % 2;
                spread.add(left);
                if (left > 1 && left < d.get("pages").size()) {
                    spread.add(left + 1);
                }
                pages.add(copy);
            }
        }
        ObjectNode m = MAPPER.createObjectNode();
        m.put("status", "success");
        m.put("documentUrl", docUrl);
        m.put("documentLastModified", 1764547200000L);
        m.put("pages", pages);
        return envelope("PagesMetadata", m);
    }

    /** The articles of a document (or of all documents), or the one article asked for. */
    private JsonNode articles(String docUrl, String articleId, boolean contents) {
        ArrayNode found = MAPPER.createArrayNode();
        for (JsonNode d : data.get("documents")) {
            if (docUrl != null && !d.get("url").getTextValue().equals(docUrl)) {
                continue;
            }
            for (JsonNode a : d.get("articles")) {
                if (articleId == null || a.get("articleId").getTextValue().equals(articleId)) {
                    ObjectNode copy = copy(a);
                    copy.put("documentUrl", d.get("url").getTextValue());
                    copy.put("shareUrl", base + "/pages/article.html?id=" + a.get("articleId").getTextValue());
                    if (!contents) {
                        copy.remove("articleBody");
                    }
                    found.add(copy);
                }
            }
        }
        if (found.size() == 0) {
            return error("ArticlesMetadata", "unknown document or article");
        }
        return articleId == null ? list(found) : envelope("ArticleData", found.get(0));
    }

    /** The articles whose title, teaser or body contains the query, ignoring case. */
    private JsonNode search(String query) {
        ArrayNode results = MAPPER.createArrayNode();
        String q = query == null ? "" : query.toLowerCase();
        for (JsonNode d : data.get("documents")) {
            for (JsonNode a : d.get("articles")) {
                String text = (a.get("title").getTextValue() + " " + a.get("teaser").getTextValue()
                        + " " + a.get("articleBody").getTextValue()).toLowerCase();
                if (!q.isEmpty() && text.contains(q)) {
                    ObjectNode hit = results.addObject();
                    hit.put("articleId", a.get("articleId").getTextValue());
                    hit.put("documentId", d.get("documentId").asText());
                    hit.put("articleTitle", a.get("title").getTextValue());
                    hit.put("blurb", a.get("teaser").getTextValue());
                }
            }
        }
        ObjectNode m = status("success", results.size() + " found");
        m.put("results", results);
        return envelope("SearchMetadata", m);
    }

    /** The navigator of the document with the id given: a link in the app's scheme per article. */
    private String navigator(String documentId) {
        StringBuilder links = new StringBuilder();
        for (JsonNode d : data.get("documents")) {
            if (d.get("documentId").asText().equals(documentId)) {
                for (JsonNode a : d.get("articles")) {
                    links.append("<p><a href=\"lorsaviaaccountingtoday://article?articleId=")
                            .append(a.get("articleId").getTextValue()).append("\">")
                            .append(a.get("title").getTextValue()).append("</a></p>");
                }
            }
        }
        return links.toString();
    }

    /** The sponsored ad, all banner ads, or the first banner. */
    private JsonNode advertisements(Map<String, String> p) {
        ArrayNode banners = MAPPER.createArrayNode();
        ObjectNode sponsored = null;
        for (JsonNode ad : data.get("advertisements")) {
            ObjectNode copy = copy(ad);
            if ("sponsored".equals(copy.remove("type").getTextValue())) {
                sponsored = copy;
            } else {
                banners.add(copy);
            }
        }
        ObjectNode m;
        if ("sponsored".equals(p.get("type"))) {
            m = sponsored;
        } else if ("all".equals(p.get("returntype"))) {
            m = MAPPER.createObjectNode();
            m.put("advertisements", banners);
        } else {
            m = (ObjectNode) banners.get(0);
        }
        m.put("status", "success");
        return envelope("AdvertisementMetadata", m);
    }

    /** Accepts the subscriber e-mail of the data set and refuses others. */
    private JsonNode subscriber(String email) {
        if (email == null) {
            return envelope("SubscriberMetadata", status("success", "device checked"));
        }
        for (JsonNode s : data.get("subscribers")) {
            if (s.get("emailAddress").getTextValue().equalsIgnoreCase(email)) {
                ObjectNode m = status("success", "subscriber found");
                m.put("subscriberId", s.get("subscriberId").getTextValue());
                m.put("foundExistingSubscriber", true);
                return envelope("SubscriberMetadata", m);
            }
        }
        ObjectNode m = status("failure", "no subscriber for " + email);
        m.put("foundExistingSubscriber", false);
        return envelope("SubscriberMetadata", m);
    }

    /** The products of the data set, also grouped by the document they sell. */
    private JsonNode products() {
        ObjectNode m = status("success", null);
        m.put("collection", data.get("collection").get("collection").getTextValue());
        m.put("androidNonce", System.nanoTime());
        m.put("products", data.get("products"));
        Map<String, ArrayNode> byDocument = new HashMap<>();
        for (JsonNode product : data.get("products")) {
            byDocument.computeIfAbsent(product.get("documentUrl").getTextValue(),
                    k -> MAPPER.createArrayNode()).add(product);
        }
        ArrayNode documentData = m.putArray("documentData");
        for (Map.Entry<String, ArrayNode> e : byDocument.entrySet()) {
            ObjectNode entry = documentData.addObject();
            entry.put("documentUrl", e.getKey());
            entry.put("products", e.getValue());
        }
        return envelope("InAppProductsMetadata", m);
    }

    /** A copy whose top-level fields can be changed without touching the data set. */
    private static ObjectNode copy(JsonNode node) {
        ObjectNode c = MAPPER.createObjectNode();
        c.putAll((ObjectNode) node);
        return c;
    }

    private String imageUrl(String kind, String query) {
        return base + "/images/" + kind + ".png?" + query;
    }

    private static ObjectNode status(String status, String message) {
        ObjectNode m = MAPPER.createObjectNode();
        m.put("status", status);
        if (message != null) {
            m.put("message", message);
        }
        return m;
    }

    private static JsonNode error(String responseClass, String message) {
        return envelope(responseClass, status("error", message));
    }

    private static JsonNode envelope(String responseClass, JsonNode body) {
        ObjectNode e = MAPPER.createObjectNode();
        e.put(responseClass, body);
        return e;
    }

    private static JsonNode list(ArrayNode items) {
        ObjectNode e = MAPPER.createObjectNode();
        e.put("linked-list", items);
        return e;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
