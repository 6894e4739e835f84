// Stand-in of the app's registration server, listening on this machine where Config points the
// app: POST /register with the form fields username, password and token answers "true" when
// username and password match an account of the account list (one "username password" a line)
// and records (prints) the token for that account; any other pair gets "false".
package registrationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RegistrationServer implements HttpHandler {

    private final Map<String, String> passwords = new HashMap<>();

    public RegistrationServer(String accountListFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(accountListFile), StandardCharsets.UTF_8)) {
            String[] account = line.trim().split("\\s+");
            if (account.length == 2) passwords.put(account[0], account[1]);
        }
    }

    public static HttpServer start(int port, String accountListFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/register", new RegistrationServer(accountListFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, args.length > 1 ? args[1] : "stubs/registrationserver/accounts.txt");
        System.out.println("Registration server stand-in listening on localhost:" + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        InputStream input = exchange.getRequestBody();
        Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("&");
        while (scanner.hasNext()) {
            String[] field = scanner.next().split("=", 2);
            form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
        }
        String username = form.get("username");
        boolean accepted = username != null && passwords.containsKey(username) && passwords.get(username).equals(form.get("password"));
        if (accepted) System.out.println("Registered token " + form.get("token") + " for " + username);
        byte[] answer = String.valueOf(accepted).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream output = exchange.getResponseBody();
        output.write(answer);
        output.close();
    }
}
