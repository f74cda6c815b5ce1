/*
 * Stand-in for the app's votes server (the far end of DigitalOceanApi), which can't be had here:
 * a small HTTP server on 127.0.0.1 that keeps the votes it is sent in memory and answers each
 * method from them. Its candidates come from candidates.json beside it, and it serves their
 * placeholder photos from photos/.
 */
package votes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotesServer
{
    private final HttpServer http;
    private final JSONArray candidates;
    /** One vote a VK id: the form fields of regVoter. */
    private final List<Map<String, String>> votes = new ArrayList<>();

    private VotesServer(int port) throws IOException, JSONException
    {
        candidates = new JSONArray(new String(read("candidates.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Port 0 takes a free one. */
    public static VotesServer start(int port) throws IOException, JSONException
    {
        return new VotesServer(port);
    }

    public String url()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop()
    {
        http.stop(0);
    }

    private static byte[] read(String resource) throws IOException
    {
        try (InputStream in = VotesServer.class.getResourceAsStream(resource))
        {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try
        {
            if (path.startsWith("photos/"))
            {
                body = read(path);
                type = "image/png";
            }
            else
            {
                JSONObject reply = answer(path, form(exchange.getRequestBody()));
                if (reply != null) body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        catch (JSONException | RuntimeException e)
        {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        exchange.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException
    {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(readAll(in), StandardCharsets.UTF_8).split("&"))
        {
            if (pair.isEmpty()) continue;
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return fields;
    }

    private synchronized JSONObject answer(String method, Map<String, String> params) throws JSONException
    {
        switch (method)
        {
            case "checkVoter":
                return new JSONObject().put("response", voteOf(params.get("vkId")) != null ? "1" : "0");
            case "regVoter":
                if (voteOf(params.get("vkId")) == null) votes.add(params);
                return new JSONObject().put("response", "1");
            case "getCandidates":
            {
                JSONArray result = new JSONArray();
                for (int i = 0; i < candidates.length(); i++)
                {
                    JSONObject candidate = new JSONObject(candidates.getJSONObject(i).toString());
                    candidate.put("photo_path", url() + candidate.getString("photo_path"));
                    candidate.put("all_votes", votersOf(candidate.getString("number")).size());
                    result.put(candidate);
                }
                return new JSONObject().put("candidates", result);
            }
            case "getCandidatesByFilters":
            {
                List<Map<String, String>> matching = new ArrayList<>();
                for (Map<String, String> vote : votes) if (matches(vote, params)) matching.add(vote);
                return new JSONObject().put("result", group(matching, "candidate"));
            }
            case "getAllCountries":
            {
                JSONArray result = new JSONArray();
                List<String> countries = countries();
                for (int i = 0; i < countries.size(); i++)
                {
                    result.put(new JSONObject().put("_id", new JSONObject().put("value", countries.get(i))).put("countryID", "" + (i + 1)));
                }
                return new JSONObject().put("result", result);
            }
            case "getAllCities":
            {
                // countryID is the country's place in getAllCountries, counted from 1
                List<String> countries = countries();
                int index = params.containsKey("countryID") ? Integer.parseInt(params.get("countryID")) - 1 : -1;
                List<Map<String, String>> voters = new ArrayList<>();
                for (Map<String, String> vote : votes)
                {
                    if (index >= 0 && index < countries.size() && countries.get(index).equals(vote.get("country"))) voters.add(vote);
                }
                return new JSONObject().put("result", group(voters, "city"));
            }
            case "getStatistic":
            {
                List<Map<String, String>> voters = votersOf(params.get("candidate"));
                JSONObject result = new JSONObject();
                for (String field : Arrays.asList("age", "city", "country", "sex")) result.put(field, group(voters, field));
                return result;
            }
            case "getVkFriends":
            {
                List<String> ids = Arrays.asList(("" + params.get("ids")).split(","));
                JSONArray result = new JSONArray();
                for (Map<String, String> vote : votes)
                {
                    if (ids.contains(vote.get("vkId")) && !"1".equals(vote.get("hide")))
                    {
                        result.put(new JSONObject().put("user_id", vote.get("vkId")).put("select_candidate", vote.get("candidate")));
                    }
                }
                return new JSONObject().put("result", result);
            }
            default:
                return null;
        }
    }

    private Map<String, String> voteOf(String vkId)
    {
        for (Map<String, String> vote : votes) if (vote.get("vkId").equals(vkId)) return vote;
        return null;
    }

    private List<Map<String, String>> votersOf(String candidate)
    {
        List<Map<String, String>> voters = new ArrayList<>();
        for (Map<String, String> vote : votes) if (vote.get("candidate").equals(candidate)) voters.add(vote);
        return voters;
    }

    /** The voters' countries, in the order they first voted. */
    private List<String> countries()
    {
        List<String> countries = new ArrayList<>();
        for (Map<String, String> vote : votes)
        {
            String country = vote.get("country");
            if (country != null && !country.isEmpty() && !countries.contains(country)) countries.add(country);
        }
        return countries;
    }

    /** A voter matches when every filter given holds: an age filter leaves out voters with no age. */
    private static boolean matches(Map<String, String> vote, Map<String, String> filters)
    {
        for (String field : Arrays.asList("sex", "country", "city"))
        {
            if (filters.containsKey(field) && !filters.get(field).equals(vote.get(field))) return false;
        }
        if (!filters.containsKey("minAge") && !filters.containsKey("maxAge")) return true;
        int age;
        try
        {
            age = Integer.parseInt(vote.get("age"));
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        return (!filters.containsKey("minAge") || age >= Integer.parseInt(filters.get("minAge")))
                && (!filters.containsKey("maxAge") || age <= Integer.parseInt(filters.get("maxAge")));
    }

    /** [{"_id":{"value":v},"total_votes":n}] for each value of the field among the voters. */
    private static JSONArray group(List<Map<String, String>> voters, String field) throws JSONException
    {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, String> vote : voters)
        {
            String value = vote.get(field) == null ? "" : vote.get(field);
            counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Integer> count : counts.entrySet())
        {
            result.put(new JSONObject().put("_id", new JSONObject().put("value", count.getKey())).put("total_votes", count.getValue()));
        }
        return result;
    }
}
