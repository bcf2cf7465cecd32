/*
 * Replacement for the publisher's API server, on 127.0.0.1, with data from api-data.json. /getdata
 * answers update 0 with the beans only for a token that /register has registered.
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvanor.mylibrary.Notification.Push.PushConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApiServer {

    private final HttpServer http;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());

    /** Port 0 takes a free one. */
    public ApiServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/apiserver/api-data.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/register", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                if (field.startsWith(PushConstants.tokenParam + "=")) {
                    tokens.add(URLDecoder.decode(field.substring(PushConstants.tokenParam.length() + 1), StandardCharsets.UTF_8));
                }
            }
            reply(exchange, 0, null);
        });
        http.createContext("/getdata", exchange -> {
            boolean registered = tokens.contains(exchange.getRequestHeaders().getFirst(PushConstants.tokenParam));
            reply(exchange, registered ? 0 : 1, registered ? data.get("beans").toString() : null);
        });
        http.createContext("/getapps", exchange -> reply(exchange, 0, data.get("apps").toString()));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static void reply(HttpExchange exchange, int update, String responseData) throws IOException {
        byte[] answer = ("{\"responseState\":{\"update\":" + update + "}"
                + (responseData == null ? "" : ",\"responseData\":" + responseData) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
