/*
 * Stand-in for the device's web server (the building-control unit that serves the Sched applet and
 * commands the devices). It is not that server: it only serves what the applet asks of it, on
 * 127.0.0.1, with the JDK alone.
 *   GET  /sched.jnlp       the applet's launch file, its <param>s read from the page file
 *   GET  /sched.jar        the built applet jar
 *   GET  /closew.html      the page the applet opens when it exits
 *   GET  any .gif          one blank placeholder image (the icons' art is not in the project)
 *   POST /cgi-bin/getlang.cgi, sched_load.cgi, sched_save.cgi, sched_log.cgi, sched_dellog.cgi,
 *        sched_utils.cgi (model 500: ACTION=1 load, 2 save, 3 log, 4 delete log)
 * Saved files go to the data folder under their names; the command log is a plain text file.
 *
 * Run: java stubs/DeviceServer.java [port] [page file] [data folder] [log file] [jar]
 * defaults: 8080 stubs/page-3000.txt target/data target/sched.log target/sched.jar
 * The language tables are lang-<code>.txt beside the page file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceServer {
    static Path page, data, log, jar;
    static int port;

    public static void main(String[] args) throws IOException {
        port = Integer.parseInt(arg(args, 0, "8080"));
        page = Path.of(arg(args, 1, "stubs/page-3000.txt"));
        data = Path.of(arg(args, 2, "target/data"));
        log = Path.of(arg(args, 3, "target/sched.log"));
        jar = Path.of(arg(args, 4, "target/sched.jar"));
        Files.createDirectories(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DeviceServer::handle);
        server.start();
        System.out.println("Device stand-in on http://127.0.0.1:" + port + "/sched.jnlp");
    }

    static String arg(String[] args, int i, String dflt) {
        return args.length > i ? args[i] : dflt;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        List<String> body = new ArrayList<>();
        for (String l : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n"))
            body.add(l.endsWith("\r") ? l.substring(0, l.length() - 1) : l);
        String cgi = path.startsWith("/cgi-bin/") ? path.substring(9) : "";
        if (cgi.equals("sched_utils.cgi") && !body.isEmpty() && body.get(0).startsWith("ACTION=")) {
            cgi = new String[] {"", "sched_load.cgi", "sched_save.cgi", "sched_log.cgi", "sched_dellog.cgi"}
                [Integer.parseInt(body.remove(0).substring(7).trim())];
        }
        byte[] out;
        String type = "text/plain; charset=UTF-8";
        if (path.equals("/sched.jnlp")) {
            out = jnlp().getBytes(StandardCharsets.UTF_8);
            type = "application/x-java-jnlp-file";
        } else if (path.equals("/sched.jar")) {
            out = Files.readAllBytes(jar);
            type = "application/java-archive";
        } else if (path.endsWith(".gif")) {
            out = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
            type = "image/gif";
        } else if (path.equals("/closew.html")) {
            out = "<html><body>Schedule closed.</body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else if (cgi.equals("getlang.cgi")) {
            out = lang(body.get(0)).getBytes(StandardCharsets.UTF_8);
        } else if (cgi.equals("sched_load.cgi")) {
            Path f = data.resolve(Path.of(body.get(0).trim()).getFileName());
            out = Files.exists(f) ? Files.readAllBytes(f) : new byte[0];
        } else if (cgi.equals("sched_save.cgi")) {
            Path f = data.resolve(Path.of(body.get(0).trim()).getFileName());
            Files.writeString(f, String.join("\n", body.subList(1, body.size())));
            out = "OK\n".getBytes(StandardCharsets.UTF_8);
        } else if (cgi.equals("sched_log.cgi")) {
            out = logLines(body.get(0)).getBytes(StandardCharsets.UTF_8);
        } else if (cgi.equals("sched_dellog.cgi")) {
            Files.writeString(log, "");
            out = "OK\n".getBytes(StandardCharsets.UTF_8);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The page file's NAME=VALUE lines, in order; # starts a comment. */
    static Map<String, String> params() throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String l : Files.readAllLines(page, StandardCharsets.UTF_8)) {
            int eq = l.indexOf('=');
            if (!l.startsWith("#") && eq > 0) p.put(l.substring(0, eq).trim(), l.substring(eq + 1).trim());
        }
        return p;
    }

    static String jnlp() throws IOException {
        StringBuilder s = new StringBuilder();
        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
         .append("<jnlp spec=\"1.0+\" codebase=\"http://127.0.0.1:").append(port).append("/\" href=\"sched.jnlp\">\n")
         .append(" <information><title>Schedule</title><vendor>Device stand-in</vendor></information>\n")
         .append(" <security><all-permissions/></security>\n")
         .append(" <resources><j2se version=\"1.7+\"/><jar href=\"sched.jar\" main=\"true\"/></resources>\n")
         .append(" <applet-desc name=\"Sched\" main-class=\"Sched\" width=\"300\" height=\"40\">\n");
        for (Map.Entry<String, String> e : params().entrySet())
            s.append("  <param name=\"").append(xml(e.getKey())).append("\" value=\"").append(xml(e.getValue())).append("\"/>\n");
        return s.append(" </applet-desc>\n</jnlp>\n").toString();
    }

    static String xml(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** LANGTEXT=<lang>|applet-sched|KEY|KEY|...| : one line per key, in the order asked. */
    static String lang(String request) throws IOException {
        String[] parts = request.substring(request.indexOf('=') + 1).split("\\|");
        Path table = page.resolveSibling("lang-" + parts[0] + ".txt");
        if (!Files.exists(table)) table = page.resolveSibling("lang-en.txt");
        Map<String, String> texts = new LinkedHashMap<>();
        for (String l : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            int eq = l.indexOf('=');
            if (eq > 0) texts.put(l.substring(0, eq), l.substring(eq + 1));
        }
        StringBuilder s = new StringBuilder();
        for (int i = 2; i < parts.length; i++)
            s.append(texts.getOrDefault(parts[i], parts[i])).append('\n');
        return s.toString();
    }

    /**
     * Request "Mon dd HH:MM:00|YYYY|Mon dd HH:MM:00|YYYY|class|". A log line
     * "Mon dd HH:MM:SS: CL <class>,<cmd>,..." has no year: it is in range when, dated in one of the
     * range's years, it falls between from and to.
     */
    static String logLines(String request) throws IOException {
        String[] r = request.split("\\|");
        Date from = date(r[0], r[1]), to = date(r[2], r[3]);
        int fromYear = Integer.parseInt(r[1].trim()), toYear = Integer.parseInt(r[3].trim());
        String cls = r[4].trim();
        StringBuilder s = new StringBuilder();
        if (!Files.exists(log)) return "";
        for (String l : Files.readAllLines(log, StandardCharsets.UTF_8)) {
            if (l.length() <= 15 || l.indexOf(": CL ") != 15) continue;
            String lineCls = l.substring(20, l.indexOf(',', 20));
            if (!cls.equals("-1") && !cls.equals(lineCls)) continue;
            for (int y = fromYear; y <= toYear; y++) {
                Date d = date(l.substring(0, 15), "" + y);
                if (!d.before(from) && !d.after(to)) {
                    s.append(l).append('\n');
                    break;
                }
            }
        }
        return s.toString();
    }

    static Date date(String stamp, String year) {
        try {
            return new SimpleDateFormat("MMM d HH:mm:ss yyyy", Locale.ENGLISH)
                .parse(stamp.trim().replaceAll(" +", " ") + " " + year.trim());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(stamp, e);
        }
    }
}
