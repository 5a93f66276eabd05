package ru.torteza.fiscal.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Клиент фискального сервера по HTTP: POST формы (dealer, point, doc, serviceId, serviceName,
 * account, sumIncome, sumOutcome, sumComm, type) с Basic-авторизацией. Ответ -- XML
 * {@code <result error="0"><document doc1 doc2 doc3 kpp kkm date eklz type/></result>}; статус
 * HTTP, отличный от 200, возвращается как код ошибки.
 */
public class HttpFiscalClient implements FiscalClient {

    private int dealerId;
    private short pointId;
    private String url;
    private String authorization;
    private int timeout;

    public HttpFiscalClient(int dealerId, short pointId, String url, String login, String password,
            int timeout) {
        this.dealerId = dealerId;
        this.pointId = pointId;
        this.url = url;
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.timeout = timeout;
    }

    @Override
    public Result<Document> print(RemotePayment p) throws IOException {
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        form.put("dealer", dealerId);
        form.put("point", pointId);
        form.put("doc", p.getDoc());
        form.put("serviceId", p.getServiceId());
        form.put("serviceName", p.getServiceName());
        form.put("account", p.getAccount());
        form.put("sumIncome", p.getSumIncome());
        form.put("sumOutcome", p.getSumOutcome());
        form.put("sumComm", p.getSumComm());
        form.put("type", p.getType());
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", authorization);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new Result<Document>(status, null);
            }
            InputStream in = conn.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private Result<Document> parse(InputStream in) throws IOException {
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = reader.read(in).getRootElement();
            int error = Integer.parseInt(root.attributeValue("error", "-1"));
            Element d = root.element("document");
            if (error != 0 || d == null) {
                return new Result<Document>(error, null);
            }
            return new Result<Document>(0, new Document(d.attributeValue("doc1"),
                    d.attributeValue("doc2"), d.attributeValue("doc3"), d.attributeValue("kpp"),
                    d.attributeValue("kkm"), d.attributeValue("date"), d.attributeValue("eklz"),
                    d.attributeValue("type")));
        } catch (DocumentException | org.xml.sax.SAXException | NumberFormatException ex) {
            throw new IOException("Wrong answer of fiscal server", ex);
        }
    }
}
