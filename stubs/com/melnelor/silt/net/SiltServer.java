// Stand-in for the share and survey web service (not available here), written from its callers
// (ShareUploader, SurveyUploadTask through HttpUtils): it hands out client ids, keeps shares, their
// files and surveys in memory. Run alone: java stubs/com/melnelor/silt/net/SiltServer.java [port]
package com.melnelor.silt.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class SiltServer {
    /** A kept share: the form's fields, one map per record, and the files by record id. */
    public static final class Share {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<Map<String, String>> records = new ArrayList<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    /** Shares one client may keep; the next upload is answered "quota". */
    public int quota = 100;
    public final Map<String, Share> shares = new LinkedHashMap<>();
    public final List<Map<String, String>> surveys = new ArrayList<>();
    final Set<Long> clients = new TreeSet<>();
    final HttpServer http;
    long lastId;

    public SiltServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/silt/svc/v1/receiveClientId", ex -> answer(ex, String.valueOf(newClient())));
        http.createContext("/share/v1/uploadText", ex -> answer(ex, uploadText(form(read(ex)))));
        http.createContext("/share/v1/uploadFile", ex -> answer(ex, uploadFile(ex)));
        http.createContext("/app/svc/v1/uploadSurvey", ex -> answer(ex, uploadSurvey(ex.getRequestURI().getRawQuery())));
        http.start();
    }

    /** The value for the app's silt.server setting, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    synchronized long newClient() {
        clients.add(++lastId);
        return lastId;
    }

    synchronized String uploadText(List<String[]> form) {
        Share share = new Share();
        for (String[] pair : form) {
            // Each record's run of fields starts with its id.
            if ("id".equals(pair[0]))
                share.records.add(new LinkedHashMap<>());
            (share.records.isEmpty() ? share.fields : share.records.get(share.records.size() - 1)).put(pair[0], pair[1]);
        }
        String clientId = share.fields.get("clientId");
        if (clientId == null || !clientId.matches("\\d+") || !clients.contains(Long.parseLong(clientId)))
            return "error: unknown client id";
        long kept = shares.values().stream().filter(s -> clientId.equals(s.fields.get("clientId"))).count();
        if (kept >= quota)
            return "quota: " + quota + " shares kept";
        String shareId = String.valueOf(++lastId);
        shares.put(shareId, share);
        return "ok: " + shareId;
    }

    synchronized String uploadFile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary="))
            return "error: not multipart";
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // Latin-1 keeps one char per byte, so file bytes pass through unchanged.
        String body = new String(read(ex), StandardCharsets.ISO_8859_1);
        List<String> lrIds = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        String sectionId = null;
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n"))
                continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - 2);
            if (headers.contains("filename="))
                files.add(content.getBytes(StandardCharsets.ISO_8859_1));
            else if (headers.contains("name=\"lrId\""))
                lrIds.add(content);
            else if (headers.contains("name=\"externalSectionId\""))
                sectionId = content;
        }
        Share share = shares.get(sectionId);
        if (share == null)
            return "error: unknown share";
        if (lrIds.size() != files.size())
            return "error: " + lrIds.size() + " ids for " + files.size() + " files";
        for (int i = 0; i < files.size(); i++)
            share.files.put(lrIds.get(i), files.get(i));
        return "ok";
    }

    synchronized String uploadSurvey(String query) {
        Map<String, String> survey = new LinkedHashMap<>();
        for (String[] pair : pairs(query))
            survey.put(pair[0], pair[1]);
        if (survey.get("client_id") == null)
            return "false";
        surveys.add(survey);
        return "true";
    }

    static List<String[]> form(byte[] body) {
        return pairs(new String(body, StandardCharsets.US_ASCII));
    }

    static List<String[]> pairs(String encoded) {
        List<String[]> pairs = new ArrayList<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                pairs.add(new String[] {URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)});
            }
        return pairs;
    }

    static byte[] read(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static void answer(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SiltServer server = new SiltServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Silt stand-in server on " + server.url() + " (run the app with -Dsilt.server=" + server.url() + ")");
    }
}
