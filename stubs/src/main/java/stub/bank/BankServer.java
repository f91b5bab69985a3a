/*
 * Stand-in for the bank's server (the real one can't be had here): a small HTTP server on 127.0.0.1
 * that answers the plug-in's NBCBEBankData requests from a receipts file and the request itself.
 */
package stub.bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Receipts file: one receipt a line, "account,day(yyyy-MM-dd),sequence,amount,type code,receipt number";
 * blank lines and lines starting with # are skipped.
 * <ul>
 * <li>srv001_login: a new sessionId.</li>
 * <li>srv193_accountReceiptQuery (ZHHA, CXRQ): builds that day's zip and answers a new JYXH; YDDM 1001
 * for a day without receipts.</li>
 * <li>srv194_queryReceiptOrder (JYXH): ZLZT 1 and WJDZ "download/JYXH.zip" for a JYXH it gave, else ZLZT 2.</li>
 * <li>GET /download/JYXH.zip: the zip; 404 for anything else.</li>
 * <li>a request that is not XML or lacks opReq/ReqParam: retCode 9999; an unknown service: 9001.</li>
 * </ul>
 */
public class BankServer {
    private final List<String[]> receipts = new ArrayList<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final AtomicLong numbers = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/receipts.csv"));
        System.out.println("bank stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port. */
    public static HttpServer start(int port, Path receiptsFile) throws IOException {
        BankServer bank = new BankServer();
        for (String line : Files.readAllLines(receiptsFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                bank.receipts.add(line.trim().split("\\s*,\\s*"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", bank::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            String path = exchange.getRequestURI().getPath();
            body = path.matches("/download/[^/]+\\.zip") ? zips.get(path.substring(10, path.length() - 4)) : null;
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = new XMLOutputter().outputString(new Document(answer(request))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Element answer(String request) {
        Element root;
        try {
            root = new SAXBuilder().build(new StringReader(request)).getRootElement();
        } catch (JDOMException | IOException e) {
            return reply("9999", "请求报文格式错误");
        }
        String service = root.getChildText("serviceId");
        if ("srv001_login".equals(service)) {
            return add(reply("0000", ""), "sessionId", "S" + numbers.incrementAndGet());
        }
        Element opReq = root.getChild("opReq");
        Element param = opReq == null ? null : opReq.getChild("ReqParam");
        if (param == null) {
            return reply("9999", "请求报文缺少opReq/ReqParam");
        }
        if ("srv193_accountReceiptQuery".equals(service)) {
            return receiptQuery(param.getChildTextTrim("ZHHA"), param.getChildTextTrim("CXRQ"));
        }
        if ("srv194_queryReceiptOrder".equals(service)) {
            String jyxh = param.getChildTextTrim("JYXH");
            if (jyxh == null || !zips.containsKey(jyxh)) {
                Element reply = reply("0000", "交易序号不存在：" + jyxh);
                add(result(reply), "ZLZT", "2");
                return reply;
            }
            Element reply = reply("0000", "");
            add(add(result(reply), "ZLZT", "1"), "WJDZ", "download/" + jyxh + ".zip");
            return reply;
        }
        return reply("9001", "未知服务：" + service);
    }

    private Element receiptQuery(String account, String cxrq) {
        String day;
        try {
            day = LocalDate.parse(String.valueOf(cxrq), DateTimeFormatter.BASIC_ISO_DATE).toString();
        } catch (DateTimeParseException e) {
            return reply("9999", "查询日期格式错误：" + cxrq);
        }
        Element reply = reply("0000", "");
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            StringBuilder summary = new StringBuilder();
            for (String[] r : receipts) {
                if (r[0].equals(account) && r[1].equals(day)) {
                    String fileName = r[5] + ".pdf";
                    String[] fields = {r[2], day, "", r[3], "", "", account, "", "", r[4], r[5], fileName};
                    summary.append(String.join("@\\|", fields)).append('\n');
                    zip.putNextEntry(new ZipEntry(fileName));
                    zip.write(("placeholder receipt " + r[5] + " of " + account + " on " + day + ", amount " + r[3])
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
            if (summary.length() == 0) {
                add(add(result(reply), "YDDM", "1001"), "SBYY", "账号" + account + "在" + day + "无回单");
                return reply;
            }
            zip.putNextEntry(new ZipEntry("receipt.txt"));
            zip.write(summary.toString().getBytes(StandardCharsets.UTF_8));
            zip.finish();
            String jyxh = "JY" + numbers.incrementAndGet();
            zips.put(jyxh, bytes.toByteArray());
            add(add(add(result(reply), "YDDM", "0000"), "SBYY", ""), "JYXH", jyxh);
            return reply;
        } catch (IOException e) {
            return reply("9998", "回单文件生成失败：" + e.getMessage());
        }
    }

    private static Element reply(String retCode, String errorMsg) {
        return add(add(new Element("NBCBEBankData"), "retCode", retCode), "errorMsg", errorMsg);
    }

    /** opRep/opResult of the reply. */
    private static Element result(Element reply) {
        Element opResult = new Element("opResult");
        reply.addContent(new Element("opRep").addContent(opResult));
        return opResult;
    }

    /** Adds a child with the text and gives back the parent. */
    private static Element add(Element parent, String name, String text) {
        return parent.addContent(new Element(name).setText(text));
    }
}
