// Stand-in for the game's server, on this machine: java stubs/GameServer.java PORT ADF MDF
// It prints the path and form fields of each POST that it gets, and answers the login with the
// ad and module flags given. The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GameServer {
    public static void main(String[] args) throws Exception {
        String login = "{\"adf\":" + args[1] + ",\"mdf\":" + args[2] + "}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + path);
            for (String field : body.split("&")) {
                System.out.println("  " + URLDecoder.decode(field, StandardCharsets.UTF_8));
            }
            byte[] reply = (path.endsWith("/get_hw_user_info") ? login : "ok").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("game server stand-in on 127.0.0.1:" + args[0]);
    }
}
