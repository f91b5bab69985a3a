/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP exchange with the bank: POST of the packed text, or GET when "Request Method" is GET. */
public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();
    private String protocol = "HTTP";
    private String ip;
    private String port;
    private String charset = "UTF-8";

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /** A host name, or a full URL that is then used as it is. */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public InputStream exchange(String body) throws IOException {
        String url = ip.contains("://") ? ip : protocol.toLowerCase() + "://" + ip + ":" + port + "/";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        boolean get = "GET".equalsIgnoreCase(httpHeaders.get("Request Method"));
        connection.setRequestMethod(get ? "GET" : "POST");
        httpHeaders.forEach((name, value) -> {
            if (!"Request Method".equals(name)) {
                connection.setRequestProperty(name, value);
            }
        });
        if (!get) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
        }
        return connection.getInputStream();
    }
}
