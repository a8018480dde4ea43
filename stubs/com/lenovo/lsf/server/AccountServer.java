package com.lenovo.lsf.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.CloudServerStandIn;

/**
 * Stand-in for the Lenovo ID user-service server (USS), the sign-in service that the account SDK
 * (unnamed.ServerApi) calls. It is not the real service: it keeps its accounts in memory, starting
 * with one local account (setting "lenovoid.account" = "name:password", default
 * 13800000000:Lenovo1234), signs them in, issues login tickets (TGT) and service tickets (ST), and
 * answers the account screens' calls from the request. A verification code "sent" to an account
 * is printed and is codeFor(account). start() listens on this machine and points the setting
 * "lenovoid.server" (read by AccountUtils.getUssServerUrl) at it.
 */
public class AccountServer {
    private static HttpServer server;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> userIds = new HashMap<>();
    private static final Map<String, String> tgts = new HashMap<>();
    private static final Map<String, String> sts = new HashMap<>();
    private static final Set<String> usedQrCodes = new HashSet<>();

    public static synchronized String start() throws Exception {
        if (server == null) {
            String[] local = System.getProperty("lenovoid.account", "13800000000:Lenovo1234").split(":", 2);
            addAccount(local[0], local[1]);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AccountServer::handle);
            server.start();
            System.setProperty("lenovoid.server", "http://localhost:" + server.getAddress().getPort() + "/");
        }
        return System.getProperty("lenovoid.server");
    }

    public static void main(String[] args) throws Exception {
        System.out.println("account server at " + start());
    }

    private static void addAccount(String name, String password) {
        passwords.put(name, password);
        userIds.put(name, String.valueOf(10000000 + (name.hashCode() & 0x3fffffff) % 90000000));
    }

    /**
     * The verification code that the server sends to an account: six digits computed from it.
     */
    public static String codeFor(String account) {
        return String.format("%06d", (account.hashCode() & 0x7fffffff) % 1000000);
    }

    private static String error(String code) {
        return "<Error><Code>" + code + "</Code></Error>";
    }

    private static final String OK = "<Result><Code>0</Code></Result>";

    private static String ticket(String name) {
        String tgt = "TGT-" + UUID.randomUUID().toString().replace("-", "");
        tgts.put(tgt, name);
        return "<TicketInfo><Name>lpstgt</Name><Value>" + tgt + "</Value><TTL>7200</TTL><Userid>" + userIds.get(name)
                + "</Userid><Username>" + name + "</Username></TicketInfo>";
    }

    private static synchronized String answer(String path, Map<String, String> p) {
        String name = p.get("username") != null ? p.get("username") : tgts.get(p.get("lpsutgt"));
        String st = p.get("lpsust");
        switch (path) {
            case "authen/1.2/tgt/user/get":
                if (!passwords.containsKey(name)) {
                    return error("USS-0103");
                }
                return passwords.get(name).equals(p.get("password")) ? ticket(name) : error("USS-0101");
            case "authen/1.2/tgt/thirdparty": {
                if (p.get("accesstoken") == null || p.get("accesstoken").isEmpty()) {
                    return error("USS-0100");
                }
                String thirdName = p.get("thirdname") + "_" + (p.get("accesstoken").hashCode() & 0xffff);
                if (!passwords.containsKey(thirdName)) {
                    addAccount(thirdName, UUID.randomUUID().toString());
                }
                return ticket(thirdName);
            }
            case "authen/1.2/st/get": {
                String owner = tgts.get(p.get("lpsutgt"));
                if (owner == null) {
                    return error("USS-0200");
                }
                String newSt = "ST-" + p.get("realm") + "-" + UUID.randomUUID().toString().replace("-", "");
                sts.put(newSt, owner);
                return "<TicketInfo><Name>lpsust</Name><Value>" + newSt + "</Value><TTL>3600</TTL></TicketInfo>";
            }
            case "uki/1.0/getuki":
                if (!sts.containsKey(st)) {
                    return error("USS-0200");
                }
                return "<Uki><Code>0</Code><Value>uki-" + userIds.get(sts.get(st)) + "</Value><Extra>" + sts.get(st) + "</Extra></Uki>";
            case "accounts/1.2/userinfo": {
                String owner = sts.get(st);
                if (owner == null) {
                    return error("USS-0200");
                }
                String bound = owner.contains("@") ? "" : "<BoundName>" + owner + "</BoundName><BoundState>1</BoundState>";
                return "<UserInfo><Code>0</Code><Userid>" + userIds.get(owner) + "</Userid><Username>" + owner
                        + "</Username><Loggedin>1</Loggedin>" + bound + "</UserInfo>";
            }
            case "wauthen/qrcode/verify":
            case "wauthen/qrcode/confirm": {
                String qr = p.get("qrcode");
                if (tgts.get(p.get("lpsutgt")) == null) {
                    return error("USS-0202");
                }
                if (qr == null || !qr.contains(":") || usedQrCodes.contains(qr)) {
                    return error("USS-0233");
                }
                if (path.endsWith("confirm")) {
                    usedQrCodes.add(qr);
                    System.out.println("web login " + qr + ("y".equals(p.get("confirm")) ? " confirmed by " : " refused by ")
                            + tgts.get(p.get("lpsutgt")));
                }
                return OK;
            }
            case "accounts/1.2/checkusername":
            case "accounts/1.2/checkaccount":
                return passwords.containsKey(name) ? OK : error("USS-0103");
            case "accounts/1.2/code/send":
                if ("1".equals(p.get("type")) != !passwords.containsKey(name)) {
                    return error("1".equals(p.get("type")) ? "USS-0111" : "USS-0103");
                }
                System.out.println("verification code for " + name + ": " + codeFor(name));
                return OK;
            case "accounts/1.2/code/check":
                if ("12".equals(p.get("type")) && "".equals(p.get("code"))) {
                    // pre-binding a number to the signed-in account (its tgt), with no code: free while no account has it
                    return tgts.get(p.get("lpsutgt")) == null ? error("USS-0200") : passwords.containsKey(name) ? error("USS-0111") : OK;
                }
                return codeFor(String.valueOf(name)).equals(p.get("code")) ? OK : error("USS-0135");
            case "accounts/1.2/password/reset":
                if (!passwords.containsKey(name)) {
                    return error("USS-0103");
                }
                if (!codeFor(name).equals(p.get("code"))) {
                    return error("USS-0135");
                }
                passwords.put(name, p.get("password"));
                return OK;
            case "accounts/1.2/register":
                if (passwords.containsKey(name)) {
                    return error("USS-0111");
                }
                if (!codeFor(name).equals(p.get("code"))) {
                    return error("USS-0135");
                }
                addAccount(name, p.get("password"));
                return OK;
            default:
                return error("USS-0404");
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = CloudServerStandIn.parse(CloudServerStandIn.body(exchange));
            params.putAll(CloudServerStandIn.query(exchange));
            byte[] reply = answer(exchange.getRequestURI().getPath().substring(1), params).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }
}
