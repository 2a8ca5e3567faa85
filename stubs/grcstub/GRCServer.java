/*
 * Stand-in for the GRC web API, which can't be had here. It answers the two requests the
 * dashboard makes, computing each answer from the data file it reads at start (the format is
 * described at the top of grc-data.txt beside this folder).
 *
 * Run: java stubs/grcstub/GRCServer.java <data file> [port]   (port 8080 by default, loopback only)
 */
package grcstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GRCServer {
    private final List<String[]> mRecords = new ArrayList<>();
    private HttpServer mServer;

    public GRCServer(String dataFile) throws IOException {
        for (String lLine : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!lLine.trim().isEmpty() && !lLine.startsWith("#")) {
                mRecords.add(lLine.split("\\|", -1));
            }
        }
    }

    /** Starts listening on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/", this::handle);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The records of one kind that belong to the user, whose ID is each record's second field. */
    private List<String[]> records(String kind, String userId) {
        List<String[]> lFound = new ArrayList<>();
        for (String[] lRecord : mRecords) {
            if (lRecord[0].equals(kind) && lRecord[1].equals(userId)) {
                lFound.add(lRecord);
            }
        }
        return lFound;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // /api/<controller>/<method>/<token>
        String[] lPath = exchange.getRequestURI().getPath().split("/");
        int lStatus = 200;
        String lBody;
        String lRequest = lPath.length == 5 ? lPath[2] + "/" + lPath[3] : "";
        String lUserId = null;
        for (String[] lRecord : mRecords) {
            if (lRecord[0].equals("user") && lPath.length == 5 && lRecord[1].equals(lPath[4])) {
                lUserId = lRecord[2];
            }
        }
        if (lRequest.equals("GRC/GetDashboardCount")) {
            lBody = lUserId == null ? message("Invalid token") : dashboardCount(lUserId);
        } else if (lRequest.equals("GRCAudit/GetAllTemplates")) {
            lBody = lUserId == null ? message("Invalid token") : allTemplates(lUserId);
        } else {
            lStatus = 404;
            lBody = message("No such request");
        }
        byte[] lBytes = lBody.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(lStatus, lBytes.length);
        exchange.getResponseBody().write(lBytes);
        exchange.close();
    }

    /**
     * Open tasks due today or later are due, open tasks past their date overdue; the other
     * statuses are counted by their names.
     */
    private String dashboardCount(String userId) {
        Map<String, Integer> lCounts = new LinkedHashMap<>();
        for (String lKey : new String[]{"Alert", "DueTasks", "OverDueTasks", "PendingApproval", "RejectedTasks", "WaitingApproval"}) {
            lCounts.put(lKey, 0);
        }
        lCounts.put("Alert", records("alert", userId).size());
        for (String[] lTask : records("task", userId)) {
            String lKey = lTask[2].equals("Rejected") ? "RejectedTasks" : lTask[2];
            if (lKey.equals("Open")) {
                lKey = LocalDate.parse(lTask[3]).isBefore(LocalDate.now()) ? "OverDueTasks" : "DueTasks";
            }
            if (lCounts.containsKey(lKey)) {
                lCounts.put(lKey, lCounts.get(lKey) + 1);
            }
        }
        StringBuilder lJson = new StringBuilder();
        for (Map.Entry<String, Integer> lCount : lCounts.entrySet()) {
            lJson.append(lJson.length() == 0 ? "{" : ",").append(quote(lCount.getKey())).append(':').append(lCount.getValue());
        }
        return lJson.append('}').toString();
    }

    /** "Data" holds one array of the user's templates per category. */
    private String allTemplates(String userId) {
        Map<String, StringBuilder> lCategories = new LinkedHashMap<>();
        for (String[] lTemplate : records("template", userId)) {
            StringBuilder lArray = lCategories.get(lTemplate[2]);
            if (lArray == null) {
                lArray = new StringBuilder();
                lCategories.put(lTemplate[2], lArray);
            }
            lArray.append(lArray.length() == 0 ? "[" : ",").append("{\"ID\":").append(Long.parseLong(lTemplate[3]))
                    .append(",\"Name\":").append(quote(lTemplate[4])).append(",\"Category\":").append(quote(lTemplate[2])).append('}');
        }
        StringBuilder lData = new StringBuilder("{\"Data\":[");
        for (StringBuilder lArray : lCategories.values()) {
            lData.append(lData.charAt(lData.length() - 1) == '[' ? "" : ",").append(lArray).append(']');
        }
        return lData.append("]}").toString();
    }

    private static String message(String text) {
        return "{\"Message\":" + quote(text) + "}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int lPort = new GRCServer(args[0]).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("GRC server stand-in listening on http://127.0.0.1:" + lPort);
    }
}
